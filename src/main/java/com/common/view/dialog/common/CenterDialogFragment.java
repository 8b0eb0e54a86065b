/*
 * Shows a centred confirm dialog with a content line, an optional warning line and up to two
 * buttons, and tells an OnChoiceClickListener which button was pressed. Callers create it through
 * getIntance, configure it with the chained setters, set a listener and then show it.
 * onCreateDialog inflates the layout, and initView copies the stored fields into the views once,
 * so setter calls made after the dialog is created do not change what is on screen. onStart then
 * sizes the window to a fraction of the screen width. Each button calls the listener first and
 * then dismisses the fragment.
 */
package com.common.view.dialog.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.example.common_libs.R;

public class CenterDialogFragment extends DialogFragment implements View.OnClickListener {
    private Dialog dialog;
    private View view;
    /**
     * initView reads these texts and flags once. The defaults give empty content, no warning, and
     * both buttons shown with their default labels.
     */
    private String mContent = "";
    private String mWarn = "";
    private String mCheck = "确定";
    private String mCancel = "取消";
    private boolean mIsCancel = true;
    private boolean mIsCheck = true;

    TextView tvContent, tvWarm, tvCancel, tvCheck;
    View line;

    private OnChoiceClickListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        view = getActivity().getLayoutInflater().inflate(R.layout.common_center_dialog, null);
        dialog = new Dialog(getActivity(), R.style.MyDialogStyle);
        dialog.setContentView(view);
        // Touches outside the dialog are ignored, so it closes through its buttons or a cancel
        // such as the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Toast.makeText(getActivity(), "被关闭了", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Toast.makeText(getActivity(), "被取消了", Toast.LENGTH_SHORT).show();

            }
        });
        dialog.show();
        initView();
        return dialog;
    }

    private void initView() {
        // Arguments exist only when the two-argument getIntance is used; they stand in for
        // setContentText and setWarnText. The warning view shows only when a warning is set.
        if (getArguments() != null) {
            mContent = getArguments().getString("contentText", mContent);
            mWarn = getArguments().getString("warnText", mWarn);
        }
        tvContent = view.findViewById(R.id.tv_content);
        tvWarm = view.findViewById(R.id.tv_warm);
        tvCancel = view.findViewById(R.id.tv_cancel);
        line = view.findViewById(R.id.view);
        tvCheck = view.findViewById(R.id.tv_check);

        tvCancel.setOnClickListener(this);
        tvCheck.setOnClickListener(this);

        // TextUtils.isEmpty treats null as empty, so a null or empty warning hides the view and it
        // takes no space.
        tvWarm.setVisibility(TextUtils.isEmpty(mWarn) ? View.GONE : View.VISIBLE);
        tvCancel.setVisibility(mIsCancel ? View.VISIBLE : View.GONE);
        tvCheck.setVisibility(mIsCheck? View.VISIBLE : View.GONE);

        // The divider shows only when both buttons do, and then each button gets the drawable for
        // its own side. A lone button gets the lb_rb drawable. With neither button shown, no
        // background is changed.
        line.setVisibility(mIsCheck && mIsCancel ? View.VISIBLE : View.GONE);
        if (mIsCancel && mIsCheck) {
            tvCancel.setBackgroundResource(R.drawable.common_circlecorner_lb_white);
            tvCheck.setBackgroundResource(R.drawable.common_circlecorner_rb_white);
        } else if (mIsCancel && !mIsCheck) {
            tvCancel.setBackgroundResource(R.drawable.common_circlecorner_lb_rb_white);
        } else if (!mIsCancel && mIsCheck) {
            tvCheck.setBackgroundResource(R.drawable.common_circlecorner_lb_rb_white);
        }
        tvCancel.setText(mCancel);
        tvCheck.setText(mCheck);
        tvWarm.setText(mWarn);
        tvContent.setText(mContent);

    }


    @Override
    public void onStart() {
        super.onStart();
        // getDialog returns null when the fragment is not shown as a dialog, and sizing is skipped
        // then.
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            Window dialogWindow = dialog.getWindow();
            // The width is 76% of the screen width cut to an int, so a 1080 px screen gives 820
            // px. The height follows the content.
            dialogWindow.setLayout((int) (dm.widthPixels * 0.76), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Chainable. Call it before the dialog is created, because initView reads mContent only at
     * that point.
     */
    public CenterDialogFragment setContentText(String contentText) {
        this.mContent = contentText;
        return this;
    }

    /**
     * 获取是否需要确定按钮
     */
    public boolean ismIsCheck() {
        return mIsCheck;
    }

    /**
     * 设置是否需要确定按钮
     */
    public void setmIsCheck(boolean mIsCheck) {
        this.mIsCheck = mIsCheck;
    }

    public CenterDialogFragment setWarnText(String warnText) {
        this.mWarn = warnText;
        return this;
    }

    /**
     * Sets the confirm button label and, unlike most setters here, returns nothing, so it cannot
     * be chained.
     */
    public void setmCheck(String mCheck) {
        this.mCheck = mCheck;
    }


    public boolean ismIsCancel() {
        return mIsCancel;
    }

    /**
     * 设置是否需要取消按钮
     */
    public CenterDialogFragment setmIsCancel(boolean mIsCancel) {
        this.mIsCancel = mIsCancel;
        return this;
    }


    public OnChoiceClickListener getListener() {
        return listener;
    }

    public CenterDialogFragment setConfirmListener(OnChoiceClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {

        // The button is chosen by view id. The listener is optional, and the dialog closes after
        // the callback whether or not a listener is set.
        if (v.getId() == R.id.tv_cancel) {
            if (listener != null)
                listener.onCancelBack();
            dismiss();
        } else if (v.getId() == R.id.tv_check) {
            if (listener != null)
                listener.onConfirmBack();
            dismiss();
        }

    }

    public interface OnChoiceClickListener {
        /*
        点击确定观察者的事务
         */
        void onConfirmBack();

        void onCancelBack();
    }

    /**
     * Creates an instance without arguments, so content and warning must come from the setters.
     */
    public static CenterDialogFragment getIntance() {
        return new CenterDialogFragment();
    }

    /**
     * Content and warning are stored in the fragment arguments, so they survive recreation of the
     * fragment, which values passed to the setters do not.
     */
    public static CenterDialogFragment getIntance(String contentText, String warnText) {
        CenterDialogFragment fragment = new CenterDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("contentText", contentText);
        bundle.putString("warnText", warnText);
        fragment.setArguments(bundle);
        return fragment;
    }
}
