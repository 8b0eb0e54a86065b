package com.brimevio.smallgreedycat.view.activty.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * 用户协议（设置 - 用户协议）
 * Shown as TextDecActivity shows a server text: archive 1 from getArchiveInfo. No extras.
 */
public class MyUserActivity extends TextDecActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getIntent().putExtra("archiveId", 1).putExtra("title", "用户协议");
        super.onCreate(savedInstanceState);
    }
}
