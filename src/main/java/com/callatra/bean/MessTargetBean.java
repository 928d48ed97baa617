package com.callatra.bean;

import java.io.Serializable;

/**
 * A college of the exam college list ("target" of User/Data/data).
 */
public class MessTargetBean implements Serializable {
    public String id;
    public String title;
}
