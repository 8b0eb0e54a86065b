/*
 * Builds a three-wheel year, month and day picker bounded by a start and an end date, and rebuilds
 * the lower wheels whenever a higher one moves. The range and selection setters only store values,
 * and makeCenterView reads them when it builds the wheels, so they must be set before the view is
 * made. The years, months and days lists are shared by the fill methods, the wheel listeners and
 * the getters. The selected wheel texts are parsed back into numbers to chain year into month and
 * month into day. onSubmit hands the three shown strings to the pick listener.
 */
package com.common.view.dialog.picker.datepicker.picker;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.view.dialog.picker.basepicker.WheelPicker;
import com.common.view.dialog.picker.basepicker.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 年月日选择器：three wheels limited to [rangeStart, rangeEnd]. The month and day lists follow
 * the chosen year and month. 确定 reports year "yyyy", month "MM" and day "dd".
 */
public class DatePicker extends WheelPicker {

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }

    /**
     * Range bounds as a 1-based year, month and day; by default the range spans whole years from
     * startYear through endYear.
     */
    private int startYear = 1900, startMonth = 1, startDay = 1;
    private int endYear = 2100, endMonth = 12, endDay = 31;
    /**
     * The initial selection, set to today by the constructor and read once when the wheels are
     * built.
     */
    private int selectedYear, selectedMonth, selectedDay;
    /**
     * When true, moving the year or month wheel sends the lower wheels to their first entry; when
     * false, their previous values are passed on as the items to keep.
     */
    private boolean resetWhileWheel = true;
    private OnYearMonthDayPickListener onDatePickListener;
    private OnWheelListener onWheelListener;

    private WheelView yearView, monthView, dayView;
    /**
     * Backing lists for the three wheels; they are cleared and refilled in place, and the
     * listeners read them to report the selected text.
     */
    private final List<String> years = new ArrayList<>();
    private final List<String> months = new ArrayList<>();
    private final List<String> days = new ArrayList<>();

    public DatePicker(Activity activity) {
        super(activity);
        Calendar calendar = Calendar.getInstance();
        selectedYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so 1 is added to match the 1-based months used everywhere
        // else here.
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Only stores the lower bound; it takes effect when makeCenterView builds the wheels and
     * whenever the year listener recomputes the months.
     */
    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    /**
     * Stored for makeCenterView, which clamps the year into the range: with the default range,
     * 1850 gives max(1900, min(2100, 1850)) and the picker opens on 1900.
     */
    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    /**
     * true: 滚动年时月、日回到第一项；false: 尽量保留原来的月、日
     */
    public void setResetWhileWheel(boolean resetWhileWheel) {
        this.resetWhileWheel = resetWhileWheel;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.onDatePickListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        this.onWheelListener = listener;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);

        yearView = createWheelView();
        monthView = createWheelView();
        dayView = createWheelView();
        // Wheels and labels alternate in one horizontal row: year, 年, month, 月, day, 日.
        layout.addView(yearView, wheelLayoutParams());
        layout.addView(makeLabel("年"));
        layout.addView(monthView, wheelLayoutParams());
        layout.addView(makeLabel("月"));
        layout.addView(dayView, wheelLayoutParams());
        layout.addView(makeLabel("日"));

        // years of the range; an out-of-range selection starts on the nearest end
        years.clear();
        for (int y = startYear; y <= endYear; y++) {
            years.add(String.valueOf(y));
        }
        int year = Math.max(startYear, Math.min(endYear, selectedYear));
        yearView.setItems(years);
        // The index is the offset from startYear, because years holds every year from startYear
        // upward.
        yearView.setSelectedIndex(year - startYear);
        // The months are filled before the days, because fillDays reads the month back from the
        // freshly filled month wheel through currentMonth.
        fillMonths(year, selectedMonth);
        fillDays(year, currentMonth(), selectedDay);

        yearView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                int y = startYear + index;
                // Both values are read before the lists are replaced; -1 tells the fill methods to
                // select the first entry instead.
                int keepMonth = resetWhileWheel ? -1 : currentMonth();
                int keepDay = resetWhileWheel ? -1 : currentDay();
                fillMonths(y, keepMonth);
                // currentMonth is read after fillMonths, so the day list follows the month that
                // the new list actually shows.
                fillDays(y, currentMonth(), keepDay);
                if (onWheelListener != null) {
                    onWheelListener.onYearWheeled(index, years.get(index));
                }
            }
        });
        monthView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                // The year comes from the year wheel and the month from this wheel's new
                // selection; the day is kept or reset the same way as in the year listener.
                fillDays(currentYear(), currentMonth(), resetWhileWheel ? -1 : currentDay());
                if (onWheelListener != null) {
                    onWheelListener.onMonthWheeled(index, months.get(index));
                }
            }
        });
        dayView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                if (onWheelListener != null) {
                    onWheelListener.onDayWheeled(index, days.get(index));
                }
            }
        });
        return layout;
    }

    private TextView makeLabel(String text) {
        TextView label = new TextView(activity);
        label.setText(text);
        label.setTextColor(textColorFocus);
        label.setTextSize(16);
        label.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return label;
    }

    /**
     * @param keepMonth the month to keep selected, or -1 for the first one
     */
    private void fillMonths(int year, int keepMonth) {
        // Months are clipped only in the boundary years: with startMonth 3, the start year lists
        // 03 to 12, while a year in the middle of the range lists 01 to 12.
        int first = year == startYear ? startMonth : 1;
        int last = year == endYear ? endMonth : 12;
        months.clear();
        for (int m = first; m <= last; m++) {
            months.add(two(m));
        }
        monthView.setItems(months);
        // The wheel index is the month minus the first listed month: keeping month 5 in a list
        // that starts at 3 selects index 2.
        monthView.setSelectedIndex(keepMonth < 0 ? 0 : keepMonth - first);
    }

    /**
     * @param keepDay the day to keep selected, or -1 for the first one
     */
    private void fillDays(int year, int month, int keepDay) {
        // The first day is clipped only in the exact start year and month, and the last day only
        // in the exact end year and month.
        int first = (year == startYear && month == startMonth) ? startDay : 1;
        // The real month length comes from Calendar, so February follows leap years.
        int last = daysOfMonth(year, month);
        if (year == endYear && month == endMonth) {
            last = Math.min(last, endDay);
        }
        days.clear();
        for (int d = first; d <= last; d++) {
            days.add(two(d));
        }
        dayView.setItems(days);
        // Same offset rule as for months: keeping day 10 in a list that starts at day 5 selects
        // index 5.
        dayView.setSelectedIndex(keepDay < 0 ? 0 : keepDay - first);
    }

    private int currentYear() {
        // Parses the wheel text back into a number; this works because every item is a plain or
        // zero-padded decimal.
        return Integer.parseInt(yearView.getSelectedItem());
    }

    private int currentMonth() {
        return Integer.parseInt(monthView.getSelectedItem());
    }

    private int currentDay() {
        return Integer.parseInt(dayView.getSelectedItem());
    }

    private static int daysOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time fields, so only the given year, month and first day define
        // the date; the month is converted to Calendar's 0-based form.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static String two(int value) {
        // Pads to two digits, so 3 becomes "03"; the fixed locale keeps the output independent of
        // the device's locale.
        return String.format(Locale.CHINA, "%02d", value);
    }

    @Override
    protected void onSubmit() {
        if (onDatePickListener != null) {
            onDatePickListener.onDatePicked(yearView.getSelectedItem(), monthView.getSelectedItem(), dayView.getSelectedItem());
        }
    }
}
