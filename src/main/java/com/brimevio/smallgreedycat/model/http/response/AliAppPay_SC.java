/*
 * Response wrapping an AliAppPayInfo payload in data, beside the inherited code and message.
 */
package com.brimevio.smallgreedycat.model.http.response;

public class AliAppPay_SC extends BaseResponse {
    private AliAppPayInfo data;


    public AliAppPayInfo getData() {
        return data;
    }

    public void setData(AliAppPayInfo data) {
        this.data = data;
    }
}
