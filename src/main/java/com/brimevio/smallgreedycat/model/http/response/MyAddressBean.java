/*
 * Delivery address entry. addrId identifies it, and the name, phone, address parts and isDefault
 * are strings. There are no setters: every value comes from the response, with addrId 0 and
 * strings null when absent.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

/**
 * <p>收货地址Bean，isDefault "1" 为默认地址</p>
 */

public class MyAddressBean extends BaseResponse implements Serializable {
    private int addrId;
    private String addressee;
    private String phone;
    private String province;
    private String city;
    private String county;
    private String addr;
    private String isDefault;

    public int getAddrId() {
        return addrId;
    }

    public String getAddressee() {
        return addressee;
    }

    public String getPhone() {
        return phone;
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

    public String getAddr() {
        return addr;
    }

    public String getIsDefault() {
        return isDefault;
    }
}
