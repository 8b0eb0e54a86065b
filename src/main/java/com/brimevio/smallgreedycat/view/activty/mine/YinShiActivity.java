package com.brimevio.smallgreedycat.view.activty.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * 隐私政策（设置 - 隐私政策）
 * Shown as TextDecActivity shows a server text: archive 9 from getArchiveInfo. No extras.
 */
public class YinShiActivity extends TextDecActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getIntent().putExtra("archiveId", 9).putExtra("title", "隐私政策");
        super.onCreate(savedInstanceState);
    }
}
