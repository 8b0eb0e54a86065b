/*
 * Lists the food groups that match a search text, in a vertical list loaded by a single request,
 * and opens a group's detail page on tap. The text comes from the intent and is sent with page 1
 * and up to 1000 rows. It is stored as a recent search only after the server answers. The returned
 * rows replace the adapter data outright, with no merging and no reload.
 */
package com.brimevio.smallgreedycat.view.activty.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.entity.FoodCircleBean;
import com.brimevio.smallgreedycat.model.entity.SearchFoodGroupRecent;
import com.brimevio.smallgreedycat.model.http.response.GroupBean;
import com.brimevio.smallgreedycat.model.http.response.PageBean;
import com.brimevio.smallgreedycat.model.http.response.Page_SC;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;
import com.brimevio.smallgreedycat.view.activty.foodgroup.FoodGroupDetailActivity;
import com.brimevio.smallgreedycat.view.adapter.FoodGroupListAdapter;

import java.util.ArrayList;
import java.util.List;

public class FoodGroupSearchListActivity extends BaseActivity {
    RecyclerView recyclerView;
    private FoodGroupListAdapter foodGroupListAdapter;
    private List<FoodCircleBean> foodCircleBeanList;
    private TextView tv_title;
    private int pageSize = 1000;
    private int pageNum = 1;
    private List<GroupBean> groupBeans = new ArrayList<>();
    private View emptyView;
    private String searchContent;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_foodcirclesearchlist);
        initView();
    }

    private void initView() {
       // getStringExtra returns null when the extra is absent, and searchContent then reaches the
       // request unchanged.
       if (getIntent() != null){
           searchContent = getIntent().getStringExtra("searchContent");
       }
        recyclerView = findViewById(R.id.recyclerView);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("搜索列表");
        // Inflated once and set as the empty view after the answer, so an empty result shows it
        // rather than a blank list.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
        findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        foodCircleBeanList = new ArrayList<>();
        foodGroupListAdapter = new FoodGroupListAdapter();
        recyclerView.setAdapter(foodGroupListAdapter);
        foodGroupListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row's groupId is the only extra the detail screen receives.
                GroupBean groupBean = foodGroupListAdapter.getItem(position);
                startActivity(new Intent(FoodGroupSearchListActivity.this, FoodGroupDetailActivity.class).putExtra("groupId", groupBean.getGroupId()));
            }
        });
        // Loaded once per screen: nothing here calls getDataList again.
        getDataList();
    }
    private void getDataList() {
        String juid = (String) SPUtils.get("juid", "");
        // Page 1 with a page size of 1000 asks for all matches in one request; the "0" argument is
        // always sent as that fixed value.
        Api.getDefault().getGroupList(juid, searchContent,"0", pageNum + "", pageSize + "")
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<PageBean<GroupBean>>>(this) {
                    @Override
                    public void _onNext(Page_SC<PageBean<GroupBean>> pageBeanPage_sc) {
                        if (isFinishing()) return;

                        // Saved with the current time only once a response arrives, so a failed
                        // request leaves no recent-search entry.
                        new SearchFoodGroupRecent(System.currentTimeMillis(), searchContent).save();

                        if (pageBeanPage_sc != null) {
                            PageBean<GroupBean> groupBeanPageBean = pageBeanPage_sc.getData();
                            // The page's rows replace groupBeans and the adapter data in one step.
                            // A page with zero rows empties the list and lets the empty view show.
                            if (groupBeanPageBean != null) {
                                groupBeans = groupBeanPageBean.getRows();

                                foodGroupListAdapter.setNewData(groupBeans);
                            }
                        }
                        foodGroupListAdapter.setEmptyView(emptyView);
                    }

                    // Failures are silent: the list stays as it was, which on the first load means
                    // empty.
                    @Override
                    public void _onError() {

                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                });
    }
}
