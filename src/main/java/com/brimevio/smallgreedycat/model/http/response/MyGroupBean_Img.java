/*
 * Holds one picture's URL and title for MyGroupBean's image list; both getters return "" for a
 * null field, and the setters return this, e.g. new MyGroupBean_Img().setPicUrl(u).setPicTitle(t).
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

public class MyGroupBean_Img extends BaseResponse implements Serializable {

    /**
     * picTitle : xxx
     * picUrl : xxx
     */

    private String picUrl;
    private String picTitle;

    public String getPicUrl() {
        return picUrl == null ? "" : picUrl;
    }

    public MyGroupBean_Img setPicUrl(String picUrl) {
        this.picUrl = picUrl;
        return this;
    }

    public String getPicTitle() {
        return picTitle == null ? "" : picTitle;
    }

    public MyGroupBean_Img setPicTitle(String picTitle) {
        this.picTitle = picTitle;
        return this;
    }
}
