/*
 * Shows a vertical list of food groups, filtered by the selectType taken from the "index" argument
 * and loaded ten at a time. Pull-to-refresh and load-more both call initData, which sends the
 * current pageNum. Page 1 replaces the adapter's data, later pages are added to it, and pageNum
 * then moves to the next page. isRequesting and a page number captured per request stop calls from
 * overlapping and drop answers made stale by a refresh. Tapping a group opens its detail screen.
 */
package com.brimevio.smallgreedycat.view.fragment.foodgroup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.entity.FoodCircleBean;
import com.brimevio.smallgreedycat.model.http.response.GroupBean;
import com.brimevio.smallgreedycat.model.http.response.PageBean;
import com.brimevio.smallgreedycat.model.http.response.Page_SC;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.view.activty.foodgroup.FoodGroupDetailActivity;
import com.brimevio.smallgreedycat.view.adapter.FoodGroupListAdapter;
import com.brimevio.smallgreedycat.view.base.tablayout.BaseTabFragment;
import com.brimevio.smallgreedycat.view.widget.MyLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoodGroupChildFragment extends BaseTabFragment implements SwipeRefreshLayout.OnRefreshListener {

    private FoodGroupListAdapter foodGroupListAdapter;
    private RecyclerView recyclerView;
    private int index;
    private View emptyView;
    SwipeRefreshLayout swipeRefreshLayout;
    private List<FoodCircleBean> foodCircleBeanList;

    /**
     * This ends up holding the list last given to the adapter, which after load-more is the full
     * combined list.
     */
    private List<GroupBean> groupBeans = new ArrayList<>();
    /**
     * This flag is true while a request is in flight. Refresh or load-more calls made during that
     * time are dropped, not queued; a refresh still resets pageNum, so the answer in flight is then
     * dropped and page 1 asked.
     */
    private boolean isRequesting = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_menulist, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initView(view);
        initData();
    }

    private void initView(View view) {
        if (getArguments() != null) {
            index = getArguments().getInt("index");
        }
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        foodCircleBeanList = new ArrayList<>();
        foodGroupListAdapter = new FoodGroupListAdapter();
        recyclerView.setAdapter(foodGroupListAdapter);
        foodGroupListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GroupBean item = foodGroupListAdapter.getItem(position);

                startActivity(new Intent(getActivity(), FoodGroupDetailActivity.class)
                        .putExtra("groupId", item.getGroupId()));
            }
        });
        // initSwipeLayout registers the load-more listener on both foodGroupListAdapter and
        // recyclerView, so it can only run after both are set above.
        initSwipeLayout(view);
    }

    /**
     * total is the row count from the latest response; it keeps its old value when a response has
     * no data.
     */
    private int total = 0;
    private int pageSize = 10;
    private int pageNum = 1;

    private void initData() {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        // The captured page lets the callback tell whether onRefresh changed pageNum while this
        // request was in flight.
        final int requestedPage = pageNum;
        String juid = (String) SPUtils.get("juid", "");
        String selectType=""+index;
        Map<String, Object> map = new HashMap<>();
        map.put("juid", juid);
        map.put("selectType", selectType);
        if (!TextUtils.isEmpty("")){
            map.put("groupTitle", "");
        }
        map.put("pageNum", "" + pageNum);
        map.put("pageSize", "" + pageSize);
        // The request takes juid, an empty string, selectType, pageNum and pageSize, with every
        // value sent as a string.
        Api.getDefault().getGroupList(juid,"",selectType,"" + pageNum, "" + pageSize)
                .compose(RxHelper.<Page_SC<PageBean<GroupBean>>>handleResult())
                .subscribe(new RxObserver<Page_SC<PageBean<GroupBean>>>(getActivity()) {
                    @Override
                    public String _onMessage() {
                        return null;
                    }

                    @Override
                    public void _onNext(Page_SC<PageBean<GroupBean>> page_scResponse) {
                        // The flag is cleared even when the answer is dropped, so later refreshes
                        // and load-more calls are not blocked for good.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            isRequesting = false;
                            return;
                        }
                        isRequesting = false;
                        // Example: load-more asks for page 3, then a refresh sets pageNum to 1.
                        // The answer arrives with requestedPage 3, which is not 1, so it is
                        // dropped and page 1 is requested instead. The flag is already false at
                        // that point, so this new call is not dropped.
                        if (requestedPage != pageNum) {
                            initData();
                            return;
                        }
                        // This turns load-more back on after onRefresh switched it off.
                        foodGroupListAdapter.setEnableLoadMore(true);
                        swipeRefreshLayout.setRefreshing(false);
                        if (page_scResponse != null) {
                            PageBean<GroupBean> data = page_scResponse.getData();
                            if (data != null) {
                                total = data.getTotal();
                                groupBeans = data.getRows();
                                // Later pages are added onto the adapter's current list, and that
                                // list is then passed back through setNewData.
                                if (pageNum <= 1) {
                                    foodGroupListAdapter.setNewData(groupBeans);
                                } else {
                                    List<GroupBean> foodData = foodGroupListAdapter.getData();
                                    foodData.addAll(groupBeans);
                                    foodGroupListAdapter.setNewData(foodData);
                                    groupBeans = foodData;
                                }
                            }
                        }
                        // Example: with total 25 and pageSize 10, pages 1 and 2 give 10 and 20,
                        // both below 25, so load-more stays open. Page 3 gives 30, which is at
                        // least 25, so load-more ends. If total is 0, page 1 ends it at once.
                        if (pageNum * pageSize >= total) {
                            foodGroupListAdapter.loadMoreEnd(false);
                        } else {
                            foodGroupListAdapter.loadMoreComplete();
                        }
                        // pageNum moves forward only after that check, so it now names the page
                        // the next load-more will ask for.
                        pageNum++;
                        foodGroupListAdapter.setEmptyView(emptyView);
                    }

                    @Override
                    public void _onError() {
                        // pageNum is unchanged here, so the next load-more asks for the same page
                        // again. The spinner stops and load-more is back on, showing its failure
                        // state: a tap on it retries.
                        isRequesting = false;
                        swipeRefreshLayout.setRefreshing(false);
                        foodGroupListAdapter.setEnableLoadMore(true);
                        foodGroupListAdapter.loadMoreFail();
                    }
                });
    }

    @Override
    public void onRefresh() {
        pageSize = 10;
        pageNum = 1;
        // Load-more stays off while the refresh runs. Both callbacks turn it back on.
        foodGroupListAdapter.setEnableLoadMore(false);
        initData();
    }

    private void initSwipeLayout(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(this);

        // MyLoadMoreView draws the footer, and the listener is bound to recyclerView so scrolling
        // to the end can trigger it.
        foodGroupListAdapter.setLoadMoreView(new MyLoadMoreView());
        foodGroupListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
    }

    private void loadMore() {
        // No page arithmetic is needed here, because a successful load already moved pageNum to
        // the next page and a failed one left it on the same page.
        initData();
    }
}
