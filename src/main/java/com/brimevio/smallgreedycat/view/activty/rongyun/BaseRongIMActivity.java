/*
 * Supplies a shared frame with a title bar and back button, then places each subclass's own layout
 * inside that frame. The overridden setContentView methods add the subclass view to the
 * ViewFlipper container instead of replacing the window content. All setTitle overloads write to
 * the same title view, and releasing a touch on the activity hides the soft keyboard.
 */
package com.brimevio.smallgreedycat.view.activty.rongyun;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brimevio.smallgreedycat.R;

public abstract class BaseRongIMActivity extends AppCompatActivity {


    public TextView mTitle;
    private RelativeLayout mBack;
    protected Context mContext;

    private ViewFlipper mContentView;
    public ImageView iv_groups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass version because the overridden setContentView adds into
        // mContentView, which is only found after this frame is set.
        super.setContentView(R.layout.activity_base_rong_im);
        // Hardware volume keys adjust the music stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mContext = this;
        mContentView = super.findViewById(R.id.layout_container);
        mTitle = findViewById(R.id.txt1);
        mBack = findViewById(R.id.back);
        iv_groups = findViewById(R.id.iv_groups);

        mTitle.setText("好友消息");

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void setContentView(View view) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // Each call adds another child sized to fill the container.
        mContentView.addView(view, layoutParams);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops the layout's root parameters; the one-argument
        // version above supplies full-size ones instead.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setTitle(int titleId) {
        // Every title overload ends in setTitle(String, boolean), which sets the text of mTitle.
        setTitle(getString(titleId), false);
    }

    public void setTitle(int titleId, boolean isVoice) {
        setTitle(getString(titleId), isVoice);
    }

    public void setTitle(String title) {
        setTitle(title, false);
    }

    public void setTitle(String title, boolean isVoice) {
        mTitle.setText(title);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent receives only touches that no view consumed. On release with a
        // focused view, it hides the keyboard and returns whether that succeeded, without calling
        // the superclass.
        if (getCurrentFocus() != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                return inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
        return super.onTouchEvent(event);
    }
}
