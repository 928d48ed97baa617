/*
 * Plain holder of public String fields for one header record, with no methods; every field starts
 * null.
 */
package com.callatra.bean;

public class LiveVedioHeadBean
{
    public String id;
    public String created;
    public String name;
    public String type;
    public String related_id;
    public String bg_img_url;
    public String img_url;
    public String bf_img_url;
    public String description;

}
