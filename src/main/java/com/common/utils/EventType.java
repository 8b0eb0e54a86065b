/*
 * Carries an int code, an optional parameter map and an optional message string as one event
 * object. The static constants name the known codes 10 to 14 and two string parameter keys. Each
 * constructor sets only some fields, and the rest keep their defaults of 0 or null.
 */
package com.common.utils;

import java.util.Map;

/**
 * eventbus 数据类型
 *              int code 数据类型，params 参数，msg 消息
 */

public class EventType {
    private int EventTypeCode;//区分不同数据
    private String mMsg;
    /**
     * This field is package-private, and setParams stores the caller's map by reference without
     * copying it.
     */
    Map<Object, Object> params;

    public EventType(int eventTypeCode) {
        this.EventTypeCode = eventTypeCode;
    }

    public EventType(int eventTypeCode, Map<Object, Object> params) {
        this.EventTypeCode = eventTypeCode;
        this.params = params;
    }

    /**
     * The code stays 0 here, which matches none of the CODE_ constants.
     */
    public EventType(String mMsg) {
        this.mMsg = mMsg;
    }


    public int getEventTypeCode() {
        return EventTypeCode;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setmMsg(String mMsg) {
        this.mMsg = mMsg;
    }

    public void setEventTypeCode(int eventTypeCode) {
        EventTypeCode = eventTypeCode;
    }

    public void setParams(Map<Object, Object> params) {
        this.params = params;
    }

    public Map<Object, Object> getParams() {
        return params;
    }

    //types
    public static final int CODE_CLOSEACTIVITY = 10;
    public static final int CODE_CLOSE_SHORTVIDEO = 11;
    public static final int CODE_JPUSH_OPENACTIVITY = 12;
    public static final int CODE_REFRESH_SHUTTLEPAGE = 13;
    public static final int CODE_VIDEO_ORDER = 14;
    public static final String PARAM_JPUSHBEAN = "param_jpushBean";
    public static final String PARAM_ISJPUSH = "param_isjpush";


    /**
     * These static getters just return the constants, so they equal reading the fields directly.
     */
    public static int getCodeCloseShortvideo() {
        return CODE_CLOSE_SHORTVIDEO;
    }

    public static int getCodeCloseactivity() {
        return CODE_CLOSEACTIVITY;
    }
    public static int getCodeJpushOpenactivity() {
        return CODE_JPUSH_OPENACTIVITY;
    }
    public static int getCodeRefreshShuttlepage() {
        return CODE_REFRESH_SHUTTLEPAGE;
    }
    public static int getCodeVideoOrder() {
        return CODE_VIDEO_ORDER;
    }

    /**
     * Reads the same field as getMsg.
     */
    public String getmMsg() {
        return mMsg;
    }
}
