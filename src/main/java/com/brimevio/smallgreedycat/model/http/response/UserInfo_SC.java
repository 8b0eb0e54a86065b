/*
 * Response wrapper whose data is the UserBean for the user-info call.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

public class UserInfo_SC extends BaseResponse implements Serializable {
    private UserBean data;

    public UserBean getData() {
        return data;
    }
}
