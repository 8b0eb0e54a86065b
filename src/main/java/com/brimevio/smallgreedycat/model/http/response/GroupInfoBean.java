/*
 * Food-group detail. It adds the merchant's logo, name, description, address parts and phone to
 * the summary fields a list entry carries. Every field is read-only and comes from the response;
 * ints default to 0 and strings to null when absent.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;
import java.util.List;

/**
 * <p>美食团详情Bean</p>
 * userId 为发起商家的用户id，vacancyNum 为剩余名额。
 */

public class GroupInfoBean extends BaseResponse implements Serializable {
    private int userId;
    private String groupTitle;
    private String groupDesc;
    private double originalPrice;
    private double currentPrice;
    /**
     * A missing vacancyNum reads 0, the same value as a group with no places left.
     */
    private int vacancyNum;
    private String busLogo;
    private String busName;
    private String busDesc;
    /**
     * The address parts are stored separately. To show a full line, join province, city, county
     * and busAddr, checking each for null.
     */
    private String province;
    private String city;
    private String county;
    private String busAddr;
    private String phone;
    private String eatDate;
    private List<GroupBean_Image> imgs;

    public int getUserId() {
        return userId;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public double getCurrentPrice() {
        return currentPrice;
    }

    public int getVacancyNum() {
        return vacancyNum;
    }

    public String getBusLogo() {
        return busLogo;
    }

    public String getBusName() {
        return busName;
    }

    public String getBusDesc() {
        return busDesc;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getBusAddr() {
        return busAddr;
    }

    public String getPhone() {
        return phone;
    }

    public String getEatDate() {
        return eatDate;
    }

    public List<GroupBean_Image> getImgs() {
        return imgs;
    }
}
