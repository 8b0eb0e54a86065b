/*
 * Keeps the logged-in user in one process-wide instance, loading it lazily from the LitePal
 * UserBean table and, on request, replacing that table's rows. Getter and setter are synchronized
 * so a lazy load and a replacement cannot interleave.
 */
package com.brimevio.smallgreedycat.model.utils;

import com.brimevio.smallgreedycat.model.http.response.UserBean;

import org.litepal.crud.DataSupport;

/**
 * 当前登录用户：内存中一份，数据库（LitePal）中一份
 */
public class UserInfoHelper {
    private static final UserInfoHelper INSTANCE = new UserInfoHelper();

    private UserBean mUserBean;

    private UserInfoHelper() {
    }

    public static UserInfoHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 内存中没有时从数据库读取；未登录返回 null
     */
    public synchronized UserBean getUserBean() {
        if (mUserBean == null) {
            mUserBean = DataSupport.findFirst(UserBean.class);
        }
        return mUserBean;
    }

    /**
     * @param saveToDb 是否同时存入数据库（替换原来保存的用户）
     */
    public synchronized void setUserBean(UserBean userBean, boolean saveToDb) {
        // A null user only clears the in-memory copy; the next getUserBean reloads the first saved
        // row.
        mUserBean = userBean;
        if (saveToDb && userBean != null) {
            // Deleting all rows before saving leaves the new user as the only saved row.
            DataSupport.deleteAll(UserBean.class);
            userBean.save();
        }
    }

    /**
     * 当前用户的 userid，未登录返回 ""（不会返回 null）
     */
    public String getUserId() {
        UserBean userBean = getUserBean();
        if (userBean == null || userBean.getUserid() == null) {
            return "";
        }
        return userBean.getUserid();
    }
}
