/*
 * Shows a titled HTML text passed by the caller. initView reads the archiveTitle and archiveDesc
 * extras into fields and sets the title, then initData renders the description in the WebView.
 */
package com.brimevio.smallgreedycat.view.activty.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;

/**
 * @name GourmetAssistantDecActivity
 * @package com.brimevio.smallgreedycat.view.activty.mine
 * 各种说明类文字
 */
public class GourmetAssistantDecActivity extends BaseActivity implements View.OnClickListener{
    private String TAG = "TextDecActivity";
    private ImageView back_view;
    private TextView tv_title;
    private WebView webview;
    /**
     * getStringExtra replaces these empty defaults, and it yields null for an absent extra.
     */
    private String archiveTitle ="" ;
    private String archiveDesc ="" ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_textdec);
        initView();
    }

    private void initView() {
        back_view = findViewById(R.id.back_view);
        tv_title = findViewById(R.id.tv_title);
        webview = findViewById(R.id.webview);
        back_view.setOnClickListener(this);

        // Checked before reading the extras. initData still runs either way, using whatever
        // archiveDesc holds.
        if(getIntent()!=null){
            archiveTitle = getIntent().getStringExtra("archiveTitle");
            archiveDesc = getIntent().getStringExtra("archiveDesc");
            tv_title.setText(archiveTitle);
        }
        initData();

    }

    private void initData() {
        // Loads the string as HTML in UTF-8 with a null base URL, which the WebView treats as
        // about:blank.
        webview.loadDataWithBaseURL(null, archiveDesc, "text/html", "utf-8", null);
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
        }
    }
}
