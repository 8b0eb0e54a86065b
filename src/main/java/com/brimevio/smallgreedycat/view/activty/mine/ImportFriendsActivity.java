/*
 * Offers two ways to add friends: importing phone contacts once READ_CONTACTS is granted, and
 * sharing an app link through WeChat. initView wires the clicks and creates the WeChat API handle.
 * A share click opens a dialog whose chosen position sets mTargetScene, then getShareUrl fetches
 * the link from the server, and share builds a webpage message and sends it to that scene. The
 * scene is kept in a field because it is read only after the asynchronous URL request returns, and
 * it defaults to a chat session until the dialog overwrites it.
 */
package com.brimevio.smallgreedycat.view.activty.mine;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.control.pickerutils.CommonDialogUtils;
import com.common.view.dialog.common.ShareDialogFragment;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.ShareUrl_SC;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.ToastUtil;
import com.brimevio.smallgreedycat.model.utils.share.ShareUtil;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * **************************************************************************************************
 * <p>
 * 类名： 导入好友
 * <p>
 * *****************************************************************************************************
 */
public class ImportFriendsActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "MessageActivity";
    private ImageView back_view;
    private TextView tv_title;
    private RelativeLayout btn_item_import;
    private RelativeLayout btn_item_share;

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;
    // 微信分享启动模式
    private int mTargetScene = SendMessageToWX.Req.WXSceneSession;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_importfriends);
        initView();
    }


    private void initView() {
        back_view = findViewById(R.id.back_view);
        tv_title = findViewById(R.id.tv_title);
        btn_item_import = findViewById(R.id.btn_item_import);
        btn_item_share = findViewById(R.id.btn_item_share);
        tv_title.setText("导入好友");
        back_view.setOnClickListener(this);
        btn_item_import.setOnClickListener(this);
        btn_item_share.setOnClickListener(this);

        // The WeChat handle must exist before share calls sendReq, so it is created together with
        // the views.
        initShareSdk();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.btn_item_import:
                // 请求读取联系人权限
                new RxPermissions(this)
                        .request(Manifest.permission.READ_CONTACTS)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(@NonNull Boolean granted) throws Exception {
                                // RxPermissions prompts only when the permission is not yet held
                                // and reports the outcome here. The contact screen opens only on a
                                // grant; otherwise a short toast says the contacts permission is
                                // needed.
                                if (granted) {
                                    startActivity(new Intent(ImportFriendsActivity.this,ImportFriendsContactActivity.class));
                                } else {
                                    Toast.makeText(ImportFriendsActivity.this, "需要允许通讯录权限！",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                break;
            case R.id.btn_item_share:
                // Sharing goes through the dialog first, so the scene is chosen before any URL
                // request starts.
                showShareType();
                break;
        }
    }

    private void showShareType() {
        final List<String> list = new ArrayList<>();
        list.add("分享朋友");
        list.add("分享朋友圈");
        list.add("分享收藏");

        // The dialog reports the tapped position; positions outside 0 to 2 leave the previous
        // scene in place and still fetch the URL.
        CommonDialogUtils.showShareDialog(this, new ShareDialogFragment.OnItemSelectClickListener() {
            @Override
            public void onItemClick(int position) {
                // The three entries share to a chat, the timeline and the favourites.
                switch (position) {
                    case 0:
                        //微信好友
                        mTargetScene = SendMessageToWX.Req.WXSceneSession;
                        break;
                    case 1:
                        //微信朋友圈
                        mTargetScene = SendMessageToWX.Req.WXSceneTimeline;
                        break;
                    case 2:
                        //微信收藏
                        mTargetScene = SendMessageToWX.Req.WXSceneFavorite;
                        break;
                }

                // The URL is fetched only after the scene is set, so share reads the scene the
                // user has just picked.
                getShareUrl();
            }
        });
    }

    private void getShareUrl() {
        Api.getDefault().getShareUrl().compose(RxHelper
                .handleResult()).subscribe(new RxObserver<ShareUrl_SC>(this) {
            @Override
            public void _onNext(ShareUrl_SC shareUrl_sc) {
                // The result is dropped if the activity is closing by the time the response
                // arrives.
                if (isFinishing()) {
                    return;
                }
                // 从接口获取
                if (shareUrl_sc != null) {
                    // The link comes from the response's data object and goes straight into the
                    // WeChat message.
                    String shareUrl = shareUrl_sc.getData().getShareUrl();

                    share(shareUrl);
                }

            }

            @Override
            public void _onError() {
                if (isFinishing()) {
                    return;
                }

                // A failure only shows a toast; nothing is sent to WeChat.
                ToastUtil.showToast("获取分享地址失败");
            }

            @Override
            public String _onMessage() {
                return null;
            }
        });
    }


    private void initShareSdk() {
        // Creates the handle from this context and the app id string; share sends its requests
        // through this handle.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
    }


    /**
     * Side length in pixels of the square thumbnail scaled from the app logo.
     */
    private static final int THUMB_SIZE = 150;

    private void share(String requestUrl) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = requestUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "小馋猫";
        msg.description = "发现一款很热门的美食app";
        // Decodes the full logo, scales it to 150 by 150 with filtering, then recycles the
        // original, because only the scaled copy goes into the message.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(),
                R.drawable.logo_default_inner);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE,
                THUMB_SIZE, true);
        thumb.recycle();
        // ShareUtil turns the scaled bitmap into the bytes that fill the message's thumbData.
        msg.thumbData = ShareUtil.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "webpage" followed by the current millisecond time; for example, a
        // time of 123456 gives "webpage123456".
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = mTargetScene;
        api.sendReq(req);
    }



    // 根据请求的网络文件类型生成唯一请求标识
    private String buildTransaction(final String type) {
        // A null type gives the bare millisecond time; any other type is put in front of it. Two
        // calls in the same millisecond with the same type therefore get equal ids.
        return (type == null) ? String.valueOf(System
                .currentTimeMillis()) : type
                + System.currentTimeMillis();
    }
}
