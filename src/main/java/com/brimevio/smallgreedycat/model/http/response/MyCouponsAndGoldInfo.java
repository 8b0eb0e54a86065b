/*
 * Plain holder for two integer counts named as in the sample comment below; both read 0 when never
 * set, and the setters store values unchanged.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

public class MyCouponsAndGoldInfo implements Serializable {
    /**
     * couponsNum : 1
     * goldNum : 1
     */

    private int couponsNum;
    private int goldNum;

    public int getCouponsNum() {
        return couponsNum;
    }

    public void setCouponsNum(int couponsNum) {
        this.couponsNum = couponsNum;
    }

    public int getGoldNum() {
        return goldNum;
    }

    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
    }
}
