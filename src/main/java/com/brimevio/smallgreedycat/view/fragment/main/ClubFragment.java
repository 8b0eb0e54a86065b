/*
 * Hosts a three-page swipeable screen inside MainActivity, with three text tabs above a ViewPager
 * and one top-right button whose action depends on the current page. Tab clicks and page swipes
 * both recolour the tabs and set rightBtnMode, so either path keeps the tabs, the top-right icon
 * and label, and the button's mode in step. rightBtnMode is the state shared between the page
 * listener and the click listener: the first two pages put it in search mode, the third in create
 * mode. onViewCreated finds the views before initFragment attaches the adapter and page listener,
 * because both use those views.
 */
package com.brimevio.smallgreedycat.view.fragment.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.view.activty.MainActivity;
import com.brimevio.smallgreedycat.view.activty.club.CreateClubActivity;
import com.brimevio.smallgreedycat.view.activty.home.PublishFoodCouponActivity;
import com.brimevio.smallgreedycat.view.activty.home.SearchActivity;
import com.brimevio.smallgreedycat.view.adapter.FoodCircleAdapter;
import com.brimevio.smallgreedycat.view.fragment.club.ClubChildFragment;
import com.brimevio.smallgreedycat.view.fragment.club.FineFoodFragment;
import com.brimevio.smallgreedycat.view.fragment.club.FoodieFragment;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ClubFragment extends Fragment {
    private MainActivity context;
    private TextView btn_foodDie, btn_fineFood, btn_club;
    private LinearLayout btn_TopRight;
    private ImageView iv_topright;
    private TextView tv_topright;
    private ViewPager viewPager;
    private FoodCircleAdapter foodCircleAdapter;
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Current action of the top-right button, compared against the two constants below; it starts
     * as search because the pager opens on page 0.
     */
    private int rightBtnMode = 1;   //1是搜索，2是创建
    private int rightBtnMode_search = 1;   //1是搜索
    private int rightBtnMode_create = 2;  //2是创建

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MainActivity, or this cast throws ClassCastException. The stored
        // activity is the Context used for every colour lookup below.
        this.context = (MainActivity) context;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_club, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        btn_foodDie = view.findViewById(R.id.btn_foodDie);
        btn_fineFood = view.findViewById(R.id.btn_fineFood);
        btn_club = view.findViewById(R.id.btn_club);
        btn_TopRight = view.findViewById(R.id.btn_TopRight);
        iv_topright = view.findViewById(R.id.iv_topright);
        tv_topright = view.findViewById(R.id.tv_topright);
        btn_foodDie.setOnClickListener(mClickListener);
        btn_fineFood.setOnClickListener(mClickListener);
        btn_club.setOnClickListener(mClickListener);
        btn_TopRight.setOnClickListener(mClickListener);
        viewPager = view.findViewById(R.id.viewPager);
        // Must run after viewPager is found above, since it sets the adapter and page listener on
        // it.
        initFragment();
        // The fragment's root view is passed, so tab colours only change if its id matches one of
        // the three tab ids; otherwise the tabs keep the colours from the layout.
        changeNav(view);
    }

    private void initFragment() {
        // The old list is emptied and then replaced by a fresh one, so a recreated view builds
        // three new child pages rather than appending to earlier ones.
        mFragments.clear();
        mFragments = new ArrayList<>();
        // Page order fixes the index that each tab click and each onPageSelected case refers to: 0
        // is FoodieFragment, 1 FineFoodFragment, 2 ClubChildFragment.
        mFragments.add(new FoodieFragment());
        mFragments.add(new FineFoodFragment());
        mFragments.add(new ClubChildFragment());
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        foodCircleAdapter = new FoodCircleAdapter(getChildFragmentManager(), null, mFragments);
        viewPager.setAdapter(foodCircleAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Fires on swipes and on setCurrentItem calls that change the page. It highlights the
            // selected tab and sets the icon, label and rightBtnMode; for example, swiping to
            // index 2 shows the add icon, and the top-right button then opens CreateClubActivity.
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        btn_foodDie.setTextColor(ContextCompat.getColor(context, R.color.home_foodcircle_select));
                        btn_fineFood.setTextColor(ContextCompat.getColor(context, R.color.home_foodcircle_unselect));
                        btn_club.setTextColor(ContextCompat.getColor(context, R.color.home_foodcircle_unselect));
                        iv_topright.setImageResource(R.drawable.search);
                        tv_topright.setText("搜索");
                        rightBtnMode = rightBtnMode_search;
                        break;
                    case 1:
                        btn_foodDie.setTextColor(ContextCompat.getColor(context, R.color.home_foodcircle_unselect));
                        btn_fineFood.setTextColor(ContextCompat.getColor(context, R.color.home_foodcircle_select));
                        btn_club.setTextColor(ContextCompat.getColor(context, R.color.home_foodcircle_unselect));
                        iv_topright.setImageResource(R.drawable.search);
                        tv_topright.setText("搜索");
                        rightBtnMode = rightBtnMode_search;
                        break;
                    case 2:
                        btn_foodDie.setTextColor(ContextCompat.getColor(context, R.color.home_foodcircle_unselect));
                        btn_fineFood.setTextColor(ContextCompat.getColor(context, R.color.home_foodcircle_unselect));
                        btn_club.setTextColor(ContextCompat.getColor(context, R.color.home_foodcircle_select));
                        iv_topright.setImageResource(R.drawable.new_add);
                        tv_topright.setText("创建俱乐部");
                        rightBtnMode = rightBtnMode_create;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * One listener serves every button registered in onViewCreated and dispatches on the view id.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getFragmentManager();
            // Recolours the tabs at once for tab clicks. For the top-right button the id matches
            // no tab, so the colours stay as they are.
            changeNav(v);
            switch (v.getId()) {
                case R.id.btn_foodDie:
                    // Icon, label and mode are also set here because setCurrentItem on the page
                    // already shown does not fire onPageSelected.
                    viewPager.setCurrentItem(0);
                    iv_topright.setImageResource(R.drawable.search);
                    tv_topright.setText("搜索");
                    rightBtnMode = rightBtnMode_search;
                    break;
                case R.id.btn_fineFood:
                    viewPager.setCurrentItem(1);
                    iv_topright.setImageResource(R.drawable.search);
                    tv_topright.setText("搜索");
                    rightBtnMode = rightBtnMode_search;
                    break;
                case R.id.btn_club:
                    viewPager.setCurrentItem(2);
                    iv_topright.setImageResource(R.drawable.new_add);
                    tv_topright.setText("创建俱乐部");
                    rightBtnMode = rightBtnMode_create;
                    break;
                case R.id.btn_publish:
                    //发布优惠券
                    RxPermissions rxPermissions = new RxPermissions(getActivity());
                    // RxPermissions emits one Boolean for both location permissions, true only
                    // when all are granted. The coupon screen opens only in that case; otherwise a
                    // toast asks for location access.
                    rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(@NonNull Boolean aBoolean) throws Exception {
                            if (!aBoolean) {
                                Toast.makeText(getActivity(), "需要允许定位权限！", Toast.LENGTH_SHORT).show();
                            } else {
                                // 权限已被授予
                                getActivity().startActivity(new Intent(getActivity(), PublishFoodCouponActivity.class));
                            }
                        }
                    });
                    break;
                case R.id.btn_TopRight:
                    // Reads the mode last set by a tab click or a page change; any value other
                    // than create falls through to search.
                    if (rightBtnMode == rightBtnMode_create) {  //创建俱乐部
                        getActivity().startActivity(new Intent(getActivity(), CreateClubActivity.class));
                    } else  //搜索
                    {
                        // The "from" extra is set to "club" to mark this caller; the food circle
                        // screen passes "foodcircle" instead.
                        getActivity().startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("from", "club"));
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Highlights the tab whose id matches v and dims the other two. Each check is independent, and
     * a view with no tab id leaves all colours unchanged.
     */
    private void changeNav(View v) {
        if (v.getId() == R.id.btn_foodDie) {
            btn_foodDie.setTextColor(ContextCompat.getColor(context, R.color.home_foodcircle_select));
            btn_fineFood.setTextColor(ContextCompat.getColor(context, R.color.home_foodcircle_unselect));
            btn_club.setTextColor(ContextCompat.getColor(context, R.color.home_foodcircle_unselect));
        }
        if (v.getId() == R.id.btn_fineFood) {
            btn_foodDie.setTextColor(ContextCompat.getColor(context, R.color.home_foodcircle_unselect));
            btn_fineFood.setTextColor(ContextCompat.getColor(context, R.color.home_foodcircle_select));
            btn_club.setTextColor(ContextCompat.getColor(context, R.color.home_foodcircle_unselect));
        }
        if (v.getId() == R.id.btn_club) {
            btn_foodDie.setTextColor(ContextCompat.getColor(context, R.color.home_foodcircle_unselect));
            btn_fineFood.setTextColor(ContextCompat.getColor(context, R.color.home_foodcircle_unselect));
            btn_club.setTextColor(ContextCompat.getColor(context, R.color.home_foodcircle_select));
        }
    }
}
