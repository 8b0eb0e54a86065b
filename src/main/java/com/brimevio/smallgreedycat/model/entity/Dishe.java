/*
 * Serializable picture entry holding a URL and a title. Its setters chain, and its getters return
 * "" when a field is null.
 */
package com.brimevio.smallgreedycat.model.entity;

import java.io.Serializable;

public class Dishe implements Serializable {
    private String picUrl;
    private String picTitle;

    public String getPicUrl() {
        return picUrl == null ? "" : picUrl;
    }

    public Dishe setPicUrl(String picUrl) {
        this.picUrl = picUrl;
        return this;
    }

    public String getPicTitle() {
        return picTitle == null ? "" : picTitle;
    }

    public Dishe setPicTitle(String picTitle) {
        this.picTitle = picTitle;
        return this;
    }
}
