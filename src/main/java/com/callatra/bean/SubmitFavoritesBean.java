/*
 * Holds a single question id as one row of SUBMIT_FAVORITES_BEAN, where SubmitFavoritesBeanDao
 * uses that id as the primary key.
 */
package com.callatra.bean;

/**
 * Entity mapped to table SUBMIT_FAVORITES_BEAN.
 */
public class SubmitFavoritesBean {

    private Long question_id;

    public SubmitFavoritesBean() {
    }

    public SubmitFavoritesBean(Long question_id) {
        this.question_id = question_id;
    }

    public Long getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(Long question_id) {
        this.question_id = question_id;
    }
}
