/*
 * Holds one row of CIRCLE_CATEGORY_LABLE_BEAN as a mutable object that CircleCategoryLableBeanDao
 * fills and reads. id is its primary key, and every field may be null.
 */
package com.callatra.bean;

/**
 * Entity mapped to table CIRCLE_CATEGORY_LABLE_BEAN.
 */
public class CircleCategoryLableBean {

    private Long id;
    private String name;
    private String cate_id;
    private String parent_cate;
    /**
     * The DAO stores this as INTEGER 1 or 0 and reads any nonzero value back as true. A NULL
     * column gives null, and unboxing a null Boolean throws NullPointerException.
     */
    private Boolean isSelected;

    public CircleCategoryLableBean() {
    }

    public CircleCategoryLableBean(Long id, String name, String cate_id, String parent_cate, Boolean isSelected) {
        this.id = id;
        this.name = name;
        this.cate_id = cate_id;
        this.parent_cate = parent_cate;
        this.isSelected = isSelected;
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

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getParent_cate() {
        return parent_cate;
    }

    public void setParent_cate(String parent_cate) {
        this.parent_cate = parent_cate;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }
}
