/*
 * Search results screen. It reads the query from the launching intent, fetches one page of
 * matching entries with getDelicacyList and shows them in a two-column staggered grid. Only after
 * a successful reply does it record the query, both as a timestamped SearchFoodCircleRecent record
 * and appended to a delimited history string in SPUtils. Tapping an entry opens either the
 * food-circle page or the dynamic detail page, depending on the entry's type.
 */
package com.brimevio.smallgreedycat.view.activty.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.entity.SearchFoodCircleRecent;
import com.brimevio.smallgreedycat.model.http.response.DelicacyBean;
import com.brimevio.smallgreedycat.model.http.response.PageBean;
import com.brimevio.smallgreedycat.model.http.response.Page_SC;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;
import com.brimevio.smallgreedycat.view.activty.mine.MyDynamicDetailActivity;
import com.brimevio.smallgreedycat.view.adapter.HomeMenuListAdapter;

import java.util.List;

/**
 * 圈子匹配列表
 */
public class FoodCircleSearchListActivity extends BaseActivity {
    private TextView tv_title;
    RecyclerView recyclerView;
    private HomeMenuListAdapter homeMenuListAdapter;
    private View emptyView;
    private String searchContent;
    /**
     * With pageNum 1 this makes a single request for up to 1000 rows; nothing here requests
     * another page.
     */
    private int pageSize = 1000;
    private int pageNum = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_foodcirclesearchlist);
        initView();
    }

    private void initView() {

        if (getIntent() != null) {
            // searchContent stays null if the extra is absent. The query is still sent and
            // recorded as it is, while the SP history step below skips empty values.
            searchContent = getIntent().getStringExtra("searchContent");

        }

        recyclerView = findViewById(R.id.recyclerView);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("搜索列表");

        // Inflated without a parent and set as the adapter's empty view after each reply, so it
        // shows when no rows are loaded.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
        findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Two columns scrolling vertically, where items may differ in height.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        homeMenuListAdapter = new HomeMenuListAdapter();
        recyclerView.setAdapter(homeMenuListAdapter);
        homeMenuListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DelicacyBean item = homeMenuListAdapter.getItem(position);
                // Type "0" and any unlisted type open FoodCircleActivity with the user name and isBusiness. Types
                // "1" and "2" open the dynamic detail with only the id.
                switch (item.getType()) {
                    case "0":
                        startActivity(new Intent(FoodCircleSearchListActivity.this, FoodCircleActivity.class).putExtra("userName", item.getUsername()).putExtra("delicacyId", item.getDelicacyId()).putExtra("isBusiness", item.getIsBusiness()));
                        break;
                    case "1":
                        startActivity(new Intent(FoodCircleSearchListActivity.this, MyDynamicDetailActivity.class).putExtra("delicacyId", item.getDelicacyId()));
                        break;
                    case "2":
                        startActivity(new Intent(FoodCircleSearchListActivity.this, MyDynamicDetailActivity.class).putExtra("delicacyId", item.getDelicacyId()));
                        break;
                    default:
                        startActivity(new Intent(FoodCircleSearchListActivity.this, FoodCircleActivity.class).putExtra("userName", item.getUsername()).putExtra("delicacyId", item.getDelicacyId()).putExtra("isBusiness", item.getIsBusiness()));
                        break;
                }
            }
        });

        // The request runs once, when the screen is built.
        getDataList();
    }

    private void getDataList() {
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().getDelicacyList(juid, searchContent, "0", "" + pageNum, "" + pageSize)
                .compose(RxHelper.<Page_SC<PageBean<DelicacyBean>>>handleResult())
                .subscribe(new RxObserver<Page_SC<PageBean<DelicacyBean>>>(this) {

                    @Override
                    public String _onMessage() {
                        return null;
                    }

                    @Override
                    public void _onNext(Page_SC<PageBean<DelicacyBean>> pageBeanPage_sc) {
                        if (isFinishing()) {
                            return;
                        }
                        // Saved before the emptiness check below, so a null or empty query still
                        // gets a record.
                        new SearchFoodCircleRecent(System.currentTimeMillis(), searchContent).save();

                        //存入sp
                        String searchHistory = (String) SPUtils.get("searchContent", "");

                        if (!TextUtils.isEmpty(searchContent)) {
                            if (!TextUtils.isEmpty(searchHistory)) {
                                SPUtils.put("searchContent", searchHistory + "#_#_" + searchContent);
                            } else {
                                SPUtils.put("searchContent", searchContent);
                            }
                        }


                        // A null reply or null data leaves the adapter's current rows untouched,
                        // but setEmptyView still runs.
                        if (pageBeanPage_sc != null) {
                            PageBean<DelicacyBean> data = pageBeanPage_sc.getData();
                            if (data != null) {
                                List<DelicacyBean> delicacyBeans = data.getRows();
                                // setNewData replaces the adapter's rows with the returned list.
                                homeMenuListAdapter.setNewData(delicacyBeans);
                            }
                        }
                        homeMenuListAdapter.setEmptyView(emptyView);

                    }

                    @Override
                    public void _onError() {

                    }
                });
    }

}
