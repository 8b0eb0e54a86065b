/*
 * Shows one of two server history lists in a pull-to-refresh RecyclerView, chosen by the "index"
 * argument: 0 loads group history and 1 loads goods orders. onViewCreated runs initView and then
 * initData. initView reads the argument and builds the empty view, the adapter and the swipe
 * layout. initData sends the request, and its callbacks fill the adapter and stop the refresh
 * spinner. A pull-down calls onRefresh, which repeats initData and replaces the whole list, and
 * both requests ask for page 1 with up to 1000 rows, so the history comes in one response.
 */
package com.brimevio.smallgreedycat.view.activty.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.MyGroupBeanBase;
import com.brimevio.smallgreedycat.model.http.response.MyGrouponBean;
import com.brimevio.smallgreedycat.model.http.response.PageBean;
import com.brimevio.smallgreedycat.model.http.response.Page_SC;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.view.adapter.HistoricalRecordsAdapter;
import com.brimevio.smallgreedycat.view.base.tablayout.BaseTabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * **************************************************************************************************
 * <p>
 * 类名： 历史记录
 * <p>
 * *****************************************************************************************************
 */
public class HistoricalRecordsFragement extends BaseTabFragment implements SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    private List<MyGroupBeanBase> myGroupBeanList = new ArrayList<>();
    private HistoricalRecordsAdapter historicalRecordsAdapter;
    /**
     * Read from the "index" argument in initView before the adapter is built. With no arguments it
     * stays 0, the group list, and any value other than 0 or 1 sends no request at all.
     */
    private int index;//0 团，1 购物订单
    private View emptyView;
    /**
     * pageNum and pageSize never change and are only concatenated into strings, so every load,
     * refresh included, sends "1" and "1000".
     */
    private int pageNum = 1;
    private int pageSize = 1000;
    private List<MyGrouponBean> myGrouponBeanList = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout must supply the recyclerView and swipeRefreshLayout ids that
        // initView and initSwipeLayout look up.
        return inflater.inflate(R.layout.fragement_mycoupon, container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // initView must run first: the response callbacks started by initData use
        // swipeRefreshLayout and the adapter, which initView assigns.
        initView(view);
        initData();
    }


    private void initData() {
        // The stored "juid" read through SPUtils is sent with the page values in either history
        // request.
        String juid = (String) SPUtils.get("juid", "");
        if (index==0){
            //团
            Api.getDefault().getMyHistoryGroupList(juid, ""+pageNum, ""+pageSize).compose(RxHelper
                    .handleResult()).subscribe(new RxObserver<Page_SC<PageBean<MyGroupBeanBase>>>(getActivity()) {
                @Override
                public void _onNext(Page_SC<PageBean<MyGroupBeanBase>> myGroupBeanPageSC) {
                    // The response can arrive after the host activity has gone or is finishing;
                    // returning early keeps the callback away from that screen's views.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    if (myGroupBeanPageSC!=null){
                        PageBean<MyGroupBeanBase> data = myGroupBeanPageSC.getData();
                        if (data!=null){
                            // The server rows replace the list wholesale; when the response or its
                            // data is null, the adapter keeps whatever it showed before.
                            myGroupBeanList = data.getRows();
                            historicalRecordsAdapter.setNewData(myGroupBeanList);
                        }
                    }
                    // Set after the data, so an empty result shows the "no record" view built in
                    // initView.
                    historicalRecordsAdapter.setEmptyView(emptyView);
                }

                @Override
                public void _onError() {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // A failed load only stops the spinner; the list keeps its previous rows.
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public String _onMessage() {
                    return null;
                }
            });
        }else if(index==1){
            //购物订单
            Api.getDefault().getMyHistoryGoodsOrder(juid, ""+pageNum, ""+pageSize).compose(RxHelper
                    .handleResult()).subscribe(new RxObserver<Page_SC<PageBean<MyGroupBeanBase>>>(getActivity()) {
                @Override
                public void _onNext(Page_SC<PageBean<MyGroupBeanBase>> myGroupBeanPageSC) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    if (myGroupBeanPageSC!=null){
                        PageBean<MyGroupBeanBase> data = myGroupBeanPageSC.getData();
                        if (data!=null){
                            // Goods orders come back in the same MyGroupBeanBase page shape and
                            // replace the list the same way; the adapter for this branch was built
                            // with index 1.
                            myGroupBeanList = data.getRows();
                            historicalRecordsAdapter.setNewData(myGroupBeanList);
                        }
                    }
                    historicalRecordsAdapter.setEmptyView(emptyView);

                }

                @Override
                public void _onError() {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public String _onMessage() {
                    return null;
                }
            });
        }
    }

    private void initView(View view) {
        if(getArguments()!=null){
            Bundle bundle = getArguments();
            index = bundle.getInt("index");
        }

        // Inflated once with no parent and reused as the adapter's empty view after every
        // successful load.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
        TextView tv_tips = emptyView.findViewById(R.id.tv_tips);
        tv_tips.setText("暂无记录");
        ImageView iv_image = emptyView.findViewById(R.id.iv_image);
        iv_image.setImageResource(R.drawable.no_record);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives the same index that picks the request in initData.
        historicalRecordsAdapter = new HistoricalRecordsAdapter(index);
        recyclerView.setAdapter(historicalRecordsAdapter);
        initSwipeLayout(view);
    }

    private void initSwipeLayout(View v) {
        swipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout);
        // Four colours cycle in the refresh spinner.
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The fragment itself answers a pull-down through onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // A refresh reruns the full load with the same page and size instead of fetching more
        // rows.
        initData();
    }
}
