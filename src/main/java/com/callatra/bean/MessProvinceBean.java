package com.callatra.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A province of the undergraduate college list ("now" of User/Data/data) with its colleges.
 */
public class MessProvinceBean implements Serializable {
    public String id;
    public String title;
    public ArrayList<MessProvinceBean> colleges;
}
