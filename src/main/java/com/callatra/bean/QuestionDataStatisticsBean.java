/*
 * Holds per-question counters for the QUESTION_DATA_STATISTICS_BEAN table, keyed by question_id,
 * and is mapped to rows by QuestionDataStatisticsBeanDao. The counts are boxed Integers, so a NULL
 * column stays null instead of reading as 0.
 */
package com.callatra.bean;

/**
 * Entity mapped to table QUESTION_DATA_STATISTICS_BEAN.
 */
public class QuestionDataStatisticsBean {

    /**
     * Primary key; after an insert the DAO writes the SQLite row id back here.
     */
    private Long question_id;
    /**
     * Any of these counts may be null, and unboxing a null one into an int throws a
     * NullPointerException, so check before doing arithmetic.
     */
    private Integer comment_count;
    private Integer all_right_count;
    private Integer all_wrong_count;
    private Integer right_count;
    private Integer wrong_count;
    private String collection;
    private Long year_num;

    public QuestionDataStatisticsBean() {
    }

    /**
     * The parameter order equals the column order 0 to 7 that the DAO passes positionally, so the
     * two must change together.
     */
    public QuestionDataStatisticsBean(Long question_id, Integer comment_count, Integer all_right_count, Integer all_wrong_count, Integer right_count, Integer wrong_count, String collection, Long year_num) {
        this.question_id = question_id;
        this.comment_count = comment_count;
        this.all_right_count = all_right_count;
        this.all_wrong_count = all_wrong_count;
        this.right_count = right_count;
        this.wrong_count = wrong_count;
        this.collection = collection;
        this.year_num = year_num;
    }

    public Long getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(Long question_id) {
        // The DAO also calls this with the new row id after an insert.
        this.question_id = question_id;
    }

    public Integer getComment_count() {
        return comment_count;
    }

    public void setComment_count(Integer comment_count) {
        this.comment_count = comment_count;
    }

    public Integer getAll_right_count() {
        return all_right_count;
    }

    public void setAll_right_count(Integer all_right_count) {
        this.all_right_count = all_right_count;
    }

    public Integer getAll_wrong_count() {
        return all_wrong_count;
    }

    public void setAll_wrong_count(Integer all_wrong_count) {
        this.all_wrong_count = all_wrong_count;
    }

    public Integer getRight_count() {
        return right_count;
    }

    public void setRight_count(Integer right_count) {
        this.right_count = right_count;
    }

    public Integer getWrong_count() {
        return wrong_count;
    }

    public void setWrong_count(Integer wrong_count) {
        this.wrong_count = wrong_count;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public Long getYear_num() {
        return year_num;
    }

    public void setYear_num(Long year_num) {
        this.year_num = year_num;
    }
}
