/*
 * Builds a reusable title bar by inflating view_title_bar_rongyun into itself, caching its child
 * views, and applying the title, left and right images and background from the TitleBar XML
 * attributes. Each public method then forwards to one cached child, so callers change text,
 * colors, images, visibility and click handling without looking up views. Every constructor ends
 * in init, which has to inflate before it looks up any child, and parseStyle runs last because it
 * writes into those children.
 */
package com.brimevio.smallgreedycat.view.activty.rongyun;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimevio.smallgreedycat.R;

/**
 * Description: 自定义ActionBar的组件类
 */
public class TitleRongYunBar extends RelativeLayout {
    /**
     * Root container from the inflated layout; both the XML background attribute and
     * setBackgroundColor paint this view, not the bar itself.
     */
    protected RelativeLayout titleLayout;
    protected RelativeLayout leftLayout;
    protected TextView mRightLeftTv;
    protected TextView backView;
    protected ImageView leftImage;
    protected LinearLayout rightLayout;
    protected ImageView rightImage;
    protected TextView titleView;
    protected TextView mRightView;

    /**
     * defStyle is discarded, so this behaves exactly like the two-argument constructor.
     */
    public TitleRongYunBar(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public TitleRongYunBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TitleRongYunBar(Context context) {
        super(context);
        // With null attrs, parseStyle does nothing, so the bar shows only what the layout file
        // defines.
        init(context, null);
    }
    /**
     * *
     * 初始化TitleBar
     */

    private void init(Context context, AttributeSet attrs) {
        // Passing this as root attaches the inflated children directly to the bar; every
        // findViewById below depends on that and would return null if it ran first.
        LayoutInflater.from(context).inflate(R.layout.view_title_bar_rongyun, this);
        leftLayout = findViewById(R.id.left_layout);
        leftImage = findViewById(R.id.left_image);
        backView = findViewById(R.id.tv_back);
        rightLayout = findViewById(R.id.right_layout);
        rightImage = findViewById(R.id.right_image);
        titleView = findViewById(R.id.title);
        mRightView = findViewById(R.id.tv_right);
        titleLayout = findViewById(R.id.root);
        mRightLeftTv = findViewById(R.id.tv_right_left);
        // title栏样式解析
        parseStyle(context, attrs);
    }

    private void parseStyle(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Reads only the TitleBar styleable; attributes missing from the tag come back as
            // null.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
                    /* 获取自定义属性和默认值 */
            String title = typedArray.getString(R.styleable.TitleBar_titleBarTitle);
            // Applied unconditionally, so an absent titleBarTitle yields null and leaves the title
            // empty, while the drawables below keep the layout defaults when unset.
            titleView.setText(title);
            Drawable leftDrawable = typedArray.getDrawable(R.styleable.TitleBar_titleBarLeftImage);
            if (leftDrawable != null) {
                leftImage.setImageDrawable(leftDrawable);
            }
            Drawable rightDrawable = typedArray.getDrawable(R.styleable.TitleBar_titleBarRightImage);
            if (rightDrawable != null) {
                rightImage.setImageDrawable(rightDrawable);
            }
            Drawable bgDrawable = typedArray.getDrawable(R.styleable.TitleBar_titleBarBackground);
            if (bgDrawable != null) {
                titleLayout.setBackgroundDrawable(bgDrawable);
            }
            // Must come after the last read, because the TypedArray is handed back to the system
            // for reuse.
            typedArray.recycle();
        }
    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }

    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
    }

    public void setLeftLayoutClickListener(View.OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setRightLayoutClickListener(View.OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }

    public void setLeftLayoutVisibility(int visibility) {
        leftLayout.setVisibility(visibility);
    }

    public void setRightLayoutVisibility(int visibility) {
        rightLayout.setVisibility(visibility);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    public void setRightLeftText(String title) {
        mRightLeftTv.setText(title);
    }

    public void setRightLeftTextColor(int color) {
        mRightLeftTv.setTextColor(color);
    }

    public void setRightLeftVisible(int visibility) {
        mRightLeftTv.setVisibility(visibility);
    }
    public void setLeftViewVisibility(int visibility) {
        backView.setVisibility(visibility);
    }

    public RelativeLayout getLeftLayout() {
        // Returns the live child, so callers can attach listeners or views to it directly.
        return leftLayout;
    }

    public LinearLayout getRightLayout() {
        return rightLayout;
    }
    /**
     * Overridden so the color lands on the inner root; this method never sets the outer
     * RelativeLayout's own background.
     */
    @Override
    public void setBackgroundColor(int color) {
        titleLayout.setBackgroundColor(color);
    }
    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }
    public void setLeftText(String title) {
        backView.setText(title);
    }

    public void setLeftTextColor(int color) {
        backView.setTextColor(color);
    }
    public void setRightText(String title) {
        mRightView.setText(title);
    }

    public void setRightTextViewEnable(boolean enable) {
        mRightView.setEnabled(enable);
    }

    public void setRightTextColor(int color) {
        mRightView.setTextColor(color);
    }
    public void hide(){
        // Only clears the back text; the view stays visible and keeps its space, whereas
        // setLeftViewVisibility changes visibility.
        backView.setText("");
    }
}
