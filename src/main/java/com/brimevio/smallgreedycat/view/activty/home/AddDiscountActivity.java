/*
 * Form for creating a discount coupon. The user enters a count, a discount value and a threshold,
 * then picks a start and an end time through two chained date-time dialogs, and submits.
 * selectTimeDialog fills startDateParam and endDateParam, and submit requires both. submit checks
 * the fields in order and stops at the first failure with a toast. When every check passes, it
 * sends everything with the stored juid to Api.addCoupons2. On a non-null reply it returns
 * RESULT_OK with the new coupon id and closes.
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
import android.widget.TextView;

import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.AddCoupons_SC;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.model.utils.StringUtil;
import com.brimevio.smallgreedycat.model.utils.ToastUtil;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;
import com.brimevio.smallgreedycat.view.widget.datachoice.ymddialog.DatePickerDialog;
import com.brimevio.smallgreedycat.view.widget.datachoice.ymddialog.DateTimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 添加折扣卷页面
 * */
public class AddDiscountActivity extends BaseActivity implements View.OnClickListener{

    private EditText edt_couponsNum, edt_couponsCond1, edt_couponsCond2;
    private ImageView back_view;
    private TextView tv_title, tv_right,btn_selectTime;
    private String TAG = "AddDiscountActivity";
    /**
     * Today's date in yyyy.MM.dd form, refreshed each time the picker opens and used as the start
     * dialog's preselected date.
     */
    String currntData = "";
    /**
     * Replaced by the chosen start day, so the end dialog opens on the start date.
     */
    String mInitData = "2018.08.25";
    /**
     * Start of the chosen start day in epoch millis, kept between the two nested dialog callbacks.
     */
    long startTime = 0;

    /**
     * Both stay empty until a valid start/end pair is chosen, and submit refuses to send while
     * either is empty. Both use the yyyy-MM-dd HH:mm:ss format.
     */
    String startDateParam = "";
    String endDateParam = "";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_adddiscount);
        initView();
    }

    private void initView() {
        back_view = findViewById(R.id.back_view);
        tv_title = findViewById(R.id.tv_title);
        tv_right = findViewById(R.id.tv_right);
        edt_couponsNum = findViewById(R.id.edt_couponsNum);
        edt_couponsCond1 = findViewById(R.id.edt_couponsCond1);
        edt_couponsCond2 = findViewById(R.id.edt_couponsCond2);

        tv_title.setText("添加折扣卷 ");
        tv_right.setText("提交");

        back_view.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        btn_selectTime = findViewById(R.id.btn_selectTime);
        btn_selectTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_view:
                finish();
                break;
            case R.id.btn_selectTime:
                selectTimeDialog();
                break;
            case R.id.tv_right:
                submit();
                break;

        }
    }

    private void submit() {
        String couponsNum = edt_couponsNum.getText().toString();

        // The count must pass StringUtil's numeric check before parseInt. A count of "0" passes
        // this check and is rejected just below.
        if (!StringUtil.isNumeric(couponsNum)) {
            ToastUtil.showToast("您输入的优惠券个数格式不正确");
            return;
        }
        int couponsCount = Integer.parseInt(couponsNum);
        if (couponsCount <= 0) {
            ToastUtil.showToast("折扣卷个数必须大于零");
            return;
        }

        String couponsCond1 = edt_couponsCond1.getText().toString();
        String couponsCond2 = edt_couponsCond2.getText().toString();
        String beginTime = startDateParam;
        String endTime = endDateParam;

        if (!StringUtil.isDoubleOrFloat(couponsCond1)) {
            ToastUtil.showToast("您输入的折扣格式不正确");
            return;
        }
        // Accepts values strictly between 0 and 10: "8.5" passes, while "0" and "10" fail.
        if (Double.parseDouble(couponsCond1) <= 0 || Double.parseDouble(couponsCond1) >= 10) {
            ToastUtil.showToast("折扣范围不合理（1-9）");
            return;
        }
        if (!StringUtil.isDoubleOrFloat(couponsCond2)) {
            ToastUtil.showToast("您输入的优惠条件格式不正确");
            return;
        } else {
            double couponsCond2Value = Double.parseDouble(couponsCond2);
            if (couponsCond2Value <= 0) {
                ToastUtil.showToast("优惠券条件必须大于零");
                return;
            }
        }

        // Dates are checked last, so field errors are reported before a missing date.
        if (TextUtils.isEmpty(beginTime) || TextUtils.isEmpty(endTime)) {
            ToastUtil.showToast("请选择日期");
            return;
        }

        String juid = (String) SPUtils.get("juid", "");
        // The count is parsed again and turned back into text, so a count such as "007" that
        // passed the check would be sent as "7".
        int couponsNums = Integer.parseInt(couponsNum);
        String couponsNumParam = "" + couponsNums;

        Api.getDefault().addCoupons2(juid, couponsNumParam, couponsCond1, couponsCond2, beginTime, endTime)
                .compose(RxHelper.<AddCoupons_SC>handleResult())
                .subscribe(new RxObserver<AddCoupons_SC>(this) {
                    @Override
                    public String _onMessage() {
                        return null;
                    }

                    @Override
                    public void _onNext(AddCoupons_SC addCoupons_sc) {
                        // Drops the reply if the screen closed while the request was in flight.
                        if (isFinishing()) {return;}
                        if (addCoupons_sc == null) {
                            return;
                        }
                        // The new coupon id is handed back to the caller.
                        setResult(RESULT_OK, new Intent().putExtra("couponsId", addCoupons_sc.getCouponsId()));
                        finish();
                    }

                    @Override
                    public void _onError() {

                    }
                });
    }

    private void selectTimeDialog() {


        // Opens the start dialog first. The end dialog is shown only from inside its callback, so
        // the start is always picked before the end.
        currntData = new SimpleDateFormat("yyyy.MM.dd").format(new Date(System.currentTimeMillis()));
        //开始日期
        showTimeDialog("选择开始时间",1990, 2050,  currntData, new FullReductionActivity.TimeSelectLensenter() {
            @Override
            public void backTimeYMDHM(String yyyyMMddHHmm, String yyyyMMdd) {
                //再次传递最新时间选择日期的新值
                mInitData = yyyyMMdd;
                //开始日期,start
                try {
                    // The date-only pattern reads just the leading yyyy.MM.dd part of the full
                    // string. So startTime is midnight of the chosen day, and the picked hour and
                    // minute are dropped.
                    Date mDate = new SimpleDateFormat("yyyy.MM.dd").parse(yyyyMMddHHmm);
                    startTime = mDate.getTime();
                    //弹出结束时间日期

                    showTimeDialog("选择结束时间",1990, 2050, mInitData, new FullReductionActivity.TimeSelectLensenter() {
                        @Override
                        public void backTimeYMDHM(String yyyyMMddHHmm, String yyyyMMdd) {
                            //结束日期选择执行
                            //end
                            try {
                                // The end pick keeps its hour and minute. Example: start 15:30 and
                                // end 10:00 on the same day compare as 00:00 against 10:00, so the
                                // pair is accepted.
                                Date dateEnd = new SimpleDateFormat("yyyy.MM.dd HH:mm").parse(yyyyMMddHHmm);
                                long endTime = dateEnd.getTime();
                                // When a pair is rejected, the earlier startDateParam and
                                // endDateParam stay as they were, so a previously accepted choice
                                // still stands.
                                if (endTime < startTime) {
                                    ToastUtil.showToast("开始时间不能大于结束时间");
                                } else {
                                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                    // The start is sent as its day at 00:00:00, and the end as its
                                    // chosen hour and minute with zero seconds.
                                    startDateParam = sdf2.format(new Date(startTime));
                                    endDateParam = sdf2.format(new Date(endTime));

                                    btn_selectTime.setText(startDateParam + " - " +endDateParam);

                                }

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Builds a day-mode picker limited to minYear..maxYear and preselected at chosenData. On
     * completion it passes two strings to the callback: the date with hour:minute, and the date
     * alone.
     */
    private void showTimeDialog(String title, int minYear, int maxYear, String chosenData, FullReductionActivity.TimeSelectLensenter timeSelectLensenter) {
        DateTimePickerDialog dialog = new DatePickerDialog.Builder(this, new DatePickerDialog.OnDatePickedListener() {
            @Override
            public void onDateTimePickCompleted(int year, int month, int day, int hour, int minute) {
                //返回选择的时间值
                timeSelectLensenter.backTimeYMDHM(year + "." + String.format("%2d", month) + "." + String.format("%2d", day) + " " + String.format("%2d", hour) + ":" + String.format("%2d", minute), year + "." + String.format("%2d", month) + "." + String.format("%2d", day));

            }

            @Override
            public void onDatePickCompleted(int year, int monthOfYear, int dayOfMonth, String date) {
            }
        })
                .textTitle(title).minYear(minYear).maxYear(maxYear).minDay(1).minMonth(1)
                .setMode(DatePickerDialog.DatePickerMode.DAY)
                .dateChose(chosenData)
                .Timebuild();
        dialog.showDialog(this);
    }


    /**
     * 选择时间回调接口
     */
    public interface TimeSelectLensenter {
        void backTimeYMDHM(String yyyyMMddHHmm, String yyyyMMdd);
    }
}
