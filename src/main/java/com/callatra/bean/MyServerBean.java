package com.callatra.bean;

import java.io.Serializable;

/** One service (course access) the user holds (User/Service/getServiceList data[]). */
public class MyServerBean implements Serializable {
    private String service_title;
    private String expired_str;

    public String getService_title() {
        return service_title;
    }

    public String getExpired_str() {
        return expired_str;
    }
}
