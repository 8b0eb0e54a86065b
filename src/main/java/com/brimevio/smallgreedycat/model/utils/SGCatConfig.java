package com.brimevio.smallgreedycat.model.utils;

import android.Manifest;
import android.os.Environment;

/**
 * 应用配置常量
 */
public class SGCatConfig {
    /**
     * 图片缓存目录（外部存储下 smallgreedycat/imagecache/），选图/拍照后的图片放在这里
     */
    public static final String DIR_IMAGE = Environment.getExternalStorageDirectory() + "/smallgreedycat/imagecache/";

    /**
     * SharedPreferences 中融云 token 的 key
     */
    public static final String SP_KEY_RONGYUNTOKEN = "rongyun_token";

    /**
     * SharedPreferences 中当前用户 userid 的 key
     */
    public static final String SP_KEY_USERID = "userid";

    /**
     * 进入主页前需要申请的权限：定位、存储、手机状态
     */
    public static final String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
}
