/*
 * Holds app-wide constants: key strings for preferences and for values passed between screens,
 * permission and picture request codes, video type codes and the list page size.
 */
package com.brimevio.smallgreedycat.view.activty.rongyun.util;

/**
 * Description: 存储一些不频繁改动的常量
 */
public class ConstantUtil {
    public static final String PHONE_SP_NAME = "preferences_phone.sz"; // 手机存储所需要用到的sp名字

    public static final String DB_PATH = "/data/data/com.apemoon.shortvideo/databases";

    /**
     * Video type codes 1 to 3 take the same values as REQUESTCODE_CAM, PIC and CROP below, so a
     * number alone does not show which set it belongs to.
     */
    public static final int VIDEO_TYPE_ORDINARY = 1;//正常视频
    public static final int VIDEO_TYPE_OLD = 2;//老的拍摄视频
    public static final int VIDEO_TYPE_ACTION = 3;//活动拍摄视频

    /**
     * Consecutive permission request codes 600 to 604, kept apart from the 1 to 3 codes used for
     * camera, album and crop results.
     */
    public static final int PERMISSION_OPEN_CAMERA = 600;
    public static final int PERMISSION_READ_PHONE_STATE = 601;
    public static final int PERMISSION_CALL_PHONE_AND_EMAIL = 602;
    public static final int PERMISSION_REQUEST_LOCATION = 603;
    public static final int PERMISSION_REQUEST_VIDEO = 604;


    public static final int REQUESTCODE_CAM = 1;// 拍照
    public static final int REQUESTCODE_PIC = 2;// 相册
    public static final int REQUESTCODE_CROP = 3;// 截图


    public static final int LIST_PAGE_SIZE = 20;// 每页显示数量

    /**
     * The keys from here on are plain static strings, not final; they name values passed between
     * screens or stored in preferences.
     */
    public static String VIDEO_TYPE = "video_type";  //跳转传值
    public static String TYPE_ID = "type_id";  //跳转传值
    public static String HOME_POSITION = "home_position";  //跳转传值
    public static String MAIN_POSITION = "main_position";  //跳转传值
    public static String USER_ID = "user_id";  //shareUtils
    public static String USER_NAME = "user_name";  //shareUtils
    public static String ACTION_ID = "action_id";  //shareUtils
    public static String TOKEN = "token";  //shareUtils
    public static String USER_HEAD_URL = "user_head_url";  //shareUtils
    public static String PHONE = "phone";  //shareUtils
    public static String ACTIVITY_STATE = "activity_state";    //存放判断上个界面是否在活动中
    public static String VERIFICATION_CODE = "verification_code";    //存放验证码是否是正确的
    /**
     * Each *_START_TIME key stores when a verification code was requested for one flow, so each
     * flow tracks its own timing independently of the others.
     */
    public static String REGISTER_START_TIME = "register_start_time";    //存放注册获取验证码的时间
    public static String LOGIN_START_TIME = "login_start_time";    //存放登录获取验证码的时间
    public static String REFUND_VERIFICATION_START_TIME = "refund_verification_start_time";    //存放退款验证码的时间
    public static String UNTIE_TELEPHONE_START_TIME = "untie_telephone_start_time";    //解除绑定手机号发送验证码时间
    public static String BIND_TELEPHONE_START_TIME = "bind_telephone_start_time";    //绑定手机号发送验证码时间
    public static String NEW_TELEPHONE_START_TIME = "new_telephone_start_time";    //新绑定手机号发送验证码时间
    public static String SWITCH = "switch";
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static String USERSIG = "userSig";
}
