/*
 * Pairs a string with a selection flag that starts false; both are public fields as well as having
 * getters and setters.
 */
package com.callatra.bean;

import java.io.Serializable;

public class Markstest implements Serializable {
      public String markstest;
      public boolean is_selected = false;

    public String getMarkstest() {
        return markstest;
    }

    public void setMarkstest(String markstest) {
        this.markstest = markstest;
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }
}
