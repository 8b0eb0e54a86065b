/*
 * Shows the "mine" message centre: one row per message category, each with a badge that is visible
 * while its counter in MyReceiver is above zero. Badges are recomputed from those static counters
 * every time the screen resumes. Tapping the friend row hands over to the RongIM conversation
 * list. Tapping any other category row first resets that category's counter, recomputes
 * MyReceiver.newMessageCount and hides the badge, then opens MessageListActivity with a title
 * string that tells it which list to load.
 */
package com.brimevio.smallgreedycat.view.activty.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.jpush.MyReceiver;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;

import io.rong.imkit.RongIM;

/**
 * 描述：我的-消息中心
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "MessageActivity";
    private ImageView back_view;
    private RelativeLayout btn_item_friend, btn_item_food, btn_item_group, btn_item_system;
    private TextView tv_title;
    /**
     * Badge views for the four unread counters; initView must fill them before onResume reads
     * them, which holds because onCreate runs first.
     */
    private TextView tv_messagetips_tools, tv_messagetips_group, tv_messagetips_system, tv_messagetips_rong;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏透明
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_message);
        initView();
    }

    @Override
    protected void onResume() {
        // Runs on first display and again after returning from a list screen, so badges follow the
        // current counters even when MyReceiver changed them while another screen was in front.
        super.onResume();
        if (MyReceiver.messageCount_tools > 0) {
            tv_messagetips_tools.setVisibility(View.VISIBLE);
        } else {
            tv_messagetips_tools.setVisibility(View.GONE);
        }
        if (MyReceiver.messageCount_group > 0) {
            tv_messagetips_group.setVisibility(View.VISIBLE);
        } else {
            tv_messagetips_group.setVisibility(View.GONE);
        }
        if (MyReceiver.messageCount_system > 0) {
            tv_messagetips_system.setVisibility(View.VISIBLE);
        } else {
            tv_messagetips_system.setVisibility(View.GONE);
        }
        if (MyReceiver.messageCount_rong > 0) {
            tv_messagetips_rong.setVisibility(View.VISIBLE);
        } else {
            tv_messagetips_rong.setVisibility(View.GONE);
        }
    }

    private void initView() {
        back_view = findViewById(R.id.back_view);
        tv_title = findViewById(R.id.tv_title);
        tv_messagetips_rong = findViewById(R.id.tv_messagetips_rong);
        tv_messagetips_tools = findViewById(R.id.tv_messagetips_tools);
        tv_messagetips_group = findViewById(R.id.tv_messagetips_group);
        tv_messagetips_system = findViewById(R.id.tv_messagetips_system);
        btn_item_friend = findViewById(R.id.btn_item_friend);
        btn_item_food = findViewById(R.id.btn_item_food);
        btn_item_group = findViewById(R.id.btn_item_group);
        btn_item_system = findViewById(R.id.btn_item_system);

        tv_title.setText("消息中心");
        back_view.setOnClickListener(this);
        btn_item_friend.setOnClickListener(this);
        btn_item_food.setOnClickListener(this);
        btn_item_group.setOnClickListener(this);
        btn_item_system.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.btn_item_friend:
                // RongIM.getInstance() is checked for null before use; when it is null the tap
                // does nothing. The rong counter and its badge are left as they are here.
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().startConversationList(MessageActivity.this);
                }
                break;
            case R.id.btn_item_food:
                // Clearing the counter before opening the list means the badge stays hidden when
                // onResume runs on return, unless MyReceiver has raised the count again in the
                // meantime.
                MyReceiver.messageCount_tools = 0;
                // The total is rebuilt from the tools, group and system counters only;
                // messageCount_rong is not part of this sum. For example, with tools 3, group 2,
                // system 1 and the tools row tapped, the total becomes 0 + 2 + 1 = 3.
                MyReceiver.newMessageCount = MyReceiver.messageCount_tools + MyReceiver.messageCount_group + MyReceiver.messageCount_system;
                tv_messagetips_tools.setVisibility(View.GONE);
                // The "title" extra must match a case label in MessageListActivity.initView
                // exactly, since that string both sets the header and picks the adapter and
                // request.
                startActivity(new Intent(this, MessageListActivity.class).putExtra("title", "美食助手"));
                break;
            case R.id.btn_item_group:
                MyReceiver.messageCount_group = 0;
                MyReceiver.newMessageCount = MyReceiver.messageCount_tools + MyReceiver.messageCount_group + MyReceiver.messageCount_system;
                tv_messagetips_group.setVisibility(View.GONE);
                startActivity(new Intent(this, MessageListActivity.class).putExtra("title", "参团消息"));
                break;
            case R.id.btn_item_system:
                MyReceiver.messageCount_system = 0;
                MyReceiver.newMessageCount = MyReceiver.messageCount_tools + MyReceiver.messageCount_group + MyReceiver.messageCount_system;
                tv_messagetips_system.setVisibility(View.GONE);
                startActivity(new Intent(this, MessageListActivity.class).putExtra("title", "系统消息"));
                break;
        }
    }
}
