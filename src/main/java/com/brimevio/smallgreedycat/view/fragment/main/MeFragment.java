/*
 * Fills a header from two sources and routes each row tap to a screen. A refresh runs in two
 * steps: refreshUserView reads the cached UserBean at once, then getMyCouponsAndGoldInfo requests
 * the counts for the stored juid and writes them into two TextViews when the reply arrives. The
 * view fields set in onViewCreated are the state all of this shares, and refresh does nothing
 * until they exist. The bus subscription made alongside them lives in compositeDisposable until
 * onDestroyView.
 */
package com.brimevio.smallgreedycat.view.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.MyCouponsAndGoldInfo;
import com.brimevio.smallgreedycat.model.http.response.MyCouponsAndGoldInfo_SC;
import com.brimevio.smallgreedycat.model.http.response.UserBean;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.model.utils.UserInfoHelper;
import com.brimevio.smallgreedycat.model.utils.rx.RxBusHelper;
import com.brimevio.smallgreedycat.model.utils.rx.event.CommonEvent;
import com.brimevio.smallgreedycat.view.activty.mine.AllDynamicActivity;
import com.brimevio.smallgreedycat.view.activty.mine.BusinessInfoActivity;
import com.brimevio.smallgreedycat.view.activty.mine.GoldCoinActivity;
import com.brimevio.smallgreedycat.view.activty.mine.GoodsOrderActivity;
import com.brimevio.smallgreedycat.view.activty.mine.GroupOrderActivity;
import com.brimevio.smallgreedycat.view.activty.mine.HistoricalRecordsActivity;
import com.brimevio.smallgreedycat.view.activty.mine.HotActivity;
import com.brimevio.smallgreedycat.view.activty.mine.MessageActivity;
import com.brimevio.smallgreedycat.view.activty.mine.MyAddressActivity;
import com.brimevio.smallgreedycat.view.activty.mine.MyCouponActivity;
import com.brimevio.smallgreedycat.view.activty.mine.MyDynamicActivity;
import com.brimevio.smallgreedycat.view.activty.mine.MyfriendsActivity;
import com.brimevio.smallgreedycat.view.activty.mine.SettingActivity;
import com.brimevio.smallgreedycat.view.widget.GlideUtils;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 我的
 * The user's avatar and name (the cached UserBean), coupon and gold counts
 * (getMyCouponsAndGoldInfo) and one entry to each 我的 screen. MainActivity only adds, hides and
 * shows it, so it refreshes itself whenever it becomes visible and on CommonEvent 3.
 */
public class MeFragment extends Fragment implements View.OnClickListener {

    private ImageView iv_userImg;
    private TextView tv_userName;
    private TextView tv_couponsNum;
    private TextView tv_goldNum;

    /**
     * Holds only the bus subscription from onViewCreated. clear(), unlike dispose(), leaves the
     * container usable, so a recreated view can subscribe again into the same final field.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        iv_userImg = view.findViewById(R.id.iv_userImg);
        tv_userName = view.findViewById(R.id.tv_userName);
        tv_couponsNum = view.findViewById(R.id.tv_couponsNum);
        tv_goldNum = view.findViewById(R.id.tv_goldNum);

        // Each id must exist in fragment_me, because the findViewById result below is used without
        // a null check. ll_coupons and ll_gold lead to the same screens as btn_item_coupon and
        // btn_item_gold.
        int[] ids = {R.id.ll_coupons, R.id.ll_gold,
                R.id.btn_item_setting, R.id.btn_item_coupon, R.id.btn_item_history, R.id.btn_item_hot,
                R.id.btn_item_dynamic, R.id.btn_item_address, R.id.btn_item_gold, R.id.btn_item_goodsOrder,
                R.id.btn_item_groupOrder, R.id.btn_item_message, R.id.btn_item_friends,
                R.id.btn_item_myDynamic, R.id.btn_item_business};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }

        // 事件码 3：关注状态变化，刷新
        RxBusHelper.doOnMainThread(CommonEvent.class, compositeDisposable, new RxBusHelper.OnEventListener<CommonEvent>() {
            @Override
            public void onEvent(CommonEvent event) {
                // Codes other than 3 are ignored, and errors from the bus are swallowed by the
                // empty onError.
                if (event.getCode() == 3) {
                    refresh();
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs when the screen comes back from a 我的 screen; a hidden tab waits until shown.
        if (!isHidden()) {
            refresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // hide() and show() on a fragment transaction call this method but not onResume, so this
        // is the path that refreshes the tab when MainActivity switches to it.
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing happens before super, so events stop reaching refresh once the view is being
        // destroyed.
        compositeDisposable.clear();
        super.onDestroyView();
    }

    private void refresh() {
        // tv_userName stands in for all four view fields, which onViewCreated sets together.
        // onHiddenChanged can arrive before the view exists, and this check turns such a call into
        // a no-op.
        if (tv_userName == null) {
            return;
        }
        refreshUserView();
        getMyCouponsAndGoldInfo();
    }

    private void refreshUserView() {
        // With no cached user the name is blanked, but the avatar keeps whatever image it last
        // showed.
        UserBean userBean = UserInfoHelper.getInstance().getUserBean();
        if (userBean != null) {
            tv_userName.setText(userBean.getUsername());
            GlideUtils.loadCircleImage(getActivity(), userBean.getUserimg(), iv_userImg);
        } else {
            tv_userName.setText("");
        }
    }

    /**
     * 获取优惠券和金币数量
     */
    private void getMyCouponsAndGoldInfo() {
        // The juid read from SPUtils, with "" as the default, is the only request parameter.
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().getMyCouponsAndGoldInfo(juid)
                .compose(RxHelper.<MyCouponsAndGoldInfo_SC>handleResult())
                .subscribe(new RxObserver<MyCouponsAndGoldInfo_SC>(getActivity()) {
                    @Override
                    public void _onNext(MyCouponsAndGoldInfo_SC info_sc) {
                        // The reply can come back after the user has left, when getActivity() is
                        // null or finishing. In that case the result is dropped instead of
                        // touching the views.
                        if (getActivity() == null || getActivity().isFinishing() || tv_couponsNum == null) {
                            return;
                        }
                        // A reply with null data leaves the previous counts in place. For example,
                        // after a load that showed 5 coupons, a later empty reply still shows 5.
                        MyCouponsAndGoldInfo info = info_sc != null ? info_sc.getData() : null;
                        if (info != null) {
                            // As text: setText(int) would take the number for a resource id.
                            tv_couponsNum.setText("" + info.getCouponsNum());
                            tv_goldNum.setText("" + info.getGoldNum());
                        }
                    }

                    @Override
                    public void _onError() {

                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                }.setShowDialog(false));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_item_setting://设置
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            // ll_coupons falls through to btn_item_coupon, so both open MyCouponActivity; ll_gold
            // does the same for GoldCoinActivity.
            case R.id.ll_coupons:
            case R.id.btn_item_coupon://优惠券
                startActivity(new Intent(getActivity(), MyCouponActivity.class));
                break;
            case R.id.btn_item_history://历史记录
                startActivity(new Intent(getActivity(), HistoricalRecordsActivity.class));
                break;
            case R.id.btn_item_hot://热门活动
                startActivity(new Intent(getActivity(), HotActivity.class));
                break;
            case R.id.btn_item_dynamic://动态
                startActivity(new Intent(getActivity(), AllDynamicActivity.class));
                break;
            case R.id.btn_item_address://收货地址
                startActivity(new Intent(getActivity(), MyAddressActivity.class));
                break;
            case R.id.ll_gold:
            case R.id.btn_item_gold://金币商城
                startActivity(new Intent(getActivity(), GoldCoinActivity.class));
                break;
            case R.id.btn_item_goodsOrder://商品订单
                startActivity(new Intent(getActivity(), GoodsOrderActivity.class));
                break;
            case R.id.btn_item_groupOrder://参团订单
                startActivity(new Intent(getActivity(), GroupOrderActivity.class));
                break;
            case R.id.btn_item_message://消息中心
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.btn_item_friends://我的好友
                startActivity(new Intent(getActivity(), MyfriendsActivity.class));
                break;
            case R.id.btn_item_myDynamic://我的动态（不带 userId：自己的动态）
                startActivity(new Intent(getActivity(), MyDynamicActivity.class));
                break;
            case R.id.btn_item_business://商家认证，busId 的格式同 FoodGroupFragment
                // With no stored user nothing opens, as in FoodGroupFragment.
                UserBean userBean = UserInfoHelper.getInstance().getUserBean();
                if (userBean != null) {
                    // A busId of 42 is sent as the extra "42"; a busId of 0 or below is sent as
                    // "", so the extra is always a String, never a number.
                    String busId = userBean.getBusId() > 0 ? userBean.getBusId() + "" : "";
                    startActivity(new Intent(getActivity(), BusinessInfoActivity.class).putExtra("busId", busId));
                }
                break;
            default:
                break;
        }
    }
}
