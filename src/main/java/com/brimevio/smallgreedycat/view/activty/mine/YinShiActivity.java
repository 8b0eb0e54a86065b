package com.brimevio.smallgreedycat.view.activty.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.ArchiveInfoBean;
import com.brimevio.smallgreedycat.model.http.response.Page_SC;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;

/**
 * 隐私政策（设置 - 隐私政策）
 * Shown as TextDecActivity shows a server text: archive 9 from getArchiveInfo, its title in the
 * title bar and its HTML in a WebView. No extras.
 */
public class YinShiActivity extends BaseActivity implements View.OnClickListener {

    /** 后台文章id（隐私政策） */
    private static final int ARCHIVE_ID = 9;

    private ImageView back_view;
    private TextView tv_title;
    private WebView webview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全透状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_yin_shi);
        initView();
    }

    private void initView() {
        back_view = (ImageView) findViewById(R.id.back_view);
        tv_title = (TextView) findViewById(R.id.tv_title);
        webview = (WebView) findViewById(R.id.webview);
        back_view.setOnClickListener(this);
        // Shown until the server's title arrives.
        tv_title.setText("隐私政策");

        WebSettings ws = webview.getSettings();
        ws.setJavaScriptEnabled(true);  //支持js
        ws.setDomStorageEnabled(true); // 开启H5的localStorage
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 自适应
        ws.setSupportZoom(true);  // 支持缩放
        ws.setBuiltInZoomControls(true);
        ws.setDisplayZoomControls(false); // 不显示缩放按钮
        ws.setLoadWithOverviewMode(true);
        ws.setUseWideViewPort(true);
        initData();
    }

    private void initData() {
        Api.getDefault().getArchiveInfo(ARCHIVE_ID + "")
                .compose(RxHelper.<Page_SC<ArchiveInfoBean>>handleResult())
                .subscribe(new RxObserver<Page_SC<ArchiveInfoBean>>(YinShiActivity.this) {
                    @Override
                    public void _onNext(Page_SC<ArchiveInfoBean> model) {
                        if (isFinishing()) {
                            return;
                        }
                        if (model != null && model.getData() != null) {
                            ArchiveInfoBean data = model.getData();
                            // The server's title replaces the default one.
                            tv_title.setText(data.getArchiveTitle());
                            webview.loadDataWithBaseURL(null, data.getArchiveDesc(), "text/html", "utf-8", null);
                        }
                    }

                    @Override
                    public void _onError() {
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_view:
                finish();
                break;
        }
    }
}
