package com.callatra.bean;

import java.io.Serializable;

/**
 * A major to sit the exam for ("target_major" of User/Data/data).
 */
public class MessTargetmajorBean implements Serializable {
    public String id;
    public String title;
}
