/*
 * Bottom-anchored dialog fragment that builds one text row for each string passed in its
 * arguments. getIntance stores the list, onCreateDialog inflates the layout, and initView adds the
 * rows with one-pixel separators. A row tap calls onChoiceClick, which subclasses can override,
 * and then dismisses. onStart stretches the window to full width at the bottom of the screen.
 */
package com.common.view.dialog.common;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.view.dialog.picker.basepicker.util.ConvertUtils;
import com.example.common_libs.R;

import java.util.ArrayList;

/**
 * 底部列表弹窗：one row per choice plus 取消. A tap on a row reports its index and closes the
 * dialog.
 */
public class BottomChoiceDialogFragment extends DialogFragment {

    /**
     * Arguments key for the row texts. It is protected so subclasses can store their own list
     * under it.
     */
    protected static final String KEY_CHOICES = "choices";

    private View view;
    private OnItemSelectClickListener onItemSelectClickListener;

    public interface OnItemSelectClickListener {
        void onItemClick(int position);
    }

    public static BottomChoiceDialogFragment getIntance(ArrayList<String> choices) {
        BottomChoiceDialogFragment fragment = new BottomChoiceDialogFragment();
        Bundle bundle = new Bundle();
        // A null list is stored as an empty one, which leaves only the cancel button.
        bundle.putStringArrayList(KEY_CHOICES, choices != null ? choices : new ArrayList<String>());
        fragment.setArguments(bundle);
        return fragment;
    }

    public BottomChoiceDialogFragment setOnItemSelectClickListener(OnItemSelectClickListener onItemSelectClickListener) {
        this.onItemSelectClickListener = onItemSelectClickListener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // view must be set before initView runs, because initView looks up the row container and
        // the cancel button in it.
        view = getActivity().getLayoutInflater().inflate(R.layout.bottom_choice_dialog_fragment, null);
        Dialog dialog = new Dialog(getActivity(), R.style.MyDialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        initView();
        return dialog;
    }

    private void initView() {
        ArrayList<String> choices = null;
        if (getArguments() != null) {
            choices = getArguments().getStringArrayList(KEY_CHOICES);
        }
        LinearLayout items = view.findViewById(R.id.ll_choiceItems);
        // Each row is 50 dp high, converted to pixels for the current density.
        int rowHeight = ConvertUtils.toPx(getActivity(), 50);
        for (int i = 0; choices != null && i < choices.size(); i++) {
            // Separators go only between rows, so three choices give two lines.
            if (i > 0) {
                View line = new View(getActivity());
                line.setBackgroundColor(0xFFEEEEEE);
                items.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView row = new TextView(getActivity());
            row.setText(choices.get(i));
            row.setTextColor(0xFF333333);
            row.setTextSize(16);
            row.setGravity(Gravity.CENTER);
            // A final copy of the loop index, for the click listener to capture.
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice is reported before the dialog is dismissed.
                    onChoiceClick(position);
                    dismiss();
                }
            });
            items.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
        view.findViewById(R.id.tv_choiceCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 点了第 position 项
     */
    protected void onChoiceClick(int position) {
        if (onItemSelectClickListener != null) {
            onItemSelectClickListener.onItemClick(position);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog() returns null when the fragment is not showing as a dialog, and then the
        // window settings are skipped.
        if (dialog == null) return;
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Clearing the decor padding lets the content reach the screen edges once the width is
        // MATCH_PARENT.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }
}
