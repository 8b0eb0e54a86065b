/*
 * Keeps its text in one of two places: commentTxt before onCreate has built the views, and the
 * EditText afterwards. setCommentTxt and getCommentTxt use whichever exists, so text set before
 * the first show reaches the field. The send button is the only path here that clears the text and
 * closes the dialog, and it does so only after the listener has run.
 */
package com.brimevio.smallgreedycat.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brimevio.smallgreedycat.R;

/**
 * 底部评论输入框。The text set with setCommentTxt is shown when the dialog opens. On 发送 the
 * listener is called while the text is still in place (getCommentTxt() returns it); then the
 * text is cleared and the dialog dismisses itself. A blank text is still handed to the listener
 * (the callers show their own "请输入内容"), but the dialog stays open for typing.
 */
public class CommentDialog extends Dialog {

    private EditText et_comment;
    private TextView tv_send;
    private String commentTxt = "";
    private ICommentDialogListener listener;

    public CommentDialog(@NonNull Context context) {
        super(context, R.style.GeneralDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_dialog);
        Window window = getWindow();
        if (window != null) {
            // With the decor view's padding removed, the MATCH_PARENT width reaches both screen
            // edges at the bottom.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
        setCanceledOnTouchOutside(true);

        et_comment = findViewById(R.id.et_comment);
        tv_send = findViewById(R.id.tv_commentSend);
        // commentTxt may have been set before the first show, while et_comment was still null;
        // this copies it in and puts the cursor at the end.
        et_comment.setText(commentTxt);
        et_comment.setSelection(et_comment.getText().length());
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = getCommentTxt();
                if (listener != null) {
                    listener.send(CommentDialog.this, text, "");
                }
                // Whitespace-only input such as "  " fails this check, so the dialog and its text
                // stay. "hi " passes and is cleared before dismissing.
                if (text.trim().length() > 0) {
                    setCommentTxt("");
                    dismiss();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        et_comment.requestFocus();
        // super.show() runs onCreate on the first show, so et_comment is set by this point.
        // Posting lets the keyboard request run once the field is attached to the newly shown
        // window.
        et_comment.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(et_comment, 0);
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // dismiss can run before any show, while onCreate has not built et_comment; the keyboard
        // is only hidden when the field exists.
        if (et_comment != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
            }
        }
        super.dismiss();
    }

    public void setICommentDialogListener(ICommentDialogListener listener) {
        this.listener = listener;
    }

    /**
     * 设置输入框内容（可在 show 之前调用）
     */
    public void setCommentTxt(String text) {
        // A null argument is stored as "", so getCommentTxt never returns null.
        commentTxt = text == null ? "" : text;
        if (et_comment != null) {
            et_comment.setText(commentTxt);
            et_comment.setSelection(et_comment.getText().length());
        }
    }

    /**
     * 当前输入的内容
     */
    public String getCommentTxt() {
        // Once the view exists, the typed text is returned, and it can differ from commentTxt
        // until setCommentTxt runs again.
        return et_comment != null ? et_comment.getText().toString() : commentTxt;
    }
}
