/*
 * Shows a date picker anchored to the bottom of the screen. onCreate builds its wheels from the
 * Builder's range and initial date, then keeps them consistent: a year change refills months and
 * days, and a month change refills days. Month and day lists shrink at the lower bound, so no date
 * before minYear.minMonth.minDay can be picked. Values are read back by parsing the wheels'
 * selected strings, and 确定 dismisses the dialog before handing them to the builder's listener.
 */
package com.brimevio.smallgreedycat.view.widget.datachoice.ymddialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.view.widget.datachoice.ymdhms.wheel.WheelView;
import com.common.view.dialog.picker.basepicker.widget.WheelView.OnItemSelectListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 底部日期选择框：year / month / day wheels (DAY mode) or year / month (MONTH mode), from
 * minYear.minMonth.minDay up to the end of maxYear, starting on the dateChose date
 * ("yyyy.MM.dd"; today when it cannot be read). Built with DatePickerDialog.Builder.
 * 确定 reports through the builder's OnDatePickedListener, months 1-based.
 */
public class DatePickerDialog extends Dialog {

    /**
     * DAY：年月日三个滚轮；MONTH：年月两个滚轮
     */
    public enum DatePickerMode {
        DAY, MONTH
    }

    public interface OnDatePickedListener {
        /**
         * DateTimePickerDialog calls this one, with the hour and minute wheels' indexes; the plain
         * date dialog calls the other method.
         */
        void onDateTimePickCompleted(int year, int month, int day, int hour, int minute);

        /**
         * dateDesc is "yyyy-MM-dd" built from the same numbers, e.g. 2018, 8, 5 gives
         * "2018-08-05"; in MONTH mode the day is 1.
         */
        void onDatePickCompleted(int year, int month, int day, String dateDesc);
    }

    /**
     * The dialog keeps a reference to this builder: the constructor reads dateChose, and onCreate
     * and onConfirm read the other fields.
     */
    public static class Builder {
        Context context;
        OnDatePickedListener listener;
        String title = "";
        int minYear = 1900;
        int maxYear = 2100;
        int minMonth = 1;
        int minDay = 1;
        DatePickerMode mode = DatePickerMode.DAY;
        String dateChose;

        public Builder(Context context, OnDatePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder textTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder minYear(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public Builder maxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        public Builder minMonth(int minMonth) {
            this.minMonth = minMonth;
            return this;
        }

        public Builder minDay(int minDay) {
            this.minDay = minDay;
            return this;
        }

        public Builder setMode(DatePickerMode mode) {
            this.mode = mode;
            return this;
        }

        /**
         * 初始日期，如 "2018.08.25"
         */
        public Builder dateChose(String date) {
            this.dateChose = date;
            return this;
        }

        /**
         * 带时、分滚轮的选择框
         */
        public DateTimePickerDialog Timebuild() {
            // dateChose is parsed in the dialog's constructor, so it must be set before this call.
            return new DateTimePickerDialog(this);
        }
    }

    protected final Builder builder;
    protected WheelView yearWheel, monthWheel, dayWheel;
    /**
     * Start values for the wheels: today's date unless dateChose matches; the month is 1-based.
     */
    private int initYear, initMonth, initDay;

    protected DatePickerDialog(Builder builder) {
        super(builder.context, R.style.MyDialogStyle);
        this.builder = builder;
        Calendar now = Calendar.getInstance();
        initYear = now.get(Calendar.YEAR);
        initMonth = now.get(Calendar.MONTH) + 1;
        initDay = now.get(Calendar.DAY_OF_MONTH);
        // the date may come as "2018.08.25" or with space padding such as "2018. 8. 5"
        if (builder.dateChose != null) {
            // find() takes the first four digits, then the next two numbers past any non-digit
            // separators, e.g. "2018. 8. 5" gives 2018, 8, 5; with no match the dialog opens on
            // today.
            Matcher m = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})").matcher(builder.dateChose);
            if (m.find()) {
                initYear = Integer.parseInt(m.group(1));
                initMonth = Integer.parseInt(m.group(2));
                initDay = Integer.parseInt(m.group(3));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_picker_dialog);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Clears the decor padding so the MATCH_PARENT width below can reach the screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        ((TextView) findViewById(R.id.tv_dateTitle)).setText(builder.title);
        findViewById(R.id.tv_dateCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_dateConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onConfirm();
            }
        });

        yearWheel = findViewById(R.id.wv_year);
        monthWheel = findViewById(R.id.wv_month);
        dayWheel = findViewById(R.id.wv_day);
        // In MONTH mode the day wheel is hidden but still filled below, and getDay reports 1.
        if (builder.mode == DatePickerMode.MONTH) {
            dayWheel.setVisibility(View.GONE);
            findViewById(R.id.tv_dayLabel).setVisibility(View.GONE);
        }

        List<String> years = new ArrayList<>();
        for (int y = builder.minYear; y <= builder.maxYear; y++) {
            years.add(String.valueOf(y));
        }
        yearWheel.setItems(years);
        // The index is the offset from minYear, e.g. 2018 with minYear 1900 is index 118.
        yearWheel.setSelectedIndex(initYear - builder.minYear);
        // Months are filled before days because fillDays reads the month wheel for the selected
        // year.
        fillMonths(initMonth);
        fillDays(initDay);

        yearWheel.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                // The current month is read before the month list is replaced, and the day is read
                // before the day list is replaced, so both carry over into the new lists.
                fillMonths(getMonth());
                fillDays(getDay());
            }
        });
        monthWheel.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                fillDays(getDay());
            }
        });
    }

    /**
     * 月份列表随年份变（最小年份从 minMonth 起），尽量保留 keepMonth
     */
    private void fillMonths(int keepMonth) {
        // Only the lowest year starts at minMonth, e.g. minYear 2018 with minMonth 3 lists
        // "03".."12", and keepMonth 5 becomes index 2.
        int first = getYear() == builder.minYear ? builder.minMonth : 1;
        List<String> months = new ArrayList<>();
        for (int m = first; m <= 12; m++) {
            months.add(two(m));
        }
        monthWheel.setItems(months);
        monthWheel.setSelectedIndex(keepMonth - first);
    }

    /**
     * 日列表随年月变（最小年月从 minDay 起），尽量保留 keepDay
     */
    private void fillDays(int keepDay) {
        int year = getYear();
        int month = getMonth();
        // Days start at minDay only in the lowest year's lowest month; the last day comes from the
        // calendar, so February 2020 ends at 29.
        int first = (year == builder.minYear && month == builder.minMonth) ? builder.minDay : 1;
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields so only the year, the month and day 1 count;
        // Calendar months are 0-based, hence month - 1.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int last = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<String> days = new ArrayList<>();
        for (int d = first; d <= last; d++) {
            days.add(two(d));
        }
        dayWheel.setItems(days);
        dayWheel.setSelectedIndex(keepDay - first);
    }

    protected static String two(int value) {
        // Zero-pads to two digits with a fixed locale so the text does not depend on the device
        // locale, e.g. 5 gives "05".
        return String.format(Locale.CHINA, "%02d", value);
    }

    protected int getYear() {
        // Wheel items are zero-padded text, so parsing turns "08" back into 8.
        return Integer.parseInt(yearWheel.getSelectedItem());
    }

    protected int getMonth() {
        return Integer.parseInt(monthWheel.getSelectedItem());
    }

    protected int getDay() {
        return builder.mode == DatePickerMode.MONTH ? 1 : Integer.parseInt(dayWheel.getSelectedItem());
    }

    /**
     * 点了确定
     */
    protected void onConfirm() {
        if (builder.listener != null) {
            int year = getYear();
            int month = getMonth();
            int day = getDay();
            builder.listener.onDatePickCompleted(year, month, day, year + "-" + two(month) + "-" + two(day));
        }
    }

    public void showDialog(Activity activity) {
        // Skips showing when the activity is gone or finishing, since the dialog needs a live
        // window.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        show();
    }
}
