package com.brimevio.smallgreedycat.view.widget;

import android.app.Activity;

import com.common.view.dialog.common.CommentDialog;

/**
 * 评论/回复输入框 with a word counter: the common library's CommentDialog
 * (setInputType / setMaxCount / setAllowNull / setDialogListener(OnBackTextListener) / show(text, hint)).
 */
public class CommentNewDialog extends CommentDialog {

    public CommentNewDialog(Activity activity) {
        super(activity);
    }
}
