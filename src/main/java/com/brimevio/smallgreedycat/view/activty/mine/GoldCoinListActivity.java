/*
 * Lists the user's gold-coin records in a single-column list. It reuses the activity_messagelist
 * layout, sets that layout's title to the record heading, and replaces the shared empty_view's
 * image and text with its own. initView builds the views and then calls initData once. initData
 * asks for the first page with the stored "juid" and fills the adapter from the rows in the
 * response.
 */
package com.brimevio.smallgreedycat.view.activty.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.GoldListBean;
import com.brimevio.smallgreedycat.model.http.response.PageBean;
import com.brimevio.smallgreedycat.model.http.response.Page_SC;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;
import com.brimevio.smallgreedycat.view.adapter.GoldCoinListAdapter;

import java.util.ArrayList;
import java.util.List;

public class GoldCoinListActivity extends BaseActivity implements View.OnClickListener{

    private String TAG="GoldCoinListActivity";

    private ImageView back_view;//返回按钮
    private TextView tv_title;//标题

    private RecyclerView recyclerView;
    private GoldCoinListAdapter goldCoinListAdapter;
    private View emptyView;

    /**
     * Replaced as a whole by each response's rows and handed straight to the adapter.
     */
    private  List<GoldListBean> goldListBeans = new ArrayList<>();

    /**
     * These stay at 1 and 10, so only the first ten records are requested.
     */
    private int pageNum=1;
    private int pageSize=10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏透明
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_messagelist);
        initView();
    }

    private void initView(){
        back_view=findViewById(R.id.back_view);
        tv_title=findViewById(R.id.tv_title);
        back_view.setOnClickListener(this);

        tv_title.setText("金币明细");
        recyclerView=findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Inflated without a parent so its child views can be edited here before the adapter takes
        // it. The image and text set below replace the ones the layout defines.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view,null);
        ImageView iv_image= emptyView. findViewById(R.id.iv_image);
        TextView tv_tips = emptyView.findViewById(R.id.tv_tips);
        iv_image.setImageResource(R.drawable.no_detail);
        tv_tips.setText("暂无记录");

        goldCoinListAdapter = new GoldCoinListAdapter();
        recyclerView.setAdapter(goldCoinListAdapter);
        goldCoinListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
            }
        });
        // Called last, once the adapter exists to receive the rows.
        initData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_view://返回键
                finish();
                break;
        }
    }

    /**
     * 获取兑换列表列表
     */
    private void initData() {
        // An empty string is sent when no "juid" value is stored.
        String juid = (String) SPUtils.get("juid","");

        Api.getDefault().getMyGoldList(juid,""+pageNum,""+pageSize)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<PageBean<GoldListBean>>>(this) {
                    @Override
                    public String _onMessage() {
                        return null;
                    }

                    @Override
                    public void _onNext(Page_SC<PageBean<GoldListBean>> page_sc) {
                        // Drops a response that arrives after the screen has begun to finish, so
                        // no view of a closing activity is touched.
                        if (isFinishing()) {
                            return;
                        }
                        if (page_sc != null) {
                            PageBean<GoldListBean> bean = page_sc.getData();
                            if (bean != null){
                                goldListBeans = bean.getRows();
                                goldCoinListAdapter.setNewData(goldListBeans);
                            }
                        }
                        // Set after every successful response, even when its data is null, so an
                        // empty result shows the "暂无记录" placeholder rather than a blank list.
                        goldCoinListAdapter.setEmptyView(emptyView);
                    }

                    @Override
                    public void _onError() {

                    }
                });
    }
}
