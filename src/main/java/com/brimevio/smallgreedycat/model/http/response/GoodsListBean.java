/*
 * Coin-mall goods entry. createDate stays the server's text and is not parsed here. imgs is null
 * when the reply has no image list.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>金币商城商品列表Bean</p>
 */

public class GoodsListBean extends BaseResponse implements Serializable {
    private int goodsId;
    /**
     * Stored as a double, so sums of prices can show binary rounding: 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private double goodsPrice;
    private String goodsTitle;
    private String goodsDesc;
    private String createDate;
    private ArrayList<String> imgs;  //商品图片

    public int getGoodsId() {
        return goodsId;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public String getCreateDate() {
        return createDate;
    }

    public ArrayList<String> getImgs() {
        return imgs;
    }
}
