/*
 * Shows a static article screen. The title and archiveId come from the launching Intent, the
 * WebView is configured, then getArchiveInfo fetches the archive and refreshView swaps in its
 * server title and loads its HTML description into the WebView. The back button finishes the
 * screen.
 */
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

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 静态内容
 */

public class TextDecActivity extends BaseActivity implements View.OnClickListener{

    private String title = "";
    private ImageView back_view;
    private TextView tv_title;
    private WebView webview;
    private String TAG = "TextDecActivity";
    /**
     * Defaults to 0 when the Intent has no "archiveId" extra, and that 0 is still sent to
     * getArchiveInfo.
     */
    private int archiveId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全透状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_textdec);
        initView();
    }

    private void initView() {

        back_view = findViewById(R.id.back_view);
        tv_title = findViewById(R.id.tv_title);
        webview = findViewById(R.id.webview);
        back_view.setOnClickListener(this);

        if (getIntent() != null){
            // Shown right away so the header has a title while the request runs; refreshView later
            // replaces it with the archive's own title.
            title = getIntent().getStringExtra("title");
            archiveId = getIntent().getIntExtra("archiveId",0);
            tv_title.setText(title);
        }
        WebSettings ws = webview.getSettings();
        ws.setJavaScriptCanOpenWindowsAutomatically(true); // 支持JS弹窗处理
        ws.setDomStorageEnabled(true); // 开启H5的localStorage
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 自适应
        // Built-in zoom stays on for pinch gestures while the on-screen zoom buttons are hidden.
        ws.setDisplayZoomControls(false); // 不显示缩放按钮
        ws.setJavaScriptEnabled(true);  //支持js
        ws.setAllowFileAccess(true);  //设置可以访问文件
        ws.setBuiltInZoomControls(true);  //设置支持缩放
        ws.setSupportZoom(true);  // 支持缩放
        // Together with setUseWideViewPort, a page wider than the view is scaled down to fit its
        // width.
        ws.setLoadWithOverviewMode(true); // 如果页面内容超出webview的宽度则缩放以适应屏幕
        ws.setUseWideViewPort(true); // 设置页面是否支持并使用viewport。页面可以指定外观，比如调整window大小， viewport的默认值是false。
        initData();
    }

    // 调整图片使其显示在手机中
    public static String getNewContent(String htmltext) {
        Document doc = Jsoup.parse(htmltext);
        Elements elements = doc.getElementsByTag("img");
        for (Element element : elements) {
            element.attr("width", "100%").attr("max-width", "100%").attr("height", "auto");
        }
        return doc.toString();
    }
    private void initData(){
        // The id is sent as its decimal string, for example 12 becomes "12".
        Api.getDefault().getArchiveInfo(archiveId+"")
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<ArchiveInfoBean>>(TextDecActivity.this) {
                    @Override
                    public void _onNext(Page_SC<ArchiveInfoBean> model) {
                        // Drops the reply if the screen is already closing, so the WebView is not
                        // loaded after finish.
                        if (isFinishing()) {
                            return;
                        }
                        if (null != model) {
                            ArchiveInfoBean data = model.getData();
                            if (data != null){
                                refreshView(data);
                            }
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

    private void refreshView(ArchiveInfoBean model){
        if (model == null){
            return;
        }
        tv_title.setText(model.getArchiveTitle());
        String archiveContent = model.getArchiveDesc();
        // The description is loaded as HTML text rather than from a URL; with a null base URL the
        // WebView uses about:blank, so relative links or image paths in it do not resolve against
        // any server.
        webview.loadDataWithBaseURL(null, archiveContent, "text/html", "utf-8", null);

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_view:
                finish();
                break;
        }
    }
}
