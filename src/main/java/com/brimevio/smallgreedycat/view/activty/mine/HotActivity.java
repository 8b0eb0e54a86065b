/*
 * Shows the "hot activities" page under a translucent status bar, with a title and a back button
 * that finishes the activity. onClick dispatches on the clicked view's id. Besides back, four
 * message-category ids each open MessageListActivity with the category name passed as the "title"
 * extra.
 */
package com.brimevio.smallgreedycat.view.activty.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;

/**
 * **************************************************************************************************
 * <p>
 * 类名： 热门活动
 * <p>
 * *****************************************************************************************************
 */
public class HotActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "MessageActivity";
    private ImageView back_view;
    private TextView tv_title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw beneath the status bar; the flag is added before setContentView
        // inflates the layout.
        getWindow().addFlags(WindowManager.LayoutParams. FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_hot);
        initView();
    }
    private void initView() {
        back_view = findViewById(R.id.back_view);
        tv_title = findViewById(R.id.tv_title);
        // The title text is set in code rather than coming from the layout.
        tv_title.setText("热门活动");
        back_view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids with no case fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.btn_item_food:
                // The four message cases differ only in the "title" extra handed to
                // MessageListActivity.
                startActivity(new Intent(this,MessageListActivity.class).putExtra("title","美食助手"));
                break;
            case R.id.btn_item_friend:
                startActivity(new Intent(this,MessageListActivity.class).putExtra("title","好友消息"));
                break;
            case R.id.btn_item_group:
                startActivity(new Intent(this,MessageListActivity.class).putExtra("title","参团消息"));
                break;
            case R.id.btn_item_system:
                startActivity(new Intent(this,MessageListActivity.class).putExtra("title","系统消息"));
                break;
        }
    }
}
