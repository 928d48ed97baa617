package com.callatra.bean;

import java.io.Serializable;

/**
 * An undergraduate major ("now_major" of User/Data/data).
 */
public class MessNowmajorBean implements Serializable {
    public String id;
    public String title;
}
