/*
 * Extends the date picker with hour and minute wheels, which are filled after the parent's
 * onCreate has set the layout and the date wheels. It overrides onConfirm to report the time as
 * well.
 */
package com.brimevio.smallgreedycat.view.widget.datachoice.ymddialog;

import android.os.Bundle;
import android.view.View;

import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.view.widget.datachoice.ymdhms.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日期 + 时间选择框：the date wheels of DatePickerDialog plus hour (0-23) and minute (0-59),
 * starting on the current time. 确定 reports onDateTimePickCompleted(year, month (1-based), day,
 * hour, minute).
 */
public class DateTimePickerDialog extends DatePickerDialog {

    private WheelView hourWheel, minuteWheel;

    protected DateTimePickerDialog(Builder builder) {
        super(builder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: it sets the content view that holds the hour and minute wheels found
        // below.
        super.onCreate(savedInstanceState);
        hourWheel = findViewById(R.id.wv_hour);
        minuteWheel = findViewById(R.id.wv_minute);
        hourWheel.setVisibility(View.VISIBLE);
        minuteWheel.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_hourLabel).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_minuteLabel).setVisibility(View.VISIBLE);

        List<String> hours = new ArrayList<>();
        for (int h = 0; h < 24; h++) {
            hours.add(two(h));
        }
        List<String> minutes = new ArrayList<>();
        for (int m = 0; m < 60; m++) {
            minutes.add(two(m));
        }
        Calendar now = Calendar.getInstance();
        hourWheel.setItems(hours);
        // Both lists start at 00, so an index equals its value, e.g. 14:05 selects hour index 14
        // and minute index 5.
        hourWheel.setSelectedIndex(now.get(Calendar.HOUR_OF_DAY));
        minuteWheel.setItems(minutes);
        minuteWheel.setSelectedIndex(now.get(Calendar.MINUTE));
    }

    @Override
    protected void onConfirm() {
        if (builder.listener != null) {
            // Hour and minute are the selected indexes, which equal the values because both lists
            // count from 00; onDatePickCompleted is not called here.
            builder.listener.onDateTimePickCompleted(getYear(), getMonth(), getDay(),
                    hourWheel.getSelectedIndex(), minuteWheel.getSelectedIndex());
        }
    }
}
