/*
 * Wraps a single Dialog whose content is inflated from a layout and sized as fractions of the
 * display, then lets callers set text and click listeners on views in that layout through chained
 * calls. createDailog must be called first: until then contentView is null, so setText and
 * setOnClick do nothing and getView returns null. Once a dialog exists, it is reused by every
 * later call on the same builder.
 */
package com.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.common_libs.R;

public class CommonDialogBuilder {
    private Dialog dialog;
    View contentView;

    public CommonDialogBuilder createDailog(Activity context, int layoutId) {
        // The defaults are 80% of the display width, 40% of its height, and dismissal by touching
        // outside.
        return createDailog(context,layoutId,0.8f,0.4f,true);
    }
    public CommonDialogBuilder createDailog(Activity context, int layoutId ,float widthscale , float heightscale,boolean isCanCancel)
    {
        View dailogView = LayoutInflater.from(context).inflate(layoutId, null);
        // On a second call the freshly inflated view is thrown away, and the first dialog is shown
        // again with its original layout and size.
        if(dialog != null)
        {
            dialog.show();
            return this;
        }

        // This is assigned before the try block, so the view setters still work on the inflated
        // layout even if building the dialog throws.
        contentView = dailogView;
        try
        {
            dialog = new Dialog(context, R.style.MyDialogTheme);
            Display display = context.getWindowManager().getDefaultDisplay();
            Window window = dialog.getWindow();

            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.CENTER;
            //计算高宽
            int factor_width = 0;
            int factor_height = 0;
            // For example, a 1080x1920 display with scales 0.8 and 0.4 gives a window of 864 x 768
            // pixels.
            factor_width = (int) (display.getWidth() * widthscale);
            factor_height = (int)(display.getHeight() * heightscale);
            attributes.width = factor_width;
            attributes.height = factor_height;
            window.setAttributes(attributes);


            dialog.setContentView(dailogView);
            dialog.setCanceledOnTouchOutside(isCanCancel);
            dialog.show();
        }catch(Exception ex)
        {
            // The exception is only printed. If the Dialog constructor threw, dialog stays null
            // and showDialog and cancle then do nothing.
            ex.printStackTrace();
        }
        return this;
    }

    public CommonDialogBuilder setText(int id, String text)
    {
        if(contentView != null)
        {
            ((TextView)contentView.findViewById(id)).setText(text);
        }
        return this;
    }

    public CommonDialogBuilder setOnClick(int id, View.OnClickListener listener)
    {
        if(contentView != null)
        {
            contentView.findViewById(id).setOnClickListener(listener);
        }
        return this;
    }

    public <T extends View> T getView(int id)
    {
        // The cast is unchecked, so a wrong T fails with ClassCastException only where the caller
        // assigns the result.
        return contentView != null ? (T)contentView.findViewById(id) : null;
    }

    public void showDialog()
    {
        if(dialog != null && !dialog.isShowing())dialog.show();
    }

    public void cancle() {
        if(dialog != null && dialog.isShowing()) dialog.cancel();
    }
}
