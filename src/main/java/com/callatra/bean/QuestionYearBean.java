package com.callatra.bean;

/**
 * One year of the user's wrong answers, favourites or notes, with how many there are.
 */
public class QuestionYearBean {
    private String year;
    private String total;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
