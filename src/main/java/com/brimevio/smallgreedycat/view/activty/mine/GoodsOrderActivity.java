/*
 * Lists the user's goods orders in a pull-to-refresh RecyclerView and lets the user view shipping
 * info or open an order's detail screen. initView wires the adapter and its child-click and
 * item-click listeners, then calls initSwipeLayout and initData in that order. initData fetches
 * one page of orders for the stored user id and replaces the adapter's data; onRefresh simply
 * calls initData again. Each row click copies the order's fields into extras for
 * GoodsOrderDetailActivity, which reads them back by the same keys.
 */
package com.brimevio.smallgreedycat.view.activty.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.control.pickerutils.CommonDialogUtils;
import com.common.view.dialog.common.CenterDialogFragment;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.MyGoodsOrderBean;
import com.brimevio.smallgreedycat.model.http.response.PageBean;
import com.brimevio.smallgreedycat.model.http.response.Page_SC;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.model.utils.ToastUtil;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;
import com.brimevio.smallgreedycat.view.adapter.MyGoodsOrderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @name GoodsOrderActivity
 * @package com.brimevio.smallgreedycat.view.activty.mine
 */
public class GoodsOrderActivity extends BaseActivity implements View.OnClickListener ,SwipeRefreshLayout.OnRefreshListener{
    private String TAG = "GroupOrderActivity";
    private ImageView back_view;
    private TextView tv_title;
    private RecyclerView recyclerView;
    private View emptyView;
    SwipeRefreshLayout swipeRefreshLayout;
    private MyGoodsOrderAdapter myGoodsOrderAdapter;
    /**
     * Holds the last rows returned by the server. It is replaced as a whole on each load rather
     * than appended to.
     */
    private List<MyGoodsOrderBean> myGoodsOrderBeanList = new ArrayList<>();
    /**
     * Always requests page 1 with up to 1000 rows, so all orders are fetched in one call and
     * nothing pages further.
     */
    private int pageNum = 1;
    private int pageSize = 1000;

    private String title;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_goodsorder);
        initView();
    }

    private void initView() {
        back_view = findViewById(R.id.back_view);
        tv_title =findViewById(R.id.tv_title) ;
        back_view.setOnClickListener(this);
        tv_title.setText("商品订单");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(GoodsOrderActivity.this));

        //RecyclerView设置emptyView
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
        ((TextView)emptyView.findViewById(R.id.tv_tips)).setText("暂无订单");
        ((ImageView)emptyView.findViewById(R.id.iv_image)).setImageResource(R.drawable.no_shopping);


        myGoodsOrderAdapter = new MyGoodsOrderAdapter();
        recyclerView.setAdapter(myGoodsOrderAdapter);
        myGoodsOrderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Takes the row at the clicked position in the adapter's current data.
                MyGoodsOrderBean myGoodsOrderBean = myGoodsOrderAdapter.getItem(position);
                switch (view.getId()) {
                    case R.id.btn_checkLogistics:       //查看物流
                        // Shipping details appear only when both the courier code and the tracking
                        // number are non-empty. A courier code with an empty tracking number still
                        // yields the not-shipped message.
                        String mes = (TextUtils.isEmpty(myGoodsOrderBean.getCourier())||TextUtils.isEmpty(myGoodsOrderBean.getLogistics()))?"商品还未发货"
                                : ("物流公司编码："+myGoodsOrderBean.getCourier() + ", \n快递单号：" + myGoodsOrderBean.getLogistics());
                        // Both callbacks are empty, so no action follows the user's choice in the
                        // dialog.
                        CommonDialogUtils.showSigleCenterDialog(GoodsOrderActivity.this, mes, "", new CenterDialogFragment.OnChoiceClickListener() {
                            @Override
                            public void onCancelBack() {

                            }

                            @Override
                            public void onConfirmBack() {

                            }
                        });
                        break;
                }
            }
        });
        recyclerView.setAdapter(myGoodsOrderAdapter);
        myGoodsOrderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyGoodsOrderBean myGoodsOrderBean = myGoodsOrderAdapter.getItem(position);
                // Every field is sent as a string extra. goodsPrice is turned into text with "" +
                // so the detail screen can read it with getStringExtra; 30.0 becomes "30.0". The
                // imgs cast requires getImgs to return an ArrayList at runtime, otherwise a
                // ClassCastException is thrown.
                startActivity(new Intent(GoodsOrderActivity.this, GoodsOrderDetailActivity.class)
                        .putExtra("address",myGoodsOrderBean.getAddress())
                        .putExtra("phone",myGoodsOrderBean.getPhone())
                        .putExtra("province",myGoodsOrderBean.getProvince())
                        .putExtra("city",myGoodsOrderBean.getCity())
                        .putExtra("county",myGoodsOrderBean.getCounty())
                        .putExtra("addr",myGoodsOrderBean.getAddr())
                        .putExtra("goodsTitle",myGoodsOrderBean.getGoodsTitle())
                        .putExtra("goodsPrice",""+myGoodsOrderBean.getGoodsPrice())
                        .putStringArrayListExtra("imgs", (ArrayList<String>) myGoodsOrderBean.getImgs())
                        .putExtra("createDate", myGoodsOrderBean.getCreateDate())
                        .putExtra("remark", myGoodsOrderBean.getRemark())
                        .putExtra("courier", myGoodsOrderBean.getCourier())
                        .putExtra("logistics", myGoodsOrderBean.getLogistics()));
            }
        });
        // initSwipeLayout must run before initData, because both initData callbacks call
        // setRefreshing on the swipe layout that it looks up.
        initSwipeLayout();
        initData();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
        }
    }
    private void initData() {
        String juid = (String) SPUtils.get("juid", "");
        // The page number and page size are sent as decimal strings, here "1" and "1000".
        Api.getDefault().getMyGoodsOrder(juid, "" + pageNum, "" + pageSize)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<PageBean<MyGoodsOrderBean>>>(this) {
                    @Override
                    public void _onNext(Page_SC<PageBean<MyGoodsOrderBean>> bean) {
                        // Skips UI updates once the activity is finishing, since the reply can
                        // arrive after the user has left.
                        if (GoodsOrderActivity.this.isFinishing())
                            return;
                        // Stops the spinner whether the load came from a pull or from the first
                        // load.
                        swipeRefreshLayout.setRefreshing(false);
                        if(bean!=null){
                            PageBean<MyGoodsOrderBean> pageBean = bean.getData();
                            if(pageBean!=null){
                                // If the response or its page is null, the previous rows stay in
                                // the adapter.
                                myGoodsOrderBeanList = pageBean.getRows();
                                myGoodsOrderAdapter.setNewData(myGoodsOrderBeanList);
                            }
                        }
                        // Set on every success so that an empty rows list shows the no-orders
                        // view.
                        myGoodsOrderAdapter.setEmptyView(emptyView);

                    }
                    @Override
                    public void _onError() {
                        if (GoodsOrderActivity.this.isFinishing())
                            return;
                        swipeRefreshLayout.setRefreshing(false);
                        // On failure the list keeps its earlier contents; only the spinner stops
                        // and a toast appears.
                        ToastUtil.showToast("获取失败");
                    }
                    @Override
                    public String _onMessage() {
                        return null;
                    }
                });
    }
    private void initSwipeLayout() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // The refresh spinner cycles through four platform colours.
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(this);
    }
    @Override
    public void onRefresh() {
        // A pull reloads the same single page and replaces the rows.
        initData();
    }
}
