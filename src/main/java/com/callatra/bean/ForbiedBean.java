/*
 * Pairs a text value, dataup, with a checked flag; the constructor needs both, and the flag stays
 * public and settable.
 */
package com.callatra.bean;

public class ForbiedBean {
    public String dataup;
    public boolean isChecked = false;

    public ForbiedBean(String dataup, boolean isChecked) {
        this.dataup = dataup;
        this.isChecked = isChecked;
    }

    public String getDataup() {
        return dataup;
    }

    public void setDataup(String dataup) {
        this.dataup = dataup;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
