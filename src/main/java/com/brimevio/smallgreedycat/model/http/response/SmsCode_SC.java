/*
 * Response wrapper whose data holds the SMS code and its session id.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

public class SmsCode_SC extends BaseResponse implements Serializable {
    private SmsCodeBean data;

    public SmsCodeBean getData() {
        return data;
    }
}
