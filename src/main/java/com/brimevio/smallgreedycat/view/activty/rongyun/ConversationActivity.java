package com.brimevio.smallgreedycat.view.activty.rongyun;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.brimevio.smallgreedycat.view.activty.club.GroupMemberActivity;

/**
 * 融云会话页：IMKit 的 startPrivateChat / startConversation 以 rong://包名/conversation/类型?targetId=&title= 打开它
 * （见清单里的 intent-filter，聊天内容由 IMKit 提供）。群聊时显示右上角的群成员按钮，打开俱乐部的聊天信息页。
 */
public class ConversationActivity extends BaseRongIMActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        final String targetId = uri.getQueryParameter("targetId");
        final String title = uri.getQueryParameter("title");
        setTitle(title);
        // Only the "group" segment wires the button; other conversation types leave iv_groups
        // untouched. targetId and title are final so the click listener can capture them.
        if ("group".equals(uri.getLastPathSegment())) {
            iv_groups.setVisibility(View.VISIBLE);
            iv_groups.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, GroupMemberActivity.class)
                            .putExtra("groupId", targetId)
                            .putExtra("groupName", title));
                }
            });
        }
    }
}
