/*
 * Lets the user exchange gold coins for a physical item. It shows the item passed in by the
 * launching screen, asks for a delivery address picked on SelectAddressActivity, and submits the
 * order. initView binds the views and listeners, then calls initData, which reads the item extras
 * and fills the header, item and total fields. onActivityResult stores the chosen address in the
 * address fields and swaps the add-address button for the change-address block. submit reads those
 * same fields, so an order can be sent only after an address result has arrived; on success it
 * posts a bus event and closes the screen.
 */
package com.brimevio.smallgreedycat.view.activty.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.BaseResponse;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.model.utils.ToastUtil;
import com.brimevio.smallgreedycat.model.utils.rx.RxBusHelper;
import com.brimevio.smallgreedycat.model.utils.rx.event.CommonEvent;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;
import com.brimevio.smallgreedycat.view.widget.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @name GoldCoinOrderConfirmActivity
 * @package com.brimevio.smallgreedycat.view.activty.mine
 */
public class GoldCoinOrderConfirmActivity extends BaseActivity implements View.OnClickListener{
    private String TAG = "GoldCoinActivity";
    private ImageView back_view;

    private TextView tv_goldNum;
    private TextView btn_submit;

    private TextView btn_AddAddress;
    private LinearLayout btn_changeAddress;
    private TextView tv_addressee, tv_phone, tv_addrDetail;
    private ImageView iv_imgs;
    private TextView tv_title, tv_goodsTitle, tv_goodsPrice;
    private EditText edt_tips;
    private TextView tv_payPrice;


    /**
     * Address parts are filled only by onActivityResult from the picker's result extras. They stay
     * null until the user picks an address, and submit sends them as they are.
     */
    private String addressee_;
    private String phone_;
    private String province_;
    private String city_;
    private String county_;
    private String addr_;
    private String goodsTitle, goodsDesc ,createDate;
    /**
     * Price in gold coins from the goodsPrice extra, 0 when absent. It is shown by string
     * concatenation, so a price of 100 appears as 100.0.
     */
    private double goodsPrice;
    private List<String> imgs = new ArrayList<>();
    /**
     * Item id from the goodsId extra, 0 if missing. It is sent to the order call as a decimal
     * string, so 12 becomes "12".
     */
    private int goodsId ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_goldcoinorderconfirm);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        back_view = findViewById(R.id.back_view);
        tv_goldNum = findViewById(R.id.tv_goldNum);

        btn_AddAddress = findViewById(R.id.btn_AddAddress);
        btn_changeAddress = findViewById(R.id.btn_changeAddress);
        tv_addressee = findViewById(R.id.tv_addressee);
        tv_phone = findViewById(R.id.tv_phone);
        tv_addrDetail = findViewById(R.id.tv_addrDetail);
        iv_imgs = findViewById(R.id.iv_imgs);
        tv_title = findViewById(R.id.tv_title);
        tv_goodsTitle = findViewById(R.id.tv_goodsTitle);
        tv_goodsPrice = findViewById(R.id.tv_goodsPrice);

        edt_tips = findViewById(R.id.edt_tips);

        tv_payPrice = findViewById(R.id.tv_payPrice);
        btn_submit = findViewById(R.id.btn_submit);

        back_view.setOnClickListener(this);
        btn_AddAddress.setOnClickListener(this);
        btn_changeAddress.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.btn_AddAddress:                       //添加地址
            case R.id.btn_changeAddress:
                // Both address buttons open the same picker with request code 102, which
                // onActivityResult matches to read the chosen address.
                startActivityForResult(new Intent(this, SelectAddressActivity.class), 102);
                break;
            case R.id.btn_submit:                           //提交订单兑换实物
                submit();
                break;
            case R.id.ll_goldinfo:                          //跳转到金币说明
                startActivity(new Intent(this, TextDecActivity.class).putExtra("archiveId", 8)
                        .putExtra("title", "金币说明"));
                break;

        }
    }

    //提交订单兑换实物
    private void submit() {
        String remark = edt_tips.getText().toString();
        // The addressee is the only field checked. It is non-empty only after a picker result, so
        // this blocks submission until an address has been chosen.
        if (TextUtils.isEmpty(addressee_)) {
            ToastUtil.showToast("请选择地址");
            return;
        }
        // The user id is read from SPUtils under the key juid and passed first to addGoodsOrder.
        String juid = (String) SPUtils.get("juid", "");
        // Argument order matters: user id, item id, recipient, phone, province, city, county,
        // street address, then the free-text remark, which may be empty.
        Api.getDefault().addGoodsOrder(juid, "" + goodsId, addressee_, phone_, province_, city_, county_, addr_, remark)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseResponse>(this) {
                    @Override
                    public void _onNext(BaseResponse bean) {
                        // The response can arrive after the user has left the screen. Returning
                        // here skips the event, the toast and finish for an activity that is
                        // already closing.
                        if (GoldCoinOrderConfirmActivity.this.isFinishing())
                            return;
                        // Notifies RxBus subscribers that an exchange completed before this screen
                        // closes.
                        RxBusHelper.post(new CommonEvent(2,""));
                        ToastUtil.showToast("兑换成功");
                        GoldCoinOrderConfirmActivity.this.finish();
                    }

                    @Override
                    public void _onError() {
                        ToastUtil.showToast("兑换失败");
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so backing out of the picker keeps any address already
        // chosen.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 102:
                        //显示选择好的地址
                        btn_AddAddress.setVisibility(View.GONE);
                        btn_changeAddress.setVisibility(View.VISIBLE);
                        // Reads the address under the keys addressee, phone, province, city,
                        // county and addr. These fields are what submit later sends.
                        addressee_ = data.getStringExtra("addressee");
                        phone_ = data.getStringExtra("phone");
                        province_ = data.getStringExtra("province");
                        city_ = data.getStringExtra("city");
                        county_ = data.getStringExtra("county");
                        addr_ = data.getStringExtra("addr");
                        tv_addressee.setText("收货人：" + addressee_);
                        tv_phone.setText(phone_);
                        // The parts are joined with no separator, so province A, city B, county C
                        // and address D display as ABCD.
                        tv_addrDetail.setText(province_ + city_ + county_ + addr_);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    private void initData() {
        // These extras come from the screen that launched this one; missing numeric extras default
        // to 0.
        goodsId = getIntent().getIntExtra("goodsId", 0);
        goodsPrice = getIntent().getDoubleExtra("goodsPrice", 0);
        goodsTitle = getIntent().getStringExtra("goodsTitle");
        goodsDesc = getIntent().getStringExtra("goodsDesc");
        createDate = getIntent().getStringExtra("createDate");
        // Only the first image is loaded. A null or empty list leaves the image view as the layout
        // defines it.
        imgs = getIntent().getStringArrayListExtra("imgs");
        if(imgs!=null && imgs.size()>0){
            GlideUtils.loadImage(this,imgs.get(0),iv_imgs);
        }

        tv_title.setText("提交订单");
        tv_goodsTitle.setText(goodsTitle);
        tv_goodsPrice.setText(goodsPrice + " 金币");
        // The total equals the single item's price, so 50.0 shows the same in both fields.
        tv_payPrice.setText("合计金额："+ goodsPrice + "金币");
    }
}
