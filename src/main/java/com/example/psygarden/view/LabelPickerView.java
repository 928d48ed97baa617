/*
 * Feeds the label names to the picker wheel in list order and maps the wheel's position back to
 * the label, so position i on the wheel is entry i of the list given to setLabels.
 */
package com.example.psygarden.view;

import android.content.Context;

import com.callatra.bean.CircleCategoryLableBean;

import java.util.ArrayList;
import java.util.List;

/** Picks one label of a category for a new topic. */
public class LabelPickerView extends PagePickerView {
    private List<CircleCategoryLableBean> labels = new ArrayList<CircleCategoryLableBean>();

    public LabelPickerView(Context context) {
        super(context);
    }

    public void setLabels(List<CircleCategoryLableBean> labels) {
        this.labels = labels;
        List<String> names = new ArrayList<String>();
        for (CircleCategoryLableBean label : labels) {
            names.add(label.getName());
        }
        setData(names);
    }

    public CircleCategoryLableBean getSelectedLabel() {
        // With an empty label list the wheel still reads 0, and get(0) throws
        // IndexOutOfBoundsException.
        return labels.get(getSelectedIndex());
    }
}
