/*
 * Shows one goods order read entirely from intent extras filled by GoodsOrderActivity, with no
 * network call. initView binds the views and sets the back and check-logistics listeners. initData
 * then copies each extra into a field and writes it to the matching view. onClick reuses the
 * courier and logistics fields to show either the shipping details or a not-shipped message in a
 * dialog.
 */
package com.brimevio.smallgreedycat.view.activty.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.control.pickerutils.CommonDialogUtils;
import com.common.view.dialog.common.CenterDialogFragment;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;
import com.brimevio.smallgreedycat.view.widget.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @name GoodsOrderDetailActivity
 * @package com.brimevio.smallgreedycat.view.activty.mine
 * 商品订单信息
 */
public class GoodsOrderDetailActivity extends BaseActivity implements View.OnClickListener{
    private String TAG = "GoodsOrderDetailActivity";
    private ImageView back_view;

    private TextView tv_addressee, tv_phone, tv_addrDetail;
    private ImageView iv_imgs;
    private TextView tv_title, tv_goodsTitle, tv_goodsPrice,tv_createDate,tv_remark;


    private String address;
    private String phone;
    private String province;
    private String city;
    private String county;
    private String addr;
    private String goodsTitle,createDate,remark;
    /**
     * Kept as text because the list screen sends the price as a string extra, so it is read with
     * getStringExtra to match.
     */
    private String goodsPrice;
    private List<String> imgs = new ArrayList<>();

    /**
     * onClick needs both courier and logistics to show shipping details; if either is empty it
     * shows the not-shipped message.
     */
    private String courier ;
    private String logistics ;       //物流信息

    private TextView btn_checkLogistics;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_goodsorderdetail);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        back_view = findViewById(R.id.back_view);
        tv_title = findViewById(R.id.tv_title);
        tv_createDate = findViewById(R.id.tv_createDate);
        tv_addressee = findViewById(R.id.tv_addressee);
        tv_phone = findViewById(R.id.tv_phone);
        tv_addrDetail = findViewById(R.id.tv_addrDetail);
        iv_imgs = findViewById(R.id.iv_imgs);
        tv_goodsTitle = findViewById(R.id.tv_goodsTitle);
        tv_goodsPrice = findViewById(R.id.tv_goodsPrice);
        btn_checkLogistics = findViewById(R.id.btn_checkLogistics);
        tv_remark = findViewById(R.id.tv_remark);

        back_view.setOnClickListener(this);

        btn_checkLogistics.setOnClickListener(this);

        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.btn_checkLogistics:
                // Follows the same message rule as the list screen: a courier set with an empty
                // tracking number still yields the not-shipped text.
                CommonDialogUtils.showSigleCenterDialog(GoodsOrderDetailActivity.this,
                        (TextUtils.isEmpty(courier)||TextUtils.isEmpty(logistics))?"商品还未发货":
                                ("物流公司编码："+courier + ", \n快递单号：" + logistics), "",
                        new CenterDialogFragment.OnChoiceClickListener() {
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


    private void initData() {
        // These keys must match those that GoodsOrderActivity puts. address holds the recipient
        // name shown after the recipient label.
        address = getIntent().getStringExtra("address");
        phone = getIntent().getStringExtra("phone");
        province = getIntent().getStringExtra("province");
        city = getIntent().getStringExtra("city");
        county = getIntent().getStringExtra("county");
        addr = getIntent().getStringExtra("addr");
        goodsTitle = getIntent().getStringExtra("goodsTitle");
        createDate = getIntent().getStringExtra("createDate");
        remark = getIntent().getStringExtra("remark");
        goodsPrice = getIntent().getStringExtra("goodsPrice");
        courier = getIntent().getStringExtra("courier");
        logistics = getIntent().getStringExtra("logistics");
        imgs = getIntent().getStringArrayListExtra("imgs");


        tv_title.setText("订单详情");
        // The first image is shown when one exists; otherwise a default drawable fills the view.
        if(imgs!=null&& imgs.size()>0){
            GlideUtils.loadImage(this,imgs.get(0),iv_imgs);
        }else {
            iv_imgs.setImageResource(R.drawable.bg_default_image);
        }

        tv_addressee.setText("收货人：" + address);
        tv_phone.setText(phone);
        tv_goodsTitle.setText(goodsTitle);
        // The price text is shown as received, for example "30.0" followed by two spaces and the
        // coin unit.
        tv_goodsPrice.setText(goodsPrice + "  金币");
        tv_createDate.setText(createDate);
        // An empty or absent remark shows a placeholder instead of a blank line.
        tv_remark.setText(TextUtils.isEmpty(remark)?"暂无":remark);
        // The parts are joined with no separator, as on the order confirmation screen.
        tv_addrDetail.setText(province + city + county + addr);
    }
}
