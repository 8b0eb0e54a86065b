/*
 * Hosts a two-page ViewPager in MainActivity, with tabs for a food circle page and a healthy diet
 * page, a search button, and a publish button that toggles a small menu of publish actions. The
 * selected tab is shown larger (21sp against 18sp) and in the select colour, and the
 * search-and-publish bar shows only on page 0; tab clicks and page swipes both apply these
 * settings. The publish menu actions ask for runtime permissions through RxPermissions before
 * opening the publishing screens. The recipe action also needs a stored juid, otherwise it sends
 * the user to login. The coupon action is visible only for business users, and refreshCouponView
 * re-applies that rule on demand.
 */
package com.brimevio.smallgreedycat.view.fragment.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.response.UserBean;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.model.utils.ToastUtil;
import com.brimevio.smallgreedycat.model.utils.UserInfoHelper;
import com.brimevio.smallgreedycat.view.activty.MainActivity;
import com.brimevio.smallgreedycat.view.activty.account.LoginActivity;
import com.brimevio.smallgreedycat.view.activty.home.PublishFoodCouponActivity;
import com.brimevio.smallgreedycat.view.activty.home.PublishFoodNormalActivity;
import com.brimevio.smallgreedycat.view.activty.home.PushMenuActivity;
import com.brimevio.smallgreedycat.view.activty.home.SearchActivity;
import com.brimevio.smallgreedycat.view.adapter.FoodCircleAdapter;
import com.brimevio.smallgreedycat.view.fragment.home.FoodCircleChildFragment;
import com.brimevio.smallgreedycat.view.fragment.home.HealthyDietFragment;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class FoodCircleFragment extends Fragment {
    private MainActivity context;
    private TextView btn_foodCircle, btn_healthyDiet;
    private LinearLayout btn_search, btn_publish;
    private TextView btn_sendNormal, btn_sendCoupon;
    private ViewPager viewPager;
    private FoodCircleAdapter foodCircleAdapter;
    private List<Fragment> mFragments = new ArrayList<>();
    private LinearLayout layout_searchAndPublish;
    private LinearLayout layout_pulish;
    private TextView btn_food;
    /**
     * Snapshot of the user read from UserInfoHelper. It may be null, and every check below allows
     * for that.
     */
    private UserBean mUserBean;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MainActivity, or this cast throws ClassCastException. The activity is
        // used for colour lookups.
        this.context = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Log.e("TESTKIM", "applicationId:" + getActivity().getPackageName());
        // Read once here; later changes to the stored user only reach the coupon button through
        // refreshCouponView.
        mUserBean = UserInfoHelper.getInstance().getUserBean();
        btn_foodCircle = view.findViewById(R.id.btn_foodCircle);
        btn_healthyDiet = view.findViewById(R.id.btn_healthyDiet);
        layout_searchAndPublish = view.findViewById(R.id.layout_searchAndPublish);
        btn_search = view.findViewById(R.id.btn_search);
        btn_publish = view.findViewById(R.id.btn_publish);
        layout_pulish = view.findViewById(R.id.layout_pulish);
        btn_sendNormal = view.findViewById(R.id.btn_sendNormal);
        btn_sendCoupon = view.findViewById(R.id.btn_sendCoupon);
        btn_food = view.findViewById(R.id.btn_food);
        btn_foodCircle.setOnClickListener(mClickListener);
        btn_healthyDiet.setOnClickListener(mClickListener);
        btn_publish.setOnClickListener(mClickListener);
        btn_search.setOnClickListener(mClickListener);
        btn_sendNormal.setOnClickListener(mClickListener);
        btn_sendCoupon.setOnClickListener(mClickListener);
        viewPager = view.findViewById(R.id.viewPager);
        btn_food.setOnClickListener(mClickListener);
        // setTextSize takes sp, so tab 0 starts at 21sp and tab 1 at 18sp, matching the selected
        // state of page 0 that the pager opens on.
        btn_foodCircle.setTextSize(21);
        btn_healthyDiet.setTextSize(18);
        initFragment();
        // The root view is passed, so this only changes tab styles if its id equals one of the two
        // tab ids.
        changeNav(view);
        // "1".equals avoids a NullPointerException when getIsBusiness returns null. Any other
        // value, or a null user, hides the coupon button with GONE so it takes no space in the
        // menu.
        if (mUserBean != null && "1".equals(mUserBean.getIsBusiness())) {
            btn_sendCoupon.setVisibility(View.VISIBLE);
        } else {
            btn_sendCoupon.setVisibility(View.GONE);
        }
    }

    /**
     * Re-reads the user and applies the same business rule as onViewCreated. It may only be called
     * after onViewCreated has run, because btn_sendCoupon is null before that and the call would
     * throw.
     */
    public void refreshCouponView() {
        mUserBean = UserInfoHelper.getInstance().getUserBean();
        if (mUserBean !=null && "1".equals(mUserBean.getIsBusiness())) {
            btn_sendCoupon.setVisibility(View.VISIBLE);
        } else {
            btn_sendCoupon.setVisibility(View.GONE);
        }
    }

    private void initFragment() {
        mFragments.clear();
        mFragments = new ArrayList<>();
        // Page order sets the indices used by tab clicks and onPageSelected: 0 is the food circle
        // child page, 1 the healthy diet page.
        mFragments.add(new FoodCircleChildFragment());
        mFragments.add(new HealthyDietFragment());
        foodCircleAdapter = new FoodCircleAdapter(getChildFragmentManager(), null, mFragments);
        viewPager.setAdapter(foodCircleAdapter);
        // With only two pages, any limit of 1 or more already keeps both child fragments alive
        // while swiping, so 4 has the same effect here.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Closes the publish menu on every page change, then styles the tabs. Page 1 hides the
            // search-and-publish bar with INVISIBLE, so the bar keeps its layout space. Example:
            // swiping to index 1 sets the food circle tab to 18sp unselect and the healthy diet
            // tab to 21sp select.
            @Override
            public void onPageSelected(int position) {
                layout_pulish.setVisibility(View.GONE);
                switch (position) {
                    case 0:
                        btn_foodCircle.setTextSize(21);
                        btn_healthyDiet.setTextSize(18);
                        btn_foodCircle.setTextColor(ContextCompat.getColor(context, R.color.home_foodcircle_select));
                        btn_healthyDiet.setTextColor(ContextCompat.getColor(context, R.color.home_foodcircle_unselect));
                        layout_searchAndPublish.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        btn_foodCircle.setTextSize(18);
                        btn_healthyDiet.setTextSize(21);
                        layout_searchAndPublish.setVisibility(View.INVISIBLE);
                        btn_foodCircle.setTextColor(ContextCompat.getColor(context, R.color.home_foodcircle_unselect));
                        btn_healthyDiet.setTextColor(ContextCompat.getColor(context, R.color.home_foodcircle_select));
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
     * A single listener for every button registered in onViewCreated, dispatching on the view id.
     * changeNav first restyles the tabs when the clicked view is one of them.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getFragmentManager();
            changeNav(v);
            switch (v.getId()) {
                case R.id.btn_foodCircle:
                    //美食圈
                    layout_searchAndPublish.setVisibility(View.VISIBLE);
                    // The bar visibility is set here as well as in onPageSelected, because
                    // onPageSelected does not run when the requested page is already current.
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.btn_healthyDiet:
                    //健康饮食
                    layout_searchAndPublish.setVisibility(View.INVISIBLE);
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.btn_search:
                    //搜索
                    getActivity().startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("from", "foodcircle"));
                    break;
                case R.id.btn_sendCoupon:
                    // The menu closes before the permission request is made.
                    layout_pulish.setVisibility(View.GONE);
                    //发布优惠券
                    RxPermissions rxPermissions = new RxPermissions(getActivity());
                    // The single Boolean is true only when both location permissions are granted.
                    // Only then does PublishFoodCouponActivity start; otherwise a toast asks for
                    // location access.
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
                case R.id.btn_sendNormal:
                    layout_pulish.setVisibility(View.GONE);
                    //发布食物
                    RxPermissions rxPermissions1 = new RxPermissions(getActivity());
                    // Same location check as the coupon action, leading to
                    // PublishFoodNormalActivity instead.
                    rxPermissions1.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(@NonNull Boolean aBoolean) throws Exception {
                            if (!aBoolean) {
                                Toast.makeText(getActivity(), "需要允许定位权限！", Toast.LENGTH_SHORT).show();
                            } else {
                                // 权限已被授予
                                getActivity().startActivity(new Intent(getActivity(), PublishFoodNormalActivity.class));
                            }
                        }
                    });

                    break;
                case R.id.btn_publish:
                    //发布
                    if (layout_pulish.getVisibility() == View.VISIBLE) {
                        layout_pulish.setVisibility(View.GONE);
                    } else {
                        layout_pulish.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.btn_food:
                    RxPermissions rxPermissions2 = new RxPermissions(getActivity());
                    // Camera and external-storage write are requested together. A denial of either
                    // yields false and shows a toast asking for camera permission.
                    rxPermissions2.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(@NonNull Boolean aBoolean) throws Exception {
                            if (!aBoolean) {
                                Toast.makeText(getActivity(), "请您先允许相机权限！", Toast.LENGTH_SHORT).show();
                            } else {
                                // 权限已被授予
                                String juid = (String) SPUtils.get("juid", "");
                                if (!TextUtils.isEmpty(juid)) {
                                    // Example: with juid "abc" the url is Api.serverUrl() followed
                                    // by "taste-cat-h5/?juid=abc#/cookbook/EditCookbook", which is
                                    // passed to PushMenuActivity under the "url" extra.
                                    String url = Api.serverUrl() + "taste-cat-h5/?juid=" + juid + "#/cookbook/EditCookbook";
                                    Intent mIntent = new Intent(getActivity(), PushMenuActivity.class);
                                    mIntent.putExtra("url", url);
                                    startActivity(mIntent);
                                } else {
                                    // Without a juid the user gets a toast and is sent to
                                    // LoginActivity instead.
                                    ToastUtil.showToast("请登陆");
                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                }
                            }
                        }
                    });
                    // Runs right after the request is issued, so the menu closes without waiting
                    // for the permission result.
                    layout_pulish.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results returned with RESULT_OK are examined; any other result code stops here.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request code 101 is matched and its "searchContent" string extra is read; a null intent
        // is skipped.
        if (requestCode == 101) {
            if (data != null) {
                String mContent = data.getStringExtra("searchContent");
                if (!TextUtils.isEmpty(mContent)) {
                }
            }
        }
    }

    /**
     * Styles only the two tabs. The one matching v gets 21sp and the select colour, the other 18sp
     * and the unselect colour; any other id leaves both untouched.
     */
    private void changeNav(View v) {
        if (v.getId() == R.id.btn_foodCircle) {
            btn_foodCircle.setTextSize(21);
            btn_healthyDiet.setTextSize(18);
            btn_foodCircle.setTextColor(ContextCompat.getColor(context, R.color.home_foodcircle_select));
            btn_healthyDiet.setTextColor(ContextCompat.getColor(context, R.color.home_foodcircle_unselect));
        }
        if (v.getId() == R.id.btn_healthyDiet) {
            btn_foodCircle.setTextSize(18);
            btn_healthyDiet.setTextSize(21);
            btn_foodCircle.setTextColor(ContextCompat.getColor(context, R.color.home_foodcircle_unselect));
            btn_healthyDiet.setTextColor(ContextCompat.getColor(context, R.color.home_foodcircle_select));
        }
    }
}
