/*
 * Shows the gold-coin mall: the user's current coin balance at the top and a two-column grid of
 * goods that can be exchanged for coins. onCreate builds the views and requests the goods list
 * once. onResume requests the balance again each time the screen comes back to the front, so a
 * balance changed elsewhere is shown on return. Both requests go through Api.getDefault() composed
 * with RxHelper.handleResult(), and their RxObserver callbacks write the results into the views.
 * Tapping a good passes its fields as Intent extras to GoldCoinDetailActivity, and tapping the
 * balance or its icon opens GoldCoinListActivity.
 */
package com.brimevio.smallgreedycat.view.activty.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.GoodsListBean;
import com.brimevio.smallgreedycat.model.http.response.MyCouponsAndGoldInfo;
import com.brimevio.smallgreedycat.model.http.response.MyCouponsAndGoldInfo_SC;
import com.brimevio.smallgreedycat.model.http.response.PageBean;
import com.brimevio.smallgreedycat.model.http.response.Page_SC;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;
import com.brimevio.smallgreedycat.view.adapter.GoldCoinAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 金币商场
 */
public class GoldCoinActivity extends BaseActivity implements View.OnClickListener{

    private String TAG="GoldCoinActivity";

    private ImageView back_view;//返回按钮
    private TextView tv_goldNum;//金币数量
    private LinearLayout ll_goldinfo;//明细
    private TextView btn_goldDes;//金币说明
    private ImageView iv_icon;//金币图标

    private RecyclerView recyclerView;
    private GoldCoinAdapter goldCoinAdapter;
    private View emptyView;

    /**
     * Holds the rows of the latest goods response. It is replaced as a whole, not appended to, and
     * it is the same list handed to the adapter.
     */
    private  List<GoodsListBean> myGoodsBeans = new ArrayList<>();

    /**
     * Sent as the strings "1" and "10" in the goods request. Nothing in this class changes them,
     * so only the first page of ten rows is asked for.
     */
    private int pageNum=1;
    private int pageSize=10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏透明
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_goldcoin);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the balance is refreshed after returning
        // from the detail or record screens.
        getMyGoldList();
    }

    private void initView(){
        back_view=findViewById(R.id.back_view);
        tv_goldNum=findViewById(R.id.tv_goldNum);
        ll_goldinfo=findViewById(R.id.ll_goldinfo);
        btn_goldDes=findViewById(R.id.btn_goldDes);
        iv_icon=findViewById(R.id.iv_icon);

        back_view.setOnClickListener(this);
        btn_goldDes.setOnClickListener(this);
        tv_goldNum.setOnClickListener(this);
        iv_icon.setOnClickListener(this);


        recyclerView=findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));

        // Inflated with no parent. It is handed to the adapter only after a goods response
        // arrives, so the placeholder does not show while the first request is pending.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view,null);

        goldCoinAdapter = new GoldCoinAdapter();
        recyclerView.setAdapter(goldCoinAdapter);
        goldCoinAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // i is the adapter position, so getItem returns the tapped row. The cast to
                // ArrayList sends the image list through putExtra's Serializable overload, and
                // GoldCoinDetailActivity reads it back with getStringArrayListExtra under the same
                // "imgs" key.
                GoodsListBean bean=goldCoinAdapter.getItem(i);
                startActivity(new Intent(GoldCoinActivity.this,GoldCoinDetailActivity.class)
                .putExtra("goodsId",bean.getGoodsId())
                .putExtra("goodsPrice",bean.getGoodsPrice())
                .putExtra("goodsTitle",bean.getGoodsTitle())
                .putExtra("goodsDesc",bean.getGoodsDesc())
                .putExtra("createDate",bean.getCreateDate())
                .putExtra("imgs", (ArrayList)bean.getImgs()));
            }
        });
        // Called after the adapter is attached, so the response has an adapter to fill.
        initData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_view://返回键
                finish();
                break;
            // The coin icon and the balance text both open the coin record list.
            case R.id.iv_icon://金币明细
                startActivity(new Intent(GoldCoinActivity.this,GoldCoinListActivity.class));
                break;
            case R.id.btn_goldDes://金币说明
                startActivity(new Intent(GoldCoinActivity.this,TextDecActivity.class)
                .putExtra("archiveId",8).putExtra("title","金币说明"));
                break;
            case R.id.tv_goldNum://金币明细
                startActivity(new Intent(GoldCoinActivity.this,GoldCoinListActivity.class));
                break;
        }
    }


    /**
     * 获取用户积分体券
     */
    private void getMyGoldList() {
        // The stored "juid" value identifies the user in the request, and an empty string is sent
        // when none is stored.
        String juid = (String) SPUtils.get("juid","");
        Api.getDefault().getMyCouponsAndGoldInfo(juid)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<MyCouponsAndGoldInfo_SC>(this) {
                    @Override
                    public String _onMessage() {
                        return null;
                    }

                    @Override
                    public void _onNext(MyCouponsAndGoldInfo_SC info_sc) {
                        // A response can arrive after the user has left. Returning here keeps it
                        // from touching the views of a finishing activity.
                        if (isFinishing()) {
                            return;
                        }
                        if (info_sc != null) {
                            MyCouponsAndGoldInfo info = info_sc.getData();
                            if (info!=null){
                                int couponsNum=info.getCouponsNum();
                                int goldNum=info.getGoldNum();
                                // Concatenating with an empty string turns the count into text.
                                // TextView.setText(int) would instead read the number as a string
                                // resource id.
                                tv_goldNum.setText(""+goldNum);
                            }
                        }
                    }

                    @Override
                    public void _onError() {

                    }
                });
    }


    /**
     * 获取兑换列表列表
     */
    private void initData() {
        Api.getDefault().getGoodsList("",""+pageNum, ""+pageSize)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<PageBean<GoodsListBean>>>(this) {
                    @Override
                    public String _onMessage() {
                        return null;
                    }

                    @Override
                    public void _onNext(Page_SC<PageBean<GoodsListBean>> page_sc) {
                        if (isFinishing()) {
                            return;
                        }
                        if (page_sc != null) {
                            PageBean<GoodsListBean> bean = page_sc.getData();
                            if (bean != null){
                                // When the response or its data is null, the previous rows stay.
                                // The empty view is still set below, so an adapter with no rows
                                // shows the placeholder.
                                myGoodsBeans = bean.getRows();
                                goldCoinAdapter.setNewData(myGoodsBeans);

                            }
                        }
                        goldCoinAdapter.setEmptyView(emptyView);
                    }

                    @Override
                    public void _onError() {

                    }
                });
    }

}
