/*
 * Bottom share sheet: a full-width dialog with two share buttons that report index 0 or 1 to an
 * OnItemSelectClickListener, and a cancel button that closes it. Callers create it with
 * getIntance, set the listener, then show it. onCreateDialog inflates the layout and wires the
 * buttons, and onStart pins the window to the bottom edge at full width. Item clicks leave the
 * dialog open; the cancel button or a touch outside closes it.
 */
package com.common.view.dialog.common;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.example.common_libs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出式dialog
 */
public class ShareDialogFragment extends DialogFragment {

    private View mView;
    private View view;
    //菜单项文字内容
    private List<String> itemTexts = new ArrayList<>();
    private OnItemSelectClickListener onItemSelectClickListener;

    private Dialog dialog;

    public interface OnItemSelectClickListener {
        void onItemClick(int index);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        view = getActivity().getLayoutInflater().inflate(R.layout.common_dialog_share, null);
        dialog = new Dialog(getActivity(), R.style.MyDialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        initView();
        return dialog;
    }

    private void initView() {
        // getArguments is used without a null check, so the fragment needs arguments. getIntance
        // supplies an empty Bundle, and itemTexts then keeps its empty list.
        if (getArguments().getStringArrayList("itemTexts") != null) {
            itemTexts = getArguments().getStringArrayList("itemTexts");
        }
        view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // This button reports index 0 and btn_wechatPyq reports 1. The listener is optional, and
        // the sheet stays open after the callback.
        view.findViewById(R.id.btn_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemSelectClickListener != null) {
                    onItemSelectClickListener.onItemClick(0);
                }
            }
        });
        view.findViewById(R.id.btn_wechatPyq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemSelectClickListener != null) {
                    onItemSelectClickListener.onItemClick(1);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are applied here, once the dialog exists. getDialog may be null, and
        // initParam then returns at once.
        initParam(getDialog());
    }

    private void initParam(Dialog dialog) {
        if (dialog == null) return;
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Zero decor padding lets MATCH_PARENT span the full screen width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    public static ShareDialogFragment getIntance() {
        ShareDialogFragment fragment = new ShareDialogFragment();
        Bundle bundle = new Bundle();
        // An empty Bundle keeps getArguments non-null for initView.
        fragment.setArguments(bundle);
        return fragment;
    }

    public ShareDialogFragment setOnItemSelectClickListener(OnItemSelectClickListener onItemSelectClickListener) {
        this.onItemSelectClickListener = onItemSelectClickListener;
        return this;
    }
}
