/*
 * Shows one coin-exchangeable good from the fields GoldCoinActivity put in the Intent: its title,
 * its price, an HTML description in a web view and an auto-playing image banner. The exchange
 * button forwards the same fields to GoldCoinOrderConfirmActivity. Sharing runs as a chain:
 * showShareType stores the chosen WeChat scene in mTargetScene, getShareUrl fetches a link from
 * the server, and share sends that link as a webpage message. share uses the IWXAPI that
 * initShareSdk creates, so initShareSdk must run before any share. A CommonEvent subscription held
 * in compositeDisposable closes the screen on code 2 and is disposed in onDestroy.
 */
package com.brimevio.smallgreedycat.view.activty.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.control.pickerutils.CommonDialogUtils;
import com.common.view.dialog.common.ShareDialogFragment;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.ShareUrl_SC;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.ToastUtil;
import com.brimevio.smallgreedycat.model.utils.rx.RxBusHelper;
import com.brimevio.smallgreedycat.model.utils.rx.event.CommonEvent;
import com.brimevio.smallgreedycat.model.utils.share.ShareUtil;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;
import com.brimevio.smallgreedycat.view.widget.MyWebView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 金币商品详情页面
 */
public class GoldCoinDetailActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "GoldCoinActivity";
    private LinearLayout ll_goldinfo;

    //分享需要的字段
    private static final int THUMB_SIZE = 150;
    /**
     * Created in initShareSdk and used by share to send the request.
     */
    private IWXAPI api;

    private ImageView btn_back;//返回按钮
    private TextView btn_exchange;//兑换按钮
    private ImageView btn_share;//分享
    private Banner mBanner;


    private TextView tv_goodsTitle;//商品标题
    private TextView tv_goodsPrice;//商品价格
    private MyWebView webview;

    //子页面传递过来的数据
    private int goodsId;
    /**
     * Copied from the Intent in initView and passed on unchanged when the exchange button opens
     * the order screen.
     */
    private double goodsPrice;
    private String goodsTitle;
    private String goodsDesc;
    private String createDate;
    private List<String> imgs = new ArrayList<>();
    /**
     * Holds the event-bus subscription made in initView, so onDestroy can release it with a single
     * dispose call.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏透明
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_goldcoindetail);
        initView();
    }

    private void initView() {
        btn_back = findViewById(R.id.btn_back);
        btn_share = findViewById(R.id.btn_share);

        tv_goodsTitle = findViewById(R.id.tv_goodsTitle);
        tv_goodsPrice = findViewById(R.id.tv_goodsPrice);
        mBanner = findViewById(R.id.banner_iamge);
        webview = findViewById(R.id.webview);
        btn_exchange = findViewById(R.id.btn_exchange);

        btn_back.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        btn_exchange.setOnClickListener(this);

        if (getIntent() != null) {
            // A missing numeric extra falls back to 0, and a missing string extra comes back as
            // null.
            goodsId = getIntent().getIntExtra("goodsId", 0);
            goodsPrice = getIntent().getDoubleExtra("goodsPrice", 0);
            goodsTitle = getIntent().getStringExtra("goodsTitle");
            goodsDesc = getIntent().getStringExtra("goodsDesc");
            createDate = getIntent().getStringExtra("createDate");
            // Replaces the field's initial empty list with the list the caller passed under
            // "imgs".
            imgs = getIntent().getStringArrayListExtra("imgs");

            tv_goodsTitle.setText(goodsTitle);
            // The double is turned into text by concatenation, so a price of 30 shows as "30.0".
            tv_goodsPrice.setText("" + goodsPrice);

            //加载广告图片
            webview.loadDataWithBaseURL(null, goodsDesc, "text/html", "utf-8", null);
            // The loader turns each entry of imgs into an image by handing it to Glide for the
            // banner's ImageView.
            mBanner.setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    Glide.with(context).load(path).into(imageView);
                }
            });
            // Auto-play is switched on before the images are set. start() comes last, so the
            // banner is built with the loader and the image list already in place.
            mBanner.startAutoPlay();
            //设置图片集合
            mBanner.setImages(imgs);
            //开始调用起效果
            mBanner.start();

            //需要先初始化wxapi
            initShareSdk();
        }

        // Registered on every create. A CommonEvent whose code is 2 closes this detail screen, and
        // any other code is ignored.
        RxBusHelper.doOnMainThread(CommonEvent.class, compositeDisposable, new RxBusHelper.OnEventListener<CommonEvent>() {
            @Override
            public void onEvent(CommonEvent commonEvent) {
                if (commonEvent.getCode() == 2) {
                    finish();
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_share:
                showShareType();
                break;
            case R.id.btn_exchange:
                // Forwards the same extras this screen received, under the same keys and with the
                // image list cast to ArrayList again.
                startActivity(new Intent(GoldCoinDetailActivity.this, GoldCoinOrderConfirmActivity.class)
                        .putExtra("goodsId", goodsId)
                        .putExtra("goodsPrice", goodsPrice)
                        .putExtra("goodsTitle", goodsTitle)
                        .putExtra("goodsDesc", goodsDesc)
                        .putExtra("createDate", createDate)
                        .putExtra("imgs", (ArrayList) imgs));
                break;
        }
    }


    /**
     * 显示分享平台
     */
    private void showShareType() {
        final List<String> shareTypes = new ArrayList<>();
        shareTypes.add("分享朋友");
        shareTypes.add("分享朋友圈");
        shareTypes.add("分享收藏");

        // Position 0 shares to a chat, 1 to the timeline and 2 to the favourites. The link is then
        // fetched and shared.
        CommonDialogUtils.showShareDialog(this, new ShareDialogFragment.OnItemSelectClickListener() {
            @Override
            public void onItemClick(int position) {
                // An unexpected position leaves mTargetScene at its previous value, which starts
                // as WXSceneSession, and getShareUrl is still called.
                switch (position) {
                    case 0:
                        mTargetScene = SendMessageToWX.Req.WXSceneSession;
                        break;
                    case 1:
                        mTargetScene = SendMessageToWX.Req.WXSceneTimeline;
                        break;
                    case 2:
                        mTargetScene = SendMessageToWX.Req.WXSceneFavorite;
                        break;
                    default:
                        break;
                }
                getShareUrl();
            }
        });
    }

    /**
     * 获取分享地址
     */
    private void getShareUrl() {
        // Each tap on a share option sends a fresh request. The link is used only in _onNext,
        // which passes it to share.
        Api.getDefault().getShareUrl()
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<ShareUrl_SC>(this) {
                    @Override
                    public String _onMessage() {
                        return null;
                    }

                    @Override
                    public void _onNext(ShareUrl_SC shareUrl_sc) {
                        if (isFinishing()) {
                            return;
                        }
                        if (shareUrl_sc != null) {
                            String shareUrl = shareUrl_sc.getData().getShareUrl();
                            share(shareUrl);
                        }
                    }

                    @Override
                    public void _onError() {
                        // On failure a toast is shown, unless the screen is already finishing.
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtil.showToast("获取分享地址失败");
                    }
                });
    }


    /**
     * 初始化分享模块
     */
    private void initShareSdk() {
        // Creates the WeChat Open SDK handle for this activity's context with the given app id.
        // share relies on this field being set.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
    }

    /**
     * 真实分享
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneSession;

    private void share(String url) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);

        msg.title = "小馋猫";
        msg.description = "发现一款很热门的美食app";
        // The app logo is scaled to THUMB_SIZE by THUMB_SIZE (150 by 150) with filtering. The
        // full-size bitmap is recycled right afterwards, because only the scaled copy is used.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo_default_inner);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
        thumb.recycle();
        msg.thumbData = ShareUtil.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string tags the request with its type and the time it was sent.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // mTargetScene holds whatever the most recent dialog choice set, or WXSceneSession if no
        // valid choice was made.
        req.scene = mTargetScene;
        api.sendReq(req);
    }

    // type 分享类型
    private String buildTransaction(final String type) {
        // A null type yields only the millisecond count. Otherwise the type comes first, so
        // "webpage" at 1234 ms gives "webpage1234".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy stops event-bus callbacks such as finish() from running
        // on a destroyed activity.
        compositeDisposable.dispose();
        super.onDestroy();
    }
}
