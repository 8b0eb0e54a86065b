package com.brimevio.smallgreedycat.view.widget;

import android.app.Dialog;

/**
 * CommentDialog 发送回调
 */
public interface ICommentDialogListener {
    /**
     * @param dialog the dialog that sends; it is still showing and still holds the text
     * @param text   the typed comment
     * @param extra  unused by the comment dialog (always "")
     */
    void send(Dialog dialog, String text, String extra);
}
