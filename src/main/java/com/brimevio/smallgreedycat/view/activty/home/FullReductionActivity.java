/*
 * Collects a coupon's count, amount, two condition values and validity period, and submits them to
 * the server. The period is picked through two chained dialogs: the start picker's answer opens
 * the end picker, and only a valid pair is stored in the fields that submit later reads. submit
 * checks the inputs in a fixed order and stops at the first failure with a toast. On success it
 * hands the new couponsId back to the caller with RESULT_OK and closes.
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
 * 添加优惠卷
 */
public class FullReductionActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back_view;
    private TextView tv_title;
    private TextView tv_right;

    private TextView btn_selectTime;
    private EditText edt_couponsNum;//优惠券个数
    private EditText edt_couponsAmt;//金额
    /**
     * The two condition values: submit requires both to be positive, with couponsCond1 strictly
     * greater than couponsCond2.
     */
    private EditText edt_couponsCond1;
    private EditText edt_couponsCond2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_fullreduction);
        initView();
    }

    private void initView() {
        back_view = findViewById(R.id.back_view);
        tv_title = findViewById(R.id.tv_title);
        tv_right = findViewById(R.id.tv_right);
        btn_selectTime = findViewById(R.id.btn_selectTime);
        edt_couponsNum = findViewById(R.id.edt_couponsNum);
        edt_couponsAmt = findViewById(R.id.edt_couponsAmt);
        edt_couponsCond1 = findViewById(R.id.edt_couponsCond1);
        edt_couponsCond2 = findViewById(R.id.edt_couponsCond2);

        tv_title.setText("添加满减卷");
        tv_right.setText("提交");
        back_view.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        btn_selectTime.setOnClickListener(this);

        // Today's date, as yyyy.MM.dd, seeds the start picker so it opens on the current day.
        Date nowDate = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        currntData = simpleDateFormat.format(nowDate);
    }

    private String TAG = "FullReductionActivity";

    @Override
    public void onClick(View v) {
        // Clicks from the back arrow, the submit text and the date button all arrive here and are
        // told apart by view id.
        switch (v.getId()) {
            case R.id.tv_right://提交
                submit();
                break;
            case R.id.back_view://返回
                finish();
                break;
            case R.id.btn_selectTime://选择时间
                selectTimeDialog();
                break;
        }
    }


    private String initStartDateTime = "2013年9月3日 14:44";
    private String initEndDateTime = "2014年8月23日 17:44";
    private void selectTimeDialog() {
        // The start picker opens on today. Its answer is parsed as a date, and then the end picker
        // opens on the chosen start day.
        showTimeDialog("选择开始时间", 1990, 2050, currntData, new TimeSelectLensenter() {
            @Override
            public void backTimeYMDHM(String time_HM, String initDate) {
                mInitData = initDate;
                try {
                    SimpleDateFormat fdate = new SimpleDateFormat("yyyy.MM.dd");
                    // Parsing with the date-only pattern reads just the leading date of time_HM.
                    // startTime is therefore midnight of the chosen day, and any hour and minute
                    // picked are dropped.
                    Date date = fdate.parse(time_HM);
                    startTime = date.getTime();
                    // The end picker is opened from inside the start callback, so the end is
                    // always chosen after the start and compared against the startTime just set.
                    showTimeDialog("选择结束时间", 1990, 2050, mInitData, new TimeSelectLensenter() {
                        @Override
                        public void backTimeYMDHM(String endTime_HM, String initDate) {
                            try {
                                SimpleDateFormat fdate = new SimpleDateFormat("yyyy.MM.dd HH:mm");
                                // The end keeps its hour and minute. Only an end strictly before
                                // startTime is rejected: picking the same day for both passes,
                                // because the start is that day's midnight and the end is at or
                                // after it.
                                Date endDate = fdate.parse(endTime_HM);
                                long endLongTime = endDate.getTime();

                                // A rejected pair changes nothing, so an earlier valid range stays
                                // on the button and in the params.
                                if (endLongTime < startTime) {
                                    ToastUtil.showToast("开始时间不能大于结束时间");
                                } else {
                                    // Both ends are stored as yyyy-MM-dd HH:mm:ss, the form that
                                    // submit sends. Because of the date-only parse above, the
                                    // start always reads 00:00:00.
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    startDateParam = simpleDateFormat.format(new Date(startTime));
                                    endDateParam = simpleDateFormat.format(new Date(endLongTime));
                                    btn_selectTime.setText(startDateParam + " - " + endDateParam);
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
     * Holds today's date, set in initView, as the start picker's initial date.
     */
    String currntData = "";
    /**
     * Initial date for the end picker, replaced by the chosen start day before the end picker
     * opens.
     */
    String mInitData = "2018.08.25";
    /**
     * Start of the range in epoch milliseconds; 0 until a start date has been parsed.
     */
    long startTime = 0;

    //选择时间控件
    public interface TimeSelectLensenter {
        /**
         * time_HM carries the date and the time; initDate carries only the date part, which seeds
         * the next picker.
         */
        void backTimeYMDHM(String time_HM, String initDate);
    }

    private void showTimeDialog(String title, final int minYear, final int maxYear, String initData, final TimeSelectLensenter timelistenter) {

        DateTimePickerDialog dialog = new DatePickerDialog.Builder(this, new DatePickerDialog.OnDatePickedListener() {
            @Override
            public void onDateTimePickCompleted(int year, int month, int day, int hour, int minute) {
                // Builds year.month.day for initDate, then appends hour:minute to make the full
                // value; both go to the listener in one call.
                String yearMonthDay = year + "." + String.format("%2d", month) + "." + String.format("%2d", day);
                String time_HM = yearMonthDay + " " + String.format("%2d", hour) + ":" + String.format("%2d", minute);

                timelistenter.backTimeYMDHM(time_HM, yearMonthDay);
            }

            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {

            }
        }).textTitle(title)
                .minYear(minYear)
                .maxYear(maxYear)
                .minDay(1)
                .minMonth(1)
                .setMode(DatePickerDialog.DatePickerMode.DAY)//显示三个 或者 两个的
                .dateChose(initData)
                .Timebuild();
        dialog.showDialog(this);
    }

    /**
     * Both stay empty until a valid range is picked, and submit refuses to send while either is
     * empty.
     */
    String startDateParam = "";
    String endDateParam = "";

    private void submit() {
        String couponsNumStr = edt_couponsNum.getText().toString();
        String couponsAmt = edt_couponsAmt.getText().toString();
        String couponsCond1 = edt_couponsCond1.getText().toString();
        String couponsCond2 = edt_couponsCond2.getText().toString();

        String startDate = startDateParam;
        String endData = endDateParam;

        // Checks run in this order and stop at the first failure: the count must be numeric and
        // above zero, the amount numeric and above zero, both conditions numeric and above zero,
        // couponsCond1 above couponsCond2, and both dates present. Example: a count of 0 gets the
        // count toast, and nothing after it is checked.
        if (!StringUtil.isNumeric(couponsNumStr)) {
            ToastUtil.showToast("您输入的个数格式不正确");
            return;
        }
        // Parsed only after the numeric check has passed.
        int couponsNum = Integer.parseInt(couponsNumStr);
        if (couponsNum <= 0) {
            ToastUtil.showToast("优惠券个数必须大于零");
            return;
        }
        if (!StringUtil.isDoubleOrFloat(couponsAmt)) {
            ToastUtil.showToast("您输入的金额格式不正确");
            return;
        }
        if (Double.parseDouble(couponsAmt) <= 0) {
            ToastUtil.showToast("优惠券金额不正确");
            return;
        }
        if (!StringUtil.isDoubleOrFloat(couponsCond1) || !StringUtil.isDoubleOrFloat(couponsCond2)) {
            ToastUtil.showToast("您输入满减格式不正确");
            return;
        }

        if (Double.parseDouble(couponsCond1) <= 0 || Double.parseDouble(couponsCond2) <= 0) {
            ToastUtil.showToast("满减金额需大于0");
            return;
        }

        // couponsCond1 must strictly exceed couponsCond2: 100 and 20 pass, while 20 and 20, or 20
        // and 100, are rejected.
        if (Double.parseDouble(couponsCond1) <= Double.parseDouble(couponsCond2)) {
            ToastUtil.showToast("优惠的金额需小于总金额");
            return;
        }

        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endData)) {
            ToastUtil.showToast("请选择日期");
            return;
        }
        //优惠卷提交接口
        String juid = (String) SPUtils.get("juid", "");
        // The count is sent as the parsed integer rendered back to text. The amounts are sent
        // exactly as typed: the 满 total as couponsCond2 (the threshold every card reads) and the
        // 减 amount as couponsCond1.
        String couponsNumParam = couponsNum + "";
        Api.getDefault().addCoupons1(juid, couponsNumParam, couponsAmt, couponsCond2, couponsCond1, startDate, endData)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<AddCoupons_SC>(FullReductionActivity.this) {
                    @Override
                    public void _onNext(AddCoupons_SC addCouponsSC) {
                        // A response for a closing screen is ignored. A null response leaves the
                        // screen open with no result set.
                        if (isFinishing()) return;

                        if (addCouponsSC != null) {
                            // The caller gets the new couponsId in the result intent together with
                            // RESULT_OK.
                            setResult(RESULT_OK, new Intent().putExtra("couponsId", addCouponsSC.getCouponsId()));
                            finish();
                        }
                    }

                    // A failed submit keeps the screen and its inputs as they are, so the form can
                    // be sent again.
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
