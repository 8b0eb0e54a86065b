package com.brimevio.smallgreedycat.model.utils.pay.alipay;

/**
 * 支付宝支付结果回调（主线程）
 */
public interface OnPayResultListener {
    /**
     * 支付成功（resultStatus 为 9000）
     */
    void onPaySuccess(PayResponse response);

    /**
     * 支付失败、取消或结果未确认
     */
    void onPayError();
}
