/*
 * Abstract base for bottom-sheet wheel dialogs. Subclasses supply the wheel area through
 * makeCenterView and the confirm action through onSubmit. They use createWheelView and
 * wheelLayoutParams so that every wheel shares the picker's offset, colours and width rule. show()
 * inflates the layout, applies the stored top-bar and padding settings, adds the subclass view,
 * and builds a new full-width dialog at the bottom of the screen. Setters called after show() take
 * effect on the next show().
 */
package com.common.view.dialog.picker.basepicker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.view.dialog.picker.basepicker.util.ConvertUtils;
import com.common.view.dialog.picker.basepicker.widget.WheelView;
import com.example.common_libs.R;

/**
 * 底部滚轮选择器的基类：a top bar (取消 / title / 确定) over the wheels that a subclass builds in
 * makeCenterView(). 确定 calls onSubmit() and closes; 取消 just closes. The style setters apply
 * when show() builds the dialog.
 */
public abstract class WheelPicker {

    protected Activity activity;
    private Dialog dialog;

    /**
     * Defaults for the dialog and the top bar. The protected fields are read by subclasses or by
     * createWheelView.
     */
    private boolean canceledOnTouchOutside = true;
    protected boolean useWeight = true;
    /**
     * In pixels, unlike the dp sizes below. It is applied to the left and right of the top bar.
     */
    private int topPadding;
    /**
     * Number of items shown on each side of the selected one. WheelView raises anything below 1 to
     * 1.
     */
    protected int offset = 2;
    private int contentPaddingLeftRight = 0;
    private int contentPaddingTopBottom = 0;
    /**
     * Top-bar height in dp, converted in show(): 40 dp at density 2 is 80 px.
     */
    private int topHeight = 40;
    /**
     * 0 keeps the layout's own background.
     */
    private int topBackgroundResource = 0;
    private int cancelTextColor = 0xFF333333;
    private int submitTextColor = 0xFFFF7261;
    private int topLineColor = 0xFFEEEEEE;
    protected int dividerColor = 0xFFEEEEEE;
    protected int textColorNormal = 0xFF999999;
    protected int textColorFocus = 0xFF333333;
    protected String title = "";

    public WheelPicker(Activity activity) {
        this.activity = activity;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * 各滚轮是否平分宽度
     */
    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    /**
     * 顶部栏左右内边距，单位 px
     */
    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    /**
     * 选中项上下各显示几项
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * 滚轮区域内边距，单位 dp
     */
    public void setContentPadding(int leftRight, int topBottom) {
        this.contentPaddingLeftRight = leftRight;
        this.contentPaddingTopBottom = topBottom;
    }

    /**
     * 顶部栏高度，单位 dp
     */
    public void setTopHeight(int topHeight) {
        this.topHeight = topHeight;
    }

    public void setTopBackgroundResource(int resId) {
        this.topBackgroundResource = resId;
    }

    public void setCancelTextColor(int color) {
        this.cancelTextColor = color;
    }

    public void setSubmitTextColor(int color) {
        this.submitTextColor = color;
    }

    public void setTopLineColor(int color) {
        this.topLineColor = color;
    }

    public void setDividerColor(int color) {
        this.dividerColor = color;
    }

    public void show() {
        // For a missing or finishing activity nothing is built, and dialog keeps its previous
        // value.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View root = LayoutInflater.from(activity).inflate(R.layout.wheel_picker, null);
        View topBar = root.findViewById(R.id.ll_pickerTop);
        topBar.getLayoutParams().height = ConvertUtils.toPx(activity, topHeight);
        topBar.setPadding(topPadding, 0, topPadding, 0);
        if (topBackgroundResource != 0) {
            topBar.setBackgroundResource(topBackgroundResource);
        }
        root.findViewById(R.id.view_pickerTopLine).setBackgroundColor(topLineColor);

        TextView tvCancel = root.findViewById(R.id.tv_pickerCancel);
        TextView tvSubmit = root.findViewById(R.id.tv_pickerSubmit);
        TextView tvTitle = root.findViewById(R.id.tv_pickerTitle);
        tvCancel.setTextColor(cancelTextColor);
        tvSubmit.setTextColor(submitTextColor);
        tvTitle.setText(title);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before onSubmit runs, so it is gone even if the subclass
                // callback throws.
                dismiss();
                onSubmit();
            }
        });

        LinearLayout content = root.findViewById(R.id.ll_pickerContent);
        int lr = ConvertUtils.toPx(activity, contentPaddingLeftRight);
        int tb = ConvertUtils.toPx(activity, contentPaddingTopBottom);
        content.setPadding(lr, tb, lr, tb);
        // makeCenterView runs on every show(), so subclasses rebuild their wheels each time.
        content.addView(makeCenterView(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Each call creates a new dialog and replaces the reference that dismiss() uses.
        dialog = new Dialog(activity, R.style.MyDialogStyle);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = dialog.getWindow();
        // Bottom gravity, zero decor padding and full width together make the dialog a bottom
        // sheet that spans the screen.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        dialog.show();
    }

    public void dismiss() {
        // Does nothing before the first show() or when the dialog is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 建一个按本选择器样式设置好的滚轮
     */
    protected WheelView createWheelView() {
        WheelView wheelView = new WheelView(activity);
        wheelView.setOffset(offset);
        wheelView.setTextColor(textColorNormal, textColorFocus);
        wheelView.setDividerColor(dividerColor);
        return wheelView;
    }

    /**
     * 滚轮在横向 LinearLayout 里的布局参数
     */
    protected LinearLayout.LayoutParams wheelLayoutParams() {
        // With weight, each wheel gets width 0 and weight 1, so three wheels split the width into
        // thirds. Otherwise each wheel is as wide as it measures itself.
        if (useWeight) {
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        }
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 滚轮区域
     */
    protected abstract View makeCenterView();

    /**
     * 点了确定
     */
    protected abstract void onSubmit();
}
