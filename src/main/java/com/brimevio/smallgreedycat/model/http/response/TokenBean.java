/*
 * Response carrying the Qiniu upload token string, which is null when the server omits it.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

/**
 * <p>七牛上传 token</p>
 */

public class TokenBean extends BaseResponse implements Serializable {
    private String qiniuToken;

    public String getQiniuToken() {
        return qiniuToken;
    }
}
