/*
 * Shows a horizontal row of recommended users and a vertical list of everyone's posts, both loaded
 * from the server once the views are built in onCreate. Tapping a user's follow button, a post,
 * its avatar, its expand button or its coupon status sends a follow or unfollow request, opens a
 * detail or user screen, redraws the list, or claims a coupon. Each request reads the stored juid.
 * Successful follow changes reload the recommendations, and coupon claims reload the posts. A bus
 * subscription held in compositeDisposable reloads the posts on event code 4 and is disposed in
 * onDestroy.
 */
package com.brimevio.smallgreedycat.view.activty.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.BaseResponse;
import com.brimevio.smallgreedycat.model.http.response.DelicacyListBean;
import com.brimevio.smallgreedycat.model.http.response.PageBean;
import com.brimevio.smallgreedycat.model.http.response.Page_SC;
import com.brimevio.smallgreedycat.model.http.response.RecommendFriendBean;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.model.utils.ToastUtil;
import com.brimevio.smallgreedycat.model.utils.rx.RxBusHelper;
import com.brimevio.smallgreedycat.model.utils.rx.event.CommonEvent;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;
import com.brimevio.smallgreedycat.view.adapter.AllDynamicAdapter;
import com.brimevio.smallgreedycat.view.adapter.RecommendFriendAdapter;
import com.brimevio.smallgreedycat.view.widget.FullyLinearLayoutManager;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class AllDynamicActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "MessageActivity";
    private ImageView back_view;
    private TextView tv_title;
    /**
     * emptyView1 is the placeholder for the friend row and emptyView is the one for the post list;
     * each is inflated once and handed to its adapter only after a load succeeds.
     */
    private View emptyView1, emptyView;
    private RecyclerView recyclerView1, recyclerView2;
    private AllDynamicAdapter allDynamicAdapter;
    private RecommendFriendAdapter recommendFriendAdapter;

    /**
     * Both loads ask for page 1 with up to 1000 rows, so each list is fetched as a single page;
     * neither value is changed anywhere in this class.
     */
    private int pageNum = 1, pageSize = 1000;
    /**
     * These fields are replaced by the row list from each successful response, never appended to.
     */
    private List<DelicacyListBean> delicacyListBeans = new ArrayList<>();
    private List<RecommendFriendBean> recommendFriendBeans = new ArrayList<>();
    /**
     * Holds only the event-bus subscription made in initView; the HTTP requests below are
     * subscribed separately.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // The translucent status flag lets the layout draw beneath the status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_alldynamic);
        // initView also starts both network loads, so they begin as soon as the layout exists.
        initView();
    }

    private void initView() {
        back_view = findViewById(R.id.back_view);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("动态");
        back_view.setOnClickListener(this);

        recyclerView1 = findViewById(R.id.recyclerView1);
        recyclerView2 = findViewById(R.id.recyclerView2);
        FullyLinearLayoutManager manager1 = new FullyLinearLayoutManager(this);
        // Recommended users scroll sideways in a single row.
        manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView1.setLayoutManager(manager1);
        recyclerView1.setNestedScrollingEnabled(false);
        // Inflated with no parent; the adapter shows it when its data is empty.
        emptyView1 = getLayoutInflater().inflate(R.layout.empty_view, null);
        TextView tv_tips1 = emptyView1.findViewById(R.id.tv_tips);
        tv_tips1.setText("暂无好友");
        recommendFriendAdapter = new RecommendFriendAdapter();
        recyclerView1.setAdapter(recommendFriendAdapter);
        recyclerView1.setNestedScrollingEnabled(false);
        recommendFriendAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                RecommendFriendBean item = recommendFriendAdapter.getItem(position);
                switch (view.getId()) {
                    case R.id.tv_isFollow:///关注
                        // isFriends "1" allows following and "0" shows a refusal toast; any other
                        // value does nothing. In the allowed case, isFollow "0" sends a follow by
                        // userId and "1" cancels by followId, so the same button toggles the
                        // state.
                        switch (item.getIsFriends()) {
                            case "1":
                                switch (item.getIsFollow()) {
                                    case "0"://关注
                                        addFollow(item.getUserId());
                                        break;
                                    case "1"://取消关注
                                        cancelFollow(item.getFollowId());
                                        break;
                                }
                                break;
                            case "0":
                                ToastUtil.showToast("该用户设置了不可添加好友");
                                break;
                        }
                        break;
                }
            }
        });

        FullyLinearLayoutManager manager2 = new FullyLinearLayoutManager(this);
        recyclerView2.setLayoutManager(manager2);

        emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
        ImageView iv_image = emptyView.findViewById(R.id.iv_image);
        TextView tv_tips = emptyView.findViewById(R.id.tv_tips);
        tv_tips.setText("暂无动态");
        iv_image.setImageResource(R.drawable.no_trends);
        allDynamicAdapter = new AllDynamicAdapter();
        recyclerView2.setAdapter(allDynamicAdapter);
        recyclerView2.setNestedScrollingEnabled(false);

        allDynamicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DelicacyListBean item = allDynamicAdapter.getItem(position);
                // Opens the post's detail screen, passing its delicacyId as the extra.
                startActivity(new Intent(AllDynamicActivity.this, AllDynamicDetailActivity.class).putExtra("delicacyId", item.getDelicacyId()));

            }
        });

        allDynamicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DelicacyListBean item = allDynamicAdapter.getItem(position);
                switch (view.getId()) {
                    case R.id.btn_Open:
                        // Marks the item open and redraws every row so the adapter renders the
                        // changed flag.
                        item.setOpen(true);
                        allDynamicAdapter.notifyDataSetChanged();
                        break;
                    case R.id.iv_userimg:

                        // Concatenating with an empty string turns userId into a String extra.
                        startActivity(new Intent(AllDynamicActivity.this, MyDynamicActivity.class).putExtra("userId", item.getUserId() + ""));
                        break;
                    case R.id.tv_status:
                        // Type "1" posts carry their coupon in coupons1 and type "2" posts in
                        // coupons2. A claim is sent only when isCoup is "0" and that coupon
                        // exists, so a tap on a post with any other isCoup value, or of any other
                        // type, does nothing.
                        if ("1".equals(item.getType())) {  ///优惠卷
                            if ("0".equals(item.getIsCoup()) && item.getCoupons1() != null) {
                                receiveCoupUser(item.getCoupons1().getCouponsId());
                            }
                        } else if ("2".equals(item.getType())) {  ///优惠卷
                            if ("0".equals(item.getIsCoup()) && item.getCoupons2() != null) {
                                receiveCoupUser(item.getCoupons2().getCouponsId());
                            }
                        }
                        break;
                }
            }
        });

        // The two loads run independently and each fills only its own adapter, so their responses
        // may arrive in either order.
        getRecommendingList();
        getDataList();

        // Only code 4 reloads the posts. The code 3 this activity posts after follow changes is
        // ignored here, so its own follow actions do not refetch the post list.
        RxBusHelper.doOnMainThread(CommonEvent.class, compositeDisposable, new RxBusHelper.OnEventListener<CommonEvent>() {
            @Override
            public void onEvent(CommonEvent globalEvent) {
                if (globalEvent.getCode() == 4) {
                    getDataList();
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });

    }

    /**
     * 领取优惠券
     */
    private void receiveCoupUser(int couponsId) {
        // juid is read from shared preferences on every request and falls back to an empty string
        // when none is stored.
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().receiveCoupUser(juid, couponsId + "")
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseResponse>(this) {

                    @Override
                    public void _onNext(BaseResponse baseResponse) {
                        // The response arrives after the request completes, so each callback
                        // returns early if the activity is already finishing instead of touching
                        // its views.
                        if (isFinishing()) return;
                        // Refetches the whole post list so the claimed coupon's state comes from
                        // the server.
                        getDataList();
                    }

                    @Override
                    public void _onError() {

                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }

                });

    }

    /**
     * 加关注
     */
    private void addFollow(int userId) {
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().addFollow(juid, userId + "")
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseResponse>(this) {

                    @Override
                    public void _onNext(BaseResponse baseResponse) {
                        if (isFinishing()) return;
                        ToastUtil.showToast("关注成功");
                        // Code 3 tells other bus subscribers that follow state changed. Reloading
                        // the recommendations refreshes each row's isFollow and followId, which
                        // the toggle in initView reads.
                        RxBusHelper.post(new CommonEvent(3));
                        getRecommendingList();
                    }

                    @Override
                    public void _onError() {
                        // Only addFollow shows a failure toast; the other requests' error
                        // callbacks are empty.
                        ToastUtil.showToast("关注失败");
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }

                });

    }

    /**
     * 取消关注
     */
    private void cancelFollow(String followId) {
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().cancelFollow(juid, followId + "")
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseResponse>(this) {

                    @Override
                    public void _onNext(BaseResponse baseResponse) {
                        if (isFinishing()) return;
                        ToastUtil.showToast("取消关注成功");
                        // The same follow-up as addFollow: broadcast code 3 and reload the
                        // recommendations so the button flips back.
                        RxBusHelper.post(new CommonEvent(3));
                        getRecommendingList();
                    }

                    @Override
                    public void _onError() {

                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }

                });

    }

    /**
     * 推荐好友
     */
    private void getRecommendingList() {
        String juid = (String) SPUtils.get("juid", "");
        // pageNum and pageSize are sent as strings.
        Api.getDefault().getRecommendingList(juid, pageNum + "", pageSize + "")
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<PageBean<RecommendFriendBean>>>(this) {

                    @Override
                    public void _onNext(Page_SC<PageBean<RecommendFriendBean>> recommendFriendBeanPage_sc) {
                        if (isFinishing()) return;
                        if (recommendFriendBeanPage_sc != null) {
                            PageBean<RecommendFriendBean> pageBean = recommendFriendBeanPage_sc.getData();
                            if (pageBean != null) {
                                // If the response or its data is null, the adapter keeps its
                                // previous rows, but the empty view is still attached below.
                                recommendFriendBeans = pageBean.getRows();
                                recommendFriendAdapter.setNewData(recommendFriendBeans);
                            }
                        }
                        // Attaching the placeholder only after a response keeps it hidden while
                        // the list is still loading; after an error it is not attached.
                        recommendFriendAdapter.setEmptyView(emptyView1);
                    }

                    @Override
                    public void _onError() {

                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }

                });
    }

    /**
     * 动态
     */
    private void getDataList() {
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().getAllDelicacyList(juid, pageNum + "", pageSize + "")
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<PageBean<DelicacyListBean>>>(this) {

                    @Override
                    public void _onNext(Page_SC<PageBean<DelicacyListBean>> delicacyListBeanPage_sc) {
                        if (isFinishing()) return;
                        if (delicacyListBeanPage_sc != null) {
                            PageBean<DelicacyListBean> pageBean = delicacyListBeanPage_sc.getData();
                            if (pageBean != null) {
                                // Replaces the whole post list. This also runs after coupon claims
                                // and code 4 events, so it is the single refresh path for posts.
                                delicacyListBeans = pageBean.getRows();
                                allDynamicAdapter.setNewData(delicacyListBeans);
                            }
                        }
                        // As with the friend row, the placeholder is attached only once a response
                        // has arrived.
                        allDynamicAdapter.setEmptyView(emptyView);
                    }

                    @Override
                    public void _onError() {

                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }

                });
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener; tapping it closes the screen.
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing before super ends the bus subscription, so a code 4 event arriving later
        // cannot start getDataList for a destroyed screen.
        compositeDisposable.dispose();
        super.onDestroy();
    }
}
