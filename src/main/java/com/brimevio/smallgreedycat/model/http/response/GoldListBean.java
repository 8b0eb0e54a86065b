/*
 * Holds one gold-coin record: an id, an int amount, a description and a creation date as text.
 * Unlike most of its sibling types it does not declare Serializable itself, and all of its
 * accessors are plain reads and writes.
 */
package com.brimevio.smallgreedycat.model.http.response;

/**
 * <p>金币Bean</p>
 */

public class GoldListBean extends BaseResponse {

    private int goldId;
    private int goldAmt;
    private String goldDesc;
    private String createDate;

    public int getGoldId() {
        return goldId;
    }

    public void setGoldId(int goldId) {
        this.goldId = goldId;
    }

    public int getGoldAmt() {
        return goldAmt;
    }

    public void setGoldAmt(int goldAmt) {
        this.goldAmt = goldAmt;
    }

    public String getGoldDesc() {
        return goldDesc;
    }

    public void setGoldDesc(String goldDesc) {
        this.goldDesc = goldDesc;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
