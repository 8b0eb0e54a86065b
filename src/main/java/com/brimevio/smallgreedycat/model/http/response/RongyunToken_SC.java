/*
 * Response whose nested data object holds the Rongyun token string. Either data or the token is
 * null if the server omits it.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

/**
 * <p>融云 token：data.rongyunToken</p>
 */

public class RongyunToken_SC extends BaseResponse implements Serializable {
    private RongyunToken data;

    public RongyunToken getData() {
        return data;
    }

    public static class RongyunToken implements Serializable {
        private String rongyunToken;

        public String getRongyunToken() {
            return rongyunToken;
        }
    }
}
