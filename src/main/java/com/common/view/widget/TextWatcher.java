/*
 * Keeps a counter view showing the current text length against maxCount. The counter is refreshed
 * once at construction from the edit text's existing content, and again on every onTextChanged.
 * The colour switches to COLOR_OVER only when the length exceeds maxCount, so exactly maxCount
 * characters still shows COLOR_NORMAL. Nothing here limits the input itself.
 */
package com.common.view.widget;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 字数统计：shows "n/max" in the counter view as the text changes, in red once the text is
 * longer than max. Subclasses may override onTextChanged and call super.
 */
public class TextWatcher implements android.text.TextWatcher {

    private static final int COLOR_NORMAL = 0xFF999999;
    private static final int COLOR_OVER = 0xFFFF4444;

    protected Context context;
    protected EditText editText;
    protected TextView counterView;
    protected int maxCount;

    public TextWatcher(Context context, EditText editText, TextView counterView, int maxCount) {
        this.context = context;
        this.editText = editText;
        this.counterView = counterView;
        this.maxCount = maxCount;
        // Shows the starting count right away; a null edit text counts as 0.
        updateCounter(editText == null ? 0 : editText.getText().length());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateCounter(s == null ? 0 : s.length());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * A null counter view turns every update into a no-op. For example, length 11 with maxCount 10
     * shows "11/10" in COLOR_OVER.
     */
    private void updateCounter(int length) {
        if (counterView == null) {
            return;
        }
        counterView.setText(length + "/" + maxCount);
        counterView.setTextColor(length > maxCount ? COLOR_OVER : COLOR_NORMAL);
    }
}
