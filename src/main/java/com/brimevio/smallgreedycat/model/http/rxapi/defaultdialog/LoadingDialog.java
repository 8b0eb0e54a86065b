/*
 * Progress dialog whose layout is built in code: a dark translucent vertical box with an
 * indeterminate spinner and a text line below it. show and dismiss are guarded, so calls made
 * after the host Activity is finishing or destroyed, or on a dialog that is already hidden, are
 * ignored instead of failing.
 */
package com.brimevio.smallgreedycat.model.http.rxapi.defaultdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * <p>加载框：一个进度圈和可选的文字，界面用代码构建；所在 Activity 已关闭时 show/dismiss 不做任何事</p>
 */

public class LoadingDialog extends Dialog {
    private final Context mContext;
    private TextView mTextView;

    public LoadingDialog(Context context, int themeResId, String text) {
        super(context, themeResId);
        this.mContext = context;
        // initView must run before setText, because setText dereferences mTextView.
        initView(context);
        setText(text);
    }

    private void initView(Context context) {
        int padding = dp(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        // #CC000000 is black at alpha 0xCC, about 80% opacity.
        layout.setBackgroundColor(Color.parseColor("#CC000000"));

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        // The spinner is fixed at 40 by 40 dp, so its pixel size scales with screen density.
        layout.addView(progressBar, new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)));

        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(context, 10);
        layout.addView(mTextView, textParams);

        setContentView(layout);
    }

    /**
     * 设置提示文字，为空时隐藏文字只显示进度圈。
     */
    public void setText(String text) {
        // TextUtils.isEmpty treats null and "" alike, so a null message from RxObserver gives a
        // dialog with only the spinner.
        if (TextUtils.isEmpty(text)) {
            mTextView.setText("");
            mTextView.setVisibility(View.GONE);
        } else {
            mTextView.setText(text);
            mTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        if (isOwnerGone()) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // Skipping when hidden makes repeated dismiss calls harmless.
        if (!isShowing()) {
            return;
        }
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // 窗口已随 Activity 销毁
        }
    }

    /**
     * Walks ContextWrapper layers to the owning Activity, as RxObserver.findActivity does.
     */
    private boolean isOwnerGone() {
        Context context = mContext;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                // isDestroyed exists only from API 17, so older devices check isFinishing alone.
                return activity.isFinishing()
                        || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        // 不是 Activity 的上下文没有窗口，不能显示
        return true;
    }

    /**
     * Converts dp to pixels using the display density and truncates: 20 dp at density 2.625 gives
     * 52.5, which the cast turns into 52.
     */
    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
