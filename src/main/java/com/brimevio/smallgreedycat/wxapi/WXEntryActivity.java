package com.brimevio.smallgreedycat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brimevio.smallgreedycat.view.activty.account.LoginActivity;
import com.brimevio.smallgreedycat.view.activty.rongyun.util.ConstantUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调（登录授权、分享）
 * A granted login answer opens LoginActivity with "wechatCode"; every other answer just closes
 * this screen. It has no layout and always finishes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same app id LoginActivity uses when it sends SendAuth.Req.
        api = WXAPIFactory.createWXAPI(this, ConstantUtil.APP_ID, false);
        // handleIntent returns false when the intent carries no WeChat answer.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // 登录授权成功：把code交给登录页换取access_token
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            String code = ((SendAuth.Resp) resp).code;
            startActivity(new Intent(this, LoginActivity.class).putExtra("wechatCode", code));
        }
        finish();
    }
}
