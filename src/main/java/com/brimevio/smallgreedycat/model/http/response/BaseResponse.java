/*
 * Common base for the response types, holding a message and a numeric code. success() is true only
 * when the code equals 1, so 0 or any other value counts as failure.
 */
package com.brimevio.smallgreedycat.model.http.response;

public class BaseResponse {

    private String appmsg;
    private int appcode;


    public boolean success() {
        return appcode == 1;
    }

    public String getMessage() {
        return appmsg;
    }

    /**
     * The accessor names (message, code) differ from the fields appmsg and appcode that they read
     * and write.
     */
    public void setMessage(String message) {
        this.appmsg = message;
    }

    public int getCode() {
        return appcode;
    }

    public void setCode(int code) {
        this.appcode = code;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "msg='" + appmsg + '\'' +
                ", code=" + appcode +
                '}';
    }
}
