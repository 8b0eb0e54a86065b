/*
 * Bottom-anchored, full-width comment input dialog with an edit box and a live word counter, a
 * cancel button, and a send button that passes the entered text, after emoji conversion, to an
 * OnBackTextListener. Callers set the limit, the blank-text rule, the input type and the listener
 * through chained setters, then call show(sendContent, contentHint). That call shows the dialog so
 * onCreate builds the views, fills in the text and hint, and raises the soft keyboard. The limit
 * is maxCount, or 100 when maxCount is 0, and the counter and the send check use the same limit.
 * dismiss is overridden to hide the keyboard first.
 */
package com.common.view.dialog.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.emoji.EmojiParser;
import com.common.utils.emoji.ParseEmojiMsgUtil;
import com.common.view.widget.TextWatcher;
import com.example.common_libs.R;

public class CommentDialog extends Dialog {

    private TextView cancelTv, sendTv;
    private EditText contentEt;
    private TextView numTv;

    private OnBackTextListener listener;
    /**
     * A zero maxCount means a limit of 100, and a zero inputType keeps the layout's input type.
     * When isAllowNull is false, sending needs non-blank text.
     */
    private int maxCount;
    private boolean isAllowNull;
    private int inputType;

    public CommentDialog setDialogListener(OnBackTextListener dialogListener) {
        this.listener = dialogListener;
        return this;
    }

    public CommentDialog setMaxCount(int count) {
        this.maxCount = count;

        // Before onCreate the edit box does not exist, so the value is only stored, and initView
        // later passes maxCount to the counter.
        if (contentEt != null) {
            contentEt.setMaxEms(count);
        }
        return this;
    }

    public CommentDialog setAllowNull(boolean allowNull) {
        this.isAllowNull = allowNull;
        return this;
    }

    public CommentDialog setInputType(int type) {
        this.inputType = type;
        return this;
    }

    public CommentDialog(@NonNull Context context) {
        super(context, R.style.GeneralDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_comment);

        initParam();
        initView();
    }

    private void initParam() {
        Window dialogWindow = getWindow();
        // Clearing the decor padding lets MATCH_PARENT reach the screen edges instead of being
        // inset by the window background.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss, while contentEt still has a window token.
        hideSoftKeyboard();
        super.dismiss();
    }

    private void initView() {
        cancelTv = findViewById(R.id.cancel_tv);
        sendTv = findViewById(R.id.send_tv);
        contentEt = findViewById(R.id.content_et);
        numTv = findViewById(R.id.wordNum_tv);

        if (inputType != 0) {
            contentEt.setInputType(inputType);
        }

        // The counter gets the same limit as the send check: maxCount, or 100 when it is 0.
        contentEt.addTextChangedListener(new TextWatcher(getContext(), contentEt, numTv, maxCount == 0 ? 100 : maxCount) {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                super.onTextChanged(charSequence, i, i1, i2);
                // When blank text is not allowed, the send button is tinted and clickable only
                // while the text has a non-whitespace character, so three spaces disable it. This
                // runs only on text changes, and setOnClickListener below makes the button
                // clickable again, so the send handler repeats the check.
                if (!isAllowNull) {
                    if (charSequence.toString().trim().length() > 0) {
                        sendTv.setTextColor(ContextCompat.getColor(CommentDialog.this.getContext(), R.color.common_main_style));
                        sendTv.setClickable(true);
                    } else {
                        sendTv.setTextColor(ContextCompat.getColor(CommentDialog.this.getContext(), R.color.common_content_second));
                        sendTv.setClickable(false);
                    }
                } else {
                    sendTv.setTextColor(ContextCompat.getColor(CommentDialog.this.getContext(), R.color.common_main_style));
                    sendTv.setClickable(true);
                }
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        sendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String contentStr = contentEt.getText().toString().trim();
                // Blank input is ignored and the dialog stays open.
                if (!isAllowNull && TextUtils.isEmpty(contentStr)) {
                    return;
                }
                // same default limit as the word counter when no max count was set
                int limit = maxCount == 0 ? 100 : maxCount;
                // Text that is too long shows a toast naming the limit and keeps the dialog open.
                // With maxCount 0, 101 characters after trimming are rejected.
                if (contentStr.length() > limit) {
                    Toast.makeText(getContext(), "内容限制字数为" + limit, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The box is cleared only when a listener receives the text. The dialog closes in
                // both cases.
                if (listener != null) {
                    contentEt.setText("");
                    listener.onDialogConfimClick(convertStr(contentStr));
                }
                dismiss();
            }
        });
    }

    public void show(String sendContent, String contentHint) {
        // On first display show runs onCreate, so contentEt exists only after this call.
        show();

        contentEt.setText(sendContent);
        // Puts the cursor at the end of the prefilled text.
        contentEt.setSelection(contentEt.getText().length());

        // A null or empty hint falls back to the default hint text.
        if (!TextUtils.isEmpty(contentHint)) {
            contentEt.setHint(contentHint);
        } else {
            contentEt.setHint("说点什么吧...");
        }

        // The keyboard request is posted so that it runs after the edit box is attached to the
        // newly shown window.
        contentEt.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(contentEt, 0);
            }
        });
    }

    public interface OnBackTextListener {
        void onDialogConfimClick(String text);
    }

    public String convertStr(String str) {
        // parse emoji in the text, then convert it to its expression form
        String parsedStr = EmojiParser.getInstance(getContext()).parseEmoji(str);
        return ParseEmojiMsgUtil.getExpression(getContext(), parsedStr).toString();
    }

    /**
     * 隐藏键盘
     */
    protected void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The hide request is made only while the input method is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(contentEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
