/*
 * Shows a server-fetched list of health entries of one archive type, with pull-to-refresh, a like
 * toggle on each row and a way into search. onCreate sets the layout and calls initView. initView
 * binds the views, reads the title and archiveType extras, wires the adapter listeners and the
 * swipe layout, then loads the list once. getDataList is the only loader: it runs at start, on
 * pull-to-refresh and after each successful like or unlike, and it replaces the adapter's rows
 * each time. All three requests read the juid value from SPUtils and answer through RxObserver
 * callbacks, which return early once the activity is finishing.
 */
package com.brimevio.smallgreedycat.view.activty.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.AddApprove_SC;
import com.brimevio.smallgreedycat.model.http.response.HealthListBean;
import com.brimevio.smallgreedycat.model.http.response.PageBean;
import com.brimevio.smallgreedycat.model.http.response.Page_SC;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.model.utils.ToastUtil;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;
import com.brimevio.smallgreedycat.view.adapter.HealthyListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HealthyListActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    RecyclerView recyclerView;

    private HealthyListAdapter healthyListAdapter;
    private TextView tv_title;
    /**
     * Paging values go to the server as strings. Page 1 with size 1000 asks for up to 1000 rows in
     * one response, and onRefresh resets to these same values, so the list is reloaded whole
     * rather than appended.
     */
    private int pageNum = 1;
    private int pageSize = 1000;
    private RelativeLayout rl_search;

    /**
     * Set from the id returned by the last successful like. cancelApprove is given the row's own
     * approve id, not this field.
     */
    private String approveId;

    /**
     * Read from the launching intent's archiveType extra and sent with every list request.
     */
    private String archiveType;

    /**
     * Inflated once with no parent and handed to the adapter after each successful load, so an
     * empty result shows this layout instead of a blank list.
     */
    private View emptyView;
    /**
     * Replaced by the rows of the latest response, not added to.
     */
    private List<HealthListBean> healthListBeanList = new ArrayList<>();

    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_healthylist);
        initView();
    }

    private void initView() {

        recyclerView = findViewById(R.id.recyclerView);
        tv_title = findViewById(R.id.tv_title);
        rl_search = findViewById(R.id.rl_search);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);

        healthyListAdapter = new HealthyListAdapter();
        recyclerView.setAdapter(healthyListAdapter);
        findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // archiveType must be read here, before getDataList runs at the end of this method.
        if (getIntent() != null) {
            tv_title.setText(getIntent().getStringExtra("title"));
            archiveType = getIntent().getStringExtra("archiveType");
        }

        // Tapping a row opens HealthyDetailActivity with that row's archive id as the archiveId
        // extra.
        healthyListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HealthListBean healthListBean = healthyListAdapter.getItem(position);
                startActivity(new Intent(HealthyListActivity.this, HealthyDetailActivity.class)
                        .putExtra("archiveId", healthListBean.getArchiveId()));
            }
        });
        // Only the like button inside a row is handled. When the row's isApprove is "1", the
        // existing approval is cancelled by its approve id; otherwise a new one is added for the
        // row's archive id.
        healthyListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                HealthListBean healthListBean = healthyListAdapter.getItem(position);
                if (view.getId() == R.id.btn_isApprove){
                    if ("1".equals(healthListBean.getIsApprove())){
                        cancelApprove(healthListBean.getApproveId() + "");
                    }else{
                        addApprove(healthListBean.getArchiveId());
                    }
                }

            }
        });

        rl_search.setOnClickListener(this);

        // The swipe layout must be found before getDataList runs, because the response callbacks
        // call setRefreshing on it.
        initSwipeLayout();

        getDataList();

    }

    /**
     * 喜欢项
     *
     * @param archiveId
     */

    private void addApprove(int archiveId) {
        // Sends the row's archive id as a string together with the fixed value "3". On success the
        // returned approve id is stored, the whole list is reloaded so the row's isApprove state
        // updates, and a toast is shown. Failures are ignored.
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().addApprove(juid, archiveId + "", "3")
                .compose(RxHelper.<AddApprove_SC>handleResult())
                .subscribe(new RxObserver<AddApprove_SC>(this) {
                    @Override
                    public String _onMessage() {

                        return null;
                    }

                    @Override
                    public void _onNext(AddApprove_SC addApprove_sc) {
                        // The response can arrive after the user has left. Returning here skips
                        // the reload and the toast for a closing screen.
                        if (isFinishing())
                            return;
                        approveId = addApprove_sc.getApproveId();
                        getDataList();
                        ToastUtil.showToast("点赞成功");
                    }

                    @Override
                    public void _onError() {


                    }
                });
    }

    private void cancelApprove(String approveId) {
        String juid = (String) SPUtils.get("juid", "");
        // An empty id sends no request at all.
        if (TextUtils.isEmpty(approveId)) {
            return;
        }
        Api.getDefault().cancelApprove(juid, approveId + "")
                .compose(RxHelper.<Page_SC<String>>handleResult())
                .subscribe(new RxObserver<Page_SC<String>>(this) {
                    @Override
                    public String _onMessage() {

                        return null;
                    }

                    @Override
                    public void _onNext(Page_SC<String> stringPage_sc) {
                        if (isFinishing())
                            return;
                        // Reloading makes the row's button reflect the cancelled state.
                        getDataList();
                        ToastUtil.showToast("取消点赞");
                    }

                    @Override
                    public void _onError() {


                    }
                });
    }

    private void getDataList() {
        // Paging ints are turned into strings, so page 1 and size 1000 are sent as "1" and "1000".
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().getHealthList(juid, archiveType + "", pageNum + "", pageSize + "")
                .compose(RxHelper.<Page_SC<PageBean<HealthListBean>>>handleResult())
                .subscribe(new RxObserver<Page_SC<PageBean<HealthListBean>>>(this) {
                    @Override
                    public String _onMessage() {

                        return null;
                    }

                    @Override
                    public void _onNext(Page_SC<PageBean<HealthListBean>> pageBeanPage_sc) {
                        if (isFinishing())
                            return;
                        // The spinner is stopped before the null checks, so it ends even when the
                        // response carries no data.
                        swipeRefreshLayout.setRefreshing(false);
                        if (pageBeanPage_sc != null) {

                            PageBean<HealthListBean> pageBean = pageBeanPage_sc.getData();
                            if (pageBean != null) {

                                healthListBeanList = pageBean.getRows();
                                healthyListAdapter.setNewData(healthListBeanList);
                            }
                        }
                        // Called after setNewData on every success, so an empty row list shows
                        // emptyView. If the data or page is null, the previous rows stay.
                        healthyListAdapter.setEmptyView(emptyView);
                    }

                    @Override
                    public void _onError() {
                        // On failure only the spinner stops, and the rows already shown remain.
                        swipeRefreshLayout.setRefreshing(false);

                    }
                });
    }

    private void initSwipeLayout() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // 刷新时，指示器旋转后变化的颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(this);


    }

    @Override
    public void onClick(View v) {
        // Only the search bar is registered with this listener. It opens SearchActivity with the
        // from extra set to "healtheat".
        if (v.getId() == R.id.rl_search) {
            startActivity(new Intent(this, SearchActivity.class).putExtra("from", "healtheat"));

        }
    }

    @Override
    public void onRefresh() {
        // Resets paging to page 1 of size 1000 before reloading, so the pulled result replaces the
        // current list.
        pageSize = 1000;
        pageNum = 1;
        getDataList();
    }
}
