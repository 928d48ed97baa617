/*
 * Holds one row of CIRCLE_SCHOOL_BEAN, which CircleSchoolBeanDao fills and reads through the
 * six-argument constructor or the setters. id is the Long primary key, and the five other fields
 * are kept as strings, exactly as stored.
 */
package com.callatra.bean;

/**
 * Entity mapped to table CIRCLE_SCHOOL_BEAN.
 */
public class CircleSchoolBean {

    private Long id;
    private String name;
    private String province_id;
    private String type;
    private String status;
    /**
     * Kept as TEXT in the table, so SQL comparisons on it are string comparisons, not numeric or
     * date comparisons.
     */
    private String updated;

    public CircleSchoolBean() {
    }

    public CircleSchoolBean(Long id, String name, String province_id, String type, String status, String updated) {
        this.id = id;
        this.name = name;
        this.province_id = province_id;
        this.type = type;
        this.status = status;
        this.updated = updated;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }
}
