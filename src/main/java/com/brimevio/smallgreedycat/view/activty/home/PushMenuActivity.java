package com.brimevio.smallgreedycat.view.activty.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.utils.SGCatConfig;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;
import com.brimevio.smallgreedycat.view.widget.imagechooser.imageloader.ImageFolderActivity;

import java.io.File;

/**
 * H5菜谱页（菜谱详情 / 编辑菜谱）
 * Shows the page of the String extra "url" in a WebView. The title bar takes the page's title.
 * A file input on the page (the recipe editor uploads photos; its caller grants CAMERA and storage
 * first) is answered with one picture from ImageFolderActivity. No result.
 */
public class PushMenuActivity extends BaseActivity implements View.OnClickListener {

    private static final int IMAGE_CHOOSER = 11;

    private ImageView back_view;
    private TextView tv_title;
    private WebView webview;

    /** The page's pending file-input callback, answered in onActivityResult. */
    private ValueCallback<Uri[]> filePathCallback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全透状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_push_menu);
        initView();
    }

    private void initView() {
        back_view = findViewById(R.id.back_view);
        tv_title = findViewById(R.id.tv_title);
        webview = findViewById(R.id.webview);
        back_view.setOnClickListener(this);

        WebSettings ws = webview.getSettings();
        ws.setJavaScriptEnabled(true);  //支持js
        ws.setJavaScriptCanOpenWindowsAutomatically(true); // 支持JS弹窗处理
        ws.setDomStorageEnabled(true); // 开启H5的localStorage
        ws.setAllowFileAccess(true);  //设置可以访问文件
        ws.setLoadWithOverviewMode(true);
        ws.setUseWideViewPort(true);

        // Links stay inside this WebView instead of opening a browser.
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Some pages have no <title>; the WebView then reports the URL, which is not shown.
                if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
                    tv_title.setText(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
                // A callback left over from an earlier input is cancelled first.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = callback;
                Intent intent = new Intent(PushMenuActivity.this, ImageFolderActivity.class);
                intent.putExtra("choose_type", 1);
                intent.putExtra("save_dir", SGCatConfig.DIR_IMAGE);
                startActivityForResult(intent, IMAGE_CHOOSER);
                return true;
            }
        });

        String url = getIntent() != null ? getIntent().getStringExtra("url") : null;
        if (!TextUtils.isEmpty(url)) {
            webview.loadUrl(url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != IMAGE_CHOOSER || filePathCallback == null) {
            return;
        }
        Uri[] result = null;
        if (resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra("choose_images");
            if (!TextUtils.isEmpty(path)) {
                result = new Uri[]{Uri.fromFile(new File(path))};
            }
        }
        // null tells the page that nothing was chosen.
        filePathCallback.onReceiveValue(result);
        filePathCallback = null;
    }

    @Override
    public void onBackPressed() {
        // The back key walks the page history first.
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webview != null) {
            webview.stopLoading();
            webview.destroy();
        }
        super.onDestroy();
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
