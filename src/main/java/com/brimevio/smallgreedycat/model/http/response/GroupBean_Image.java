/*
 * Image entry whose getters turn a missing URL or title into an empty string, so views can bind
 * them without null checks.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

/**
 * <p>美食团图片：picUrl 地址，picTitle 菜名</p>
 */

public class GroupBean_Image extends BaseResponse implements Serializable {
    private String picUrl;
    private String picTitle;

    public String getPicUrl() {
        return picUrl == null ? "" : picUrl;
    }

    public String getPicTitle() {
        return picTitle == null ? "" : picTitle;
    }
}
