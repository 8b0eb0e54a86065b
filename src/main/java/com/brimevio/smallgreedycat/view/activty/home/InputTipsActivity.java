/*
 * Collects an address as a province/city/district triple from the shared picker plus typed street
 * text, and hands them back to the starting screen as a result. A full pick fills the three fields
 * and the summary line; 确定 checks both parts before setResult and finish. Back finishes with no
 * result, so the caller receives RESULT_CANCELED and no data.
 */
package com.brimevio.smallgreedycat.view.activty.home;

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
import com.brimevio.smallgreedycat.model.utils.ToastUtil;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;
import com.common.control.pickerutils.CommonPickerUtils;
import com.common.view.dialog.picker.addresspick.CommonAddressPickTask;
import com.common.view.dialog.picker.datepicker.entity.City;
import com.common.view.dialog.picker.datepicker.entity.County;
import com.common.view.dialog.picker.datepicker.entity.Province;

/**
 * 选择地址
 * Started for result by PublishFoodNormalActivity (request 100). The user picks the
 * province/city/district with the address picker and types the street; 确定 returns result code
 * PublishFoodNormalActivity.RESULT_CODE_INPUTTIPS (101) with String "provinceName", "cityName",
 * "adName" and "snippet".
 */
public class InputTipsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back_view;
    private TextView tv_title, tv_right;
    private LinearLayout ll_area;
    private TextView tv_area;
    private EditText edt_snippet;

    /**
     * Names from the last full pick; null until then, which submit treats as missing.
     */
    private String province;
    private String city;
    private String county;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout draws under a translucent status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_input_tips);
        initView();
    }

    private void initView() {
        back_view = findViewById(R.id.back_view);
        tv_title = findViewById(R.id.tv_title);
        tv_right = findViewById(R.id.tv_right);
        ll_area = findViewById(R.id.ll_area);
        tv_area = findViewById(R.id.tv_area);
        edt_snippet = findViewById(R.id.edt_snippet);
        tv_title.setText("选择地址");
        tv_right.setText("确定");
        back_view.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        ll_area.setOnClickListener(this);
    }

    //地址选择器
    private void showAddressPicker() {
        // Opens on the last pick; with none yet the helper starts at its default region.
        CommonPickerUtils.showAddressPicker(this, province, city, county, new CommonAddressPickTask.Callback() {
            @Override
            public void onAddressInitFailed() {
                // Shown when the picker's region data cannot be loaded; the fields keep their
                // earlier values.
                ToastUtil.showToast("数据初始化失败");
            }

            @Override
            public void onAddressPicked(Province provinceItem, City cityItem, County countyItem) {
                // Only a full province/city/district pick is accepted.
                if (provinceItem != null && cityItem != null && countyItem != null) {
                    province = provinceItem.getName();
                    city = cityItem.getName();
                    county = countyItem.getName();
                    // Plain concatenation with no separator, e.g. 广东省, 广州市 and 天河区 show as
                    // 广东省广州市天河区.
                    tv_area.setText(province + city + county);
                } else {
                    ToastUtil.showToast("选择地址格式错误");
                }
            }
        });
    }

    private void submit() {
        // The region is checked before the street text, so a user with neither sees only the
        // region message.
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(county)) {
            ToastUtil.showToast("请选择省市区");
            return;
        }
        // trim drops surrounding spaces, so a street of only spaces counts as empty and nothing is
        // returned.
        String snippet = edt_snippet.getText().toString().trim();
        if (TextUtils.isEmpty(snippet)) {
            ToastUtil.showToast("请输入详细地址");
            return;
        }
        Intent intent = new Intent();
        // These extra names are the keys PublishFoodCouponActivity reads in onActivityResult;
        // renaming one here breaks that screen's address.
        intent.putExtra("provinceName", province);
        intent.putExtra("cityName", city);
        intent.putExtra("adName", county);
        intent.putExtra("snippet", snippet);
        // The result code, not RESULT_OK, marks an address result; the caller tests for this code
        // before its RESULT_OK check.
        setResult(PublishFoodNormalActivity.RESULT_CODE_INPUTTIPS, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.tv_right:
                submit();
                break;
            case R.id.ll_area:
                showAddressPicker();
                break;
        }
    }
}
