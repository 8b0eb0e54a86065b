/*
 * Immutable event for RxBusHelper: an int code picks the meaning and msg carries optional text, ""
 * when only the code is given.
 */
package com.brimevio.smallgreedycat.model.utils.rx.event;

/**
 * RxBus 通用事件：code 区分事件类型
 */
public class CommonEvent {
    private int code;
    private String msg;

    public CommonEvent(int code) {
        this(code, "");
    }

    public CommonEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
