/*
 * Shows a two-tab page whose tabs both hold a FoodGroupChildFragment, with header buttons wired to
 * one shared click listener. requestTabs rebuilds the title list and passes it to initTabs.
 * initFragement adds one child fragment for a given position and tags it with that position. The
 * buttons do one of four things: switch the pager between the two tabs, open search, open the
 * business info screen, or open group creation once location permission is granted.
 */
package com.brimevio.smallgreedycat.view.fragment.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.UserBean;
import com.brimevio.smallgreedycat.model.utils.UserInfoHelper;
import com.brimevio.smallgreedycat.view.activty.MainActivity;
import com.brimevio.smallgreedycat.view.activty.foodgroup.CreateGroupActivity;
import com.brimevio.smallgreedycat.view.activty.home.SearchActivity;
import com.brimevio.smallgreedycat.view.activty.mine.BusinessInfoActivity;
import com.brimevio.smallgreedycat.view.base.tablayout.BaseTabLayoutFragment;
import com.brimevio.smallgreedycat.view.base.tablayout.BundleParam;
import com.brimevio.smallgreedycat.view.fragment.foodgroup.FoodGroupChildFragment;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class FoodGroupFragment extends BaseTabLayoutFragment {

    //tab标题的内容
    List<String> tabTitleList = new ArrayList<String>();
    private TextView btn_BeBusinessman;
    private TextView btn_foodCircle;
    private TextView btn_healthyDiet;
    private LinearLayout btn_search;
    private LinearLayout btn_publish;
    /**
     * Set in onAttach by a cast, so hosting this fragment in any activity other than MainActivity
     * throws ClassCastException.
     */
    private MainActivity context;
    private ViewPager viewPager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = (MainActivity) context;
    }


    @Nullable
    @Override
    public View onCreateView(@android.support.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_foodgroup, container, false);
    }

    @Override
    public List<String> getTabTitleList() {
        return tabTitleList;
    }

    @Override
    public void initView(View view) {
        btn_foodCircle = view.findViewById(R.id.btn_foodCircle);
        btn_healthyDiet = view.findViewById(R.id.btn_healthyDiet);
        btn_search = view.findViewById(R.id.btn_search);
        btn_publish = view.findViewById(R.id.btn_publish);
        // The layout id is bg_bebusinessman rather than btn_, and the click switch below must keep
        // matching that exact id.
        btn_BeBusinessman = view.findViewById(R.id.bg_bebusinessman);
        btn_foodCircle.setOnClickListener(mClickListener);
        btn_healthyDiet.setOnClickListener(mClickListener);
        btn_publish.setOnClickListener(mClickListener);
        btn_search.setOnClickListener(mClickListener);
        btn_BeBusinessman.setOnClickListener(mClickListener);
        // Looked up after the listeners are attached, which works because the listener only reads
        // it when a click happens.
        viewPager = view.findViewById(R.id.viewPager);
    }


    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            getFragmentManager();
            switch (v.getId()) {
                case R.id.btn_foodCircle:
                    // Page 0 and page 1 follow the order of titles added in requestTabs, so
                    // reordering those titles changes what these buttons select.
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.btn_healthyDiet:
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.btn_publish:
                    // Both location permissions are requested together, and the consumer gets a
                    // single boolean that is true only when both are granted.
                    RxPermissions rxPermissions = new RxPermissions(getActivity());
                    rxPermissions
                            .request(Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(@NonNull Boolean granted) throws Exception {
                                    // On denial a toast is shown and creation is skipped; the user
                                    // must tap publish again to be asked again.
                                    if (!granted){
                                        Toast.makeText(getActivity(), "需要允许定位权限！", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    getActivity().startActivity(new Intent(getActivity(), CreateGroupActivity.class));
                                }
                            });
                    break;
                case R.id.btn_search:
                    // The "from" extra tells SearchActivity that the search was opened from this
                    // screen.
                    getActivity().startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("from","foodgroup"));
                    break;
                case R.id.bg_bebusinessman:
                    UserBean userBean = UserInfoHelper.getInstance().getUserBean();
                    // With no stored user, the tap does nothing.
                    if (userBean != null) {
                        // A positive id is passed as text, e.g. 42 becomes "42"; zero or negative
                        // ids send an empty string instead.
                        if (userBean.getBusId() > 0){
                            startActivity(new Intent(getActivity(),BusinessInfoActivity.class).putExtra("busId",userBean.getBusId() + ""));
                        }else{
                            startActivity(new Intent(getActivity(),BusinessInfoActivity.class).putExtra("busId",""));
                        }
                    } break;

                default:
                    break;
            }
        }
    };

    @Override
    public boolean isFixedMode() {
        return true;
    }

    @Override
    protected boolean isAddFirstAll() {
        return false;
    }

    @Override
    public View.OnClickListener getRightOnClick() {
        // No right-side click handler is supplied to the base class.
        return null;
    }

    @Override
    protected void requestTabs() {
        tabTitleList.clear();
        tabTitleList.add("全部");
        tabTitleList.add("附近");
        initTabs(tabTitleList);
    }

    @Override
    public void initFragement(List list, int position) {
        // Each child gets its tab position under the key "index", so position 0 matches the first
        // title and position 1 the second.
        FoodGroupChildFragment fragment = new FoodGroupChildFragment();
        fragment.argumentsParams(new BundleParam("index", position));
        list.add(fragment);
    }
}
