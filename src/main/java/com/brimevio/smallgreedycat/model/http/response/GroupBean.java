/*
 * Food-group summary for lists: title, description, eat date and two prices, plus images with
 * captions. Prices are doubles, eatDate is kept as the server's text, and imgs is null when
 * absent.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;
import java.util.List;

/**
 * <p>美食团列表Bean</p>
 */

public class GroupBean extends BaseResponse implements Serializable {
    private int groupId;
    private String groupTitle;
    private String groupDesc;
    private String eatDate;
    private double originalPrice;
    private double currentPrice;
    private List<GroupBean_Image> imgs;

    public int getGroupId() {
        return groupId;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public String getEatDate() {
        return eatDate;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public double getCurrentPrice() {
        return currentPrice;
    }

    public List<GroupBean_Image> getImgs() {
        return imgs;
    }
}
