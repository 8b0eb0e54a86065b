/*
 * Shows food experts for the stored "juid" in a two-column staggered grid, fetched as one page of
 * up to 1000 rows. The grid reloads on pull-to-refresh and after each follow change. Row taps open
 * the expert's food circle, the avatar opens their posts, the greeting button starts a RongIM
 * private chat, and the follow button adds or cancels a follow depending on the row's isFriends
 * and isFollow flags. After each successful fetch, a message to mHandler redraws the grid 600 ms
 * later; the rule button opens a text page.
 */
package com.brimevio.smallgreedycat.view.fragment.club;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.BaseResponse;
import com.brimevio.smallgreedycat.model.http.response.FoodStarBean;
import com.brimevio.smallgreedycat.model.http.response.PageBean;
import com.brimevio.smallgreedycat.model.http.response.Page_SC;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.view.activty.home.FoodCircleActivity;
import com.brimevio.smallgreedycat.view.activty.mine.MyDynamicActivity;
import com.brimevio.smallgreedycat.view.activty.mine.TextDecActivity;
import com.brimevio.smallgreedycat.view.adapter.FoodStarListAdapter;
import com.brimevio.smallgreedycat.view.base.tablayout.BaseTabFragment;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * 美食达人 子Fragment
 */
public class FineFoodFragment extends BaseTabFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Package-private; set in initSwipeLayout, which onViewCreated calls before initData so the
     * callbacks can stop the spinner.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    private int index;
    private RecyclerView recyclerView;
    private FoodStarListAdapter foodStarListAdapter;

    private TextView btn_starRule;
    /**
     * Shown by the adapter when it has no items; it is inflated without a parent because the
     * adapter attaches it.
     */
    private View emptyView;

    /**
     * Built without a Looper argument, so it handles messages on the looper of the thread that
     * creates the fragment. Only message 111, sent by initData, is handled, and it redraws every
     * item. It returns early if the activity is gone or the adapter does not exist yet, because
     * the delayed message can arrive after the view is gone.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 延迟刷新列表
                case 111: {
                    if (getActivity() == null || getActivity().isFinishing() || foodStarListAdapter == null) {
                        return;
                    }
                    foodStarListAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    };

    /**
     * Each successful fetch replaces this list outright.
     */
    private List<FoodStarBean> foodieBeanList = new ArrayList<>();

    /**
     * Paging is fixed: page 1, size 1000, sent as decimal strings.
     */
    private int pageNum = 1;
    private int pageSize = 1000;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_start, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The order matters: initView creates the adapter and initSwipeLayout creates the refresh
        // layout before initData's callbacks can use them.
        initView(view);
        initSwipeLayout(view);
        initData();
    }

    /**
     * 获取达人列表
     */
    private void initData() {
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().getTalentList(juid, "", pageNum + "", pageSize + "")
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<PageBean<FoodStarBean>>>(getActivity()) {
                    @Override
                    public void _onNext(Page_SC<PageBean<FoodStarBean>> pageScPageBean) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        if (pageScPageBean != null) {
                            PageBean<FoodStarBean> rows = pageScPageBean.getData();
                            if (rows != null) {
                                // The new rows replace the adapter data at once; the delayed
                                // message then forces a full redraw 600 ms later.
                                foodieBeanList = rows.getRows();
                                foodStarListAdapter.setNewData(foodieBeanList);
                                mHandler.sendEmptyMessageDelayed(111, 600);
                            }
                        }
                        // This runs on every successful reply, even when no rows came back, so the
                        // empty view is in place whenever the adapter ends up with no items.
                        foodStarListAdapter.setEmptyView(emptyView);
                    }

                    @Override
                    public void _onError() {
                        // On failure the current grid stays; only the spinner stops.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                });
    }

    private void initView(View view) {
        if (getArguments() != null) {
            index = getArguments().getInt("index");
        }
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
        btn_starRule = view.findViewById(R.id.btn_starRule);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Two columns scrolling vertically, with cells allowed different heights.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        foodStarListAdapter = new FoodStarListAdapter(1);
        recyclerView.setAdapter(foodStarListAdapter);
        foodStarListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FoodStarBean foodStarBean = foodStarListAdapter.getItem(position);
                // The food circle screen receives the name, delicacyId and isBusiness straight
                // from the tapped row.
                startActivity(new Intent(getActivity(), FoodCircleActivity.class)
                        .putExtra("userName", foodStarBean.getUsername())
                        .putExtra("delicacyId", foodStarBean.getDelicacyId())
                        .putExtra("isBusiness", foodStarBean.getIsBusiness()));

            }
        });
        foodStarListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                FoodStarBean foodStarBean = foodStarListAdapter.getItem(position);
                switch (view.getId()) {
                    case R.id.iv_userImg: {
                        // When the user id is 0, an avatar tap does nothing.
                        if (foodStarBean.getUserId() != 0) {
                            startActivity(new Intent(getActivity(), MyDynamicActivity.class)
                                    .putExtra("userId", foodStarBean.getUserId() + "")
                                    .putExtra("userName", foodStarBean.getUsername()));
                        }
                        break;
                    }
                    case R.id.btn_SayHello: {
                        if (RongIM.getInstance() != null) {
                            //聊天页面打招呼
                            RongIM.getInstance().startPrivateChat(getActivity(), foodStarBean.getUserId() + "",
                                    TextUtils.isEmpty(foodStarBean.getUsername()) ? "匿名" : foodStarBean.getUsername());
                        }
                        break;
                    }
                    case R.id.btn_Follow: {
                        // Follow taps act only when isFriends is "1". In that case isFollow "1"
                        // cancels by followId and isFollow "0" adds by userId; any other value
                        // does nothing. isFriends "0" also does nothing.
                        switch (foodStarBean.getIsFriends()) {
                            case "1": {
                                switch (foodStarBean.getIsFollow()) {
                                    case "1": {//已关注
                                        cancelFollow(foodStarBean.getFollowId());
                                        break;
                                    }
                                    case "0": {//未关注
                                        addFollow(foodStarBean.getUserId());
                                        break;
                                    }
                                }
                                break;
                            }
                            case "0"://登陆自己
                                break;
                        }
                    }
                }
            }
        });

        btn_starRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rule page receives archive id 7 and its title as extras.
                startActivity(new Intent(getActivity(), TextDecActivity.class)
                        .putExtra("archiveId", 7)
                        .putExtra("title", "达人规则"));
            }
        });
    }

    /**
     * 初始化下拉控件
     */
    private void initSwipeLayout(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        //设置刷新时动画的颜色，可以设置4个
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * 取消关注
     */
    private void cancelFollow(String followId) {
        String juid = (String) SPUtils.get("juid", "");
        // followId is already a String, so the concatenation only changes a null into the text
        // "null".
        Api.getDefault().cancelFollow(juid, followId + "")
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseResponse>(getActivity()) {
                    @Override
                    public void _onNext(BaseResponse baseResponse) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // A successful change reloads the whole list so the button shows the
                        // server's state; failures are ignored.
                        initData();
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
     * 添加关注
     */
    private void addFollow(int userId) {
        String juid = (String) SPUtils.get("juid", "");
        // The user id is sent as decimal text; for example, 42 becomes "42".
        Api.getDefault().addFollow(juid, userId + "")
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseResponse>(getActivity()) {
                    @Override
                    public void _onNext(BaseResponse baseResponse) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        initData();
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
    public void onRefresh() {
        // A pull reloads page 1 and replaces the grid.
        initData();
    }

    @Override
    public void onLoadMoreRequested() {

    }
}
