/*
 * Logged-in user profile that serves both as the data of the user-info response and as a LitePal
 * row. userid is text, while busId is an int that reads 0 when absent, which is why only values
 * above 0 count as a merchant id.
 */
package com.brimevio.smallgreedycat.model.http.response;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * <p>登录用户信息（getUserInfo 的 data），同时作为 LitePal 表保存在本地</p>
 * isBusiness "1" 为商家，busId 为商家id（大于0才有）。
 */

public class UserBean extends DataSupport implements Serializable {
    private String userid;
    private String username;
    private String userimg;
    private String isBusiness;
    private int busId;

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getUserimg() {
        return userimg;
    }

    public String getIsBusiness() {
        return isBusiness;
    }

    public int getBusId() {
        return busId;
    }
}
