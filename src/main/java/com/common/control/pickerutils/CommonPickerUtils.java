/*
 * Configures and shows a wheel date picker and starts an address-picking task, returning results
 * only through the listener or callback passed in. The date picker is limited to 1900-01-01
 * through 2100-12-31, and an invalid preselection falls back to today. The address task falls back
 * to a fixed default region when any of the three parts is missing.
 */
package com.common.control.pickerutils;

import android.app.Activity;
import android.text.TextUtils;

import com.common.view.dialog.picker.addresspick.CommonAddressPickTask;
import com.common.view.dialog.picker.basepicker.util.ConvertUtils;
import com.common.view.dialog.picker.datepicker.picker.DatePicker;
import com.example.common_libs.R;

import java.util.Calendar;

public class CommonPickerUtils {

    /**
     * 时间选择器 【年月日】
     * @param activity
     */
    public static void showYearMonthDayPicker(Activity activity , int year, int month,int day, DatePicker.OnYearMonthDayPickListener onYearMonthDayPickListener){
        DatePicker picker = new DatePicker(activity);
        picker.setCanceledOnTouchOutside(true);
        picker.setUseWeight(true);
        picker.setTopPadding(ConvertUtils.toPx(activity, 6));
        picker.setRangeEnd(2100, 12, 31);
        picker.setRangeStart(1900, 1, 1);
        // Each field is checked on its own, so 2023-2-31 passes this test. Only values outside the
        // year, month or day ranges, such as year 1899 or month 0, fall back to today.
        if(year >= 1900  && year <= 2100 && month >= 1 && month <=12 && day >= 1 && day <= 31)
            picker.setSelectedItem(year, month, day);// 指定当前时间
        else {
            Calendar calendar = Calendar.getInstance();
            picker.setSelectedItem(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH));// 指定当前时间
        }
        picker.setResetWhileWheel(false);
        picker.setOffset(2);
        picker.setContentPadding(20, 0);

        picker.setTopHeight(50);
        picker.setTopBackgroundResource(R.drawable.common_datepicker_topview);
        picker.setCancelTextColor(0xFF333333);
        picker.setSubmitTextColor(0xFF4CD489);
        picker.setTopLineColor(0xFFEEEEEE);
        picker.setDividerColor(0xFFEEEEEE);

        picker.setOnDatePickListener(onYearMonthDayPickListener);
        // All three wheel handlers are empty, so only the date pick listener reports a result.
        picker.setOnWheelListener(new DatePicker.OnWheelListener(){

            @Override
            public void onYearWheeled(int index, String year) {
            }

            @Override
            public void onMonthWheeled(int index, String month) {
            }

            @Override
            public void onDayWheeled(int index, String day) {
            }
        });
        picker.show();
    }
    /**
     * 时间选择器 【年月日】
     * @param activity
     */
    public static void showYearMonthDayPicker(Activity activity , DatePicker.OnYearMonthDayPickListener onYearMonthDayPickListener){
        Calendar calendar = Calendar.getInstance();
        // Today's date always passes the range check above for years 1900 through 2100, so the
        // picker opens on today.
        showYearMonthDayPicker(activity, calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH) + 1,calendar.get(Calendar.DAY_OF_MONTH), onYearMonthDayPickListener);
    }


    /**
     *      地址选择器
     *
     * @param activity
     */
    public static void showAddressPicker(Activity activity, String province , String city , String county, CommonAddressPickTask.Callback addressCallback){

        CommonAddressPickTask task = new CommonAddressPickTask(activity);
        task.setHideProvince(false);
        task.setHideCounty(false);

        task.setCallback(addressCallback);
        //默认：广东省 广州市 白云区
        if(TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(county)){
            province = "广东省";
            city = "广州市";
            county = "白云区";
        }

        // The three names are passed in province, city, county order, and the callback registered
        // above receives the pick.
        task.execute(province,city,county);
    }
}
