/*
 * Response whose nested data object holds the share URL. Callers reach it through
 * getData().getShareUrl() and must check data for null first.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

/**
 * <p>分享链接：data.shareUrl</p>
 */

public class ShareUrl_SC extends BaseResponse implements Serializable {
    private ShareUrl data;

    public ShareUrl getData() {
        return data;
    }

    public static class ShareUrl implements Serializable {
        private String shareUrl;

        public String getShareUrl() {
            return shareUrl;
        }
    }
}
