/*
 * Serves chat user profiles to RongIM from an in-memory map held by one lazily created shared
 * instance. RongIM asks getUserInfo, which only reads the map and fetches nothing remotely, and
 * upUserInfoDate fills the map and pushes each change into RongIM's cache.
 */
package com.brimevio.smallgreedycat.view.activty.rongyun.provider;

import android.net.Uri;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：通过此provider提供用户信息
 */
public class UserProfileProvider implements RongIM.UserInfoProvider {
    private static UserProfileProvider provider;
    /**
     * Allocated only inside getInstance, so it stays null for an instance created any other way.
     */
    private static Map<String, UserInfo> users;

    public static synchronized UserProfileProvider getInstance() {
        if (provider == null) {
            provider = new UserProfileProvider();
            users = new HashMap<>();
        }
        return provider;
    }

    /**
     * @return 用户信息  此方法并不联网获取用户信息,需要先通过upUserInfoDate()将用户信息存入map中
     */
    @Override
    public UserInfo getUserInfo(String userId) {
        return users.get(userId);
    }

    /**
     * Updates an existing entry in place or creates a new one, then refreshes RongIM's cache in
     * both branches; Uri.parse throws on a null userHeader.
     */
    public void upUserInfoDate(String userId, String userNick, String userHeader) {
        if (getUserInfo(userId) != null) {
            UserInfo userInfo = getUserInfo(userId);
            userInfo.setName(userNick);
            userInfo.setPortraitUri(Uri.parse(userHeader));
            users.put(userId, userInfo);
            RongIM.getInstance().refreshUserInfoCache(userInfo);
        }else{
            UserInfo userInfo;
            userInfo = new UserInfo(userId, userNick, Uri.parse(userHeader));
            users.put(userId, userInfo);
            RongIM.getInstance().refreshUserInfoCache(userInfo);
        }
    }
}
