package com.brimevio.smallgreedycat.wxapi;

import com.brimevio.smallgreedycat.model.utils.rx.RxBusHelper;
import com.brimevio.smallgreedycat.model.utils.rx.event.CommonEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信支付回调
 * The pay answer is posted as CommonEvent 7 (paid, errCode 0), 9 (cancelled, -2) or 8 (any other
 * code: failed), which FoodGroupDetailActivity and CreateGroupActivity listen for. It answers
 * WeChat the way WXEntryActivity does: no layout, and it always finishes.
 */
public class WXPayEntryActivity extends WXEntryActivity {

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
