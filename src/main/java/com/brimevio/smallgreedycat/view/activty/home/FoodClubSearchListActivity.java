/*
 * Shows search results as a two-column grid of user rows, merged from two search requests into one
 * shared list. Opening the screen records the search text, builds the grid and its click handlers,
 * and then loads once. Following or unfollowing from a row's button reloads the whole list, so
 * each row's follow state comes back from the server. Both requests and both follow calls share
 * the list field, the reload counter and the adapter. Every response is dropped once the screen is
 * finishing.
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
import com.brimevio.smallgreedycat.model.entity.SearchClubRecent;
import com.brimevio.smallgreedycat.model.http.response.BaseResponse;
import com.brimevio.smallgreedycat.model.http.response.FoodStarBean;
import com.brimevio.smallgreedycat.model.http.response.PageBean;
import com.brimevio.smallgreedycat.model.http.response.Page_SC;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;
import com.brimevio.smallgreedycat.view.activty.foodgroup.FoodGroupDetailActivity;
import com.brimevio.smallgreedycat.view.activty.mine.MyDynamicActivity;
import com.brimevio.smallgreedycat.view.adapter.FoodStarListAdapter;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class FoodClubSearchListActivity extends BaseActivity {
    RecyclerView recyclerView;
    private FoodStarListAdapter foodStarListAdapter;
    private List<FoodStarBean> foodieBeanList = new ArrayList<>();
    private TextView tv_title;
    private int pageSize = 1000;
    private int pageNum = 1;
    private View emptyView;
    private String searchContent;
    /** Counts reloads; answers of a reload that a later one replaced are dropped. */
    private int reloads;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the content draw under a translucent status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_foodcirclesearchlist);
        initView();
    }

    private void initView() {
        if (getIntent() != null) {
            searchContent = getIntent().getStringExtra("searchContent");
            // The search is stored as a recent entry, with the current time, as soon as the screen
            // opens with an intent, whether or not any results come back.
            new SearchClubRecent(System.currentTimeMillis(), searchContent).save();
        }
        recyclerView = findViewById(R.id.recyclerView);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("搜索列表");
        // Inflated once and reused. Each successful response sets it as the adapter's empty view,
        // so it shows only after some answer has arrived and the list is still empty.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
        findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Two columns in a vertical staggered grid, so cards of different heights pack into
        // columns instead of fixed rows.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        foodStarListAdapter = new FoodStarListAdapter(-1);
        recyclerView.setAdapter(foodStarListAdapter);
        foodStarListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FoodStarBean foodieBean = foodStarListAdapter.getItem(position);
                // A row with a nonzero groupId opens the group detail even if it also has a
                // delicacyId. delicacyId is checked only when groupId is 0, and tapping a row with
                // both at 0 does nothing.
                if (foodieBean.getGroupId() != 0) {// 跳到美食组详情
                    startActivity(new Intent(FoodClubSearchListActivity.this, FoodGroupDetailActivity.class).putExtra("groupId", foodieBean.getGroupId()));
                } else if (foodieBean.getDelicacyId() != 0) {
                    // Passes the user name, the delicacyId and the business flag as extras to the
                    // circle screen.
                    startActivity(new Intent(FoodClubSearchListActivity.this, FoodCircleActivity.class).putExtra("userName", foodieBean.getUsername()).putExtra("delicacyId", foodieBean.getDelicacyId()).putExtra("isBusiness", foodieBean.getIsBusiness()));
                }
            }
        });
        foodStarListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                FoodStarBean foodieBean = foodStarListAdapter.getItem(position);
                // Child clicks are told apart by the tapped view's id. Views other than the
                // avatar, follow and hello buttons fall through and do nothing.
                int id = view.getId();
                if (id == R.id.iv_userImg) {
                    // A userId of 0 gives no user to open, so tapping the avatar then does
                    // nothing; otherwise the id is sent as text.
                    if (foodieBean.getUserId() != 0) {
                        startActivity(new Intent(FoodClubSearchListActivity.this, MyDynamicActivity.class).putExtra("userId", foodieBean.getUserId() + "").putExtra("userName", foodieBean.getUsername()));
                    }
                } else if (id == R.id.btn_Follow) {
                    // isFollow is a string flag: "0" follows the row's user by userId, and "1"
                    // unfollows by the row's followId. Any other value leaves the button inert.
                    // Either call reloads the list only once the server answers.
                    switch (foodieBean.getIsFollow()) {
                        case "0"://关注
                            addFollow(foodieBean.getUserId());
                            break;
                        case "1"://取消
                            cancelFollow(foodieBean.getFollowId());
                            break;
                    }
                } else if (id == R.id.btn_SayHello) {
                    // The chat opens only when the IM client instance exists. An empty user name
                    // is passed as 匿名 instead.
                    if (RongIM.getInstance() != null) {
                        RongIM.getInstance().startPrivateChat(FoodClubSearchListActivity.this, foodieBean.getUserId() + "", TextUtils.isEmpty(foodieBean.getUsername()) ? "匿名" : foodieBean.getUsername());
                    }
                }
            }
        });
        // The first load runs only after the adapter is attached, because getDataList clears that
        // adapter and notifies it.
        getDataList();
    }

    /**
     * Clears the shared list, then starts two requests at once. Both append to that same list, so
     * rows appear in whichever order the responses arrive. Also called after a follow change to
     * reload every row's follow state; only the latest reload's answers are kept.
     */
    private void getDataList() {
        // Clearing here, before both requests, makes a reload replace the old rows instead of
        // adding to them. The grid is told at once, so it shows no row the list no longer holds.
        final int reload = ++reloads;
        foodieBeanList.clear();
        foodStarListAdapter.notifyDataSetChanged();
        // Read fresh on each load rather than kept in a field, so each request uses the value
        // stored at that moment.
        String juid = (String) SPUtils.get("juid", "");

        // Both requests ask for page 1 with up to 1000 rows, so all results come in one page;
        // pageNum is never advanced, so no further page is requested.
        Api.getDefault().getTalentList(juid, searchContent + "", pageNum + "", pageSize + "")
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<PageBean<FoodStarBean>>>(this) {
                    @Override
                    public void _onNext(Page_SC<PageBean<FoodStarBean>> foodieSC) {
                        // A response that arrives while the screen is closing, or for a reload
                        // that a later one replaced, is dropped, so the adapter is not touched.
                        if (isFinishing() || reload != reloads) return;

                        // Rows are added only when the page holds at least one. A null or empty
                        // page adds nothing but still falls through to set the empty view.
                        // Example: 3 rows from this request and 5 from the other leave 8 rows in
                        // the list, in arrival order.
                        if (foodieSC != null) {
                            PageBean<FoodStarBean> foodieBeanPageBean = foodieSC.getData();
                            if (foodieBeanPageBean != null && foodieBeanPageBean.getRows() != null && foodieBeanPageBean.getRows().size() > 0) {
                                foodieBeanList.addAll(foodieBeanPageBean.getRows());

                                // setNewData gets the same list object each time, so the call made
                                // on the second answer shows the rows of both requests.
                                foodStarListAdapter.setNewData(foodieBeanList);
                            }
                        }

                        foodStarListAdapter.setEmptyView(emptyView);
                    }

                    // A failed request changes nothing here: any rows from the other request stay
                    // shown.
                    @Override
                    public void _onError() {

                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                });
        // Second request, to a different endpoint with the same arguments, handled the same way,
        // including the reload check.
        Api.getDefault().getEatTalentList(juid, searchContent + "", pageNum + "", pageSize + "")
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<PageBean<FoodStarBean>>>(this) {
                    @Override
                    public void _onNext(Page_SC<PageBean<FoodStarBean>> foodieSC) {
                        if (isFinishing() || reload != reloads) return;

                        if (foodieSC != null) {
                            PageBean<FoodStarBean> foodieBeanPageBean = foodieSC.getData();
                            if (foodieBeanPageBean != null && foodieBeanPageBean.getRows() != null && foodieBeanPageBean.getRows().size() > 0) {
                                foodieBeanList.addAll(foodieBeanPageBean.getRows());

                                foodStarListAdapter.setNewData(foodieBeanList);
                            }
                        }
                        // Set even when this request added nothing, so once both have answered, an
                        // empty list shows the empty view.
                        foodStarListAdapter.setEmptyView(emptyView);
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
     * Unfollows by the row's followId. On success it reloads the whole list instead of patching
     * one row, so each row's follow flag and followId come from the server.
     */
    private void cancelFollow(String followId) {
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().cancelFollow(juid, followId + "")
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseResponse>(this) {
                    @Override
                    public void _onNext(BaseResponse response) {
                        // The finishing check keeps a late answer from starting a reload on a
                        // closing screen.
                        if (isFinishing()) return;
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
     * Follows by userId. On success the full reload gives the row the followId that a later
     * unfollow sends.
     */
    private void addFollow(int userId) {
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().addFollow(juid, userId + "")
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseResponse>(this) {
                    @Override
                    public void _onNext(BaseResponse response) {
                        if (isFinishing()) return;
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
}
