package com.brimevio.smallgreedycat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brimevio.smallgreedycat.model.utils.rx.RxBusHelper;
import com.brimevio.smallgreedycat.model.utils.rx.event.CommonEvent;
import com.brimevio.smallgreedycat.view.activty.rongyun.util.ConstantUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调
 * The pay answer is posted as CommonEvent 7 (paid, errCode 0), 9 (cancelled, -2) or 8 (any other
 * code: failed), which FoodGroupDetailActivity and CreateGroupActivity listen for. It has no
 * layout and always finishes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, ConstantUtil.APP_ID, false);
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
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                RxBusHelper.post(new CommonEvent(7, ""));   //支付成功
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                RxBusHelper.post(new CommonEvent(9, ""));   //支付取消
            } else {
                RxBusHelper.post(new CommonEvent(8, ""));   //支付失败
            }
        }
        finish();
    }
}
