package com.example.psygarden.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.dralania.R;

import java.util.List;

/** A wheel of choices (pages, or any list of texts) with cancel and confirm buttons above it. */
public class PagePickerView extends LinearLayout {
    private final NumberPicker picker;

    public PagePickerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_circle_picker, this, true);
        picker = (NumberPicker) findViewById(R.id.np_circle_picker);
        picker.setWrapSelectorWheel(false);
    }

    public void setData(List<String> items) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(items.size() - 1, 0));
        if (!items.isEmpty()) {
            picker.setDisplayedValues(items.toArray(new String[0]));
        }
        picker.setValue(0);
    }

    public void setPageLabels(List<String> labels) {
        setData(labels);
    }

    /** The position of the chosen item, from 0. */
    public int getSelectedIndex() {
        return picker.getValue();
    }

    /** The chosen page, from 1. */
    public int getSelectedPage() {
        return getSelectedIndex() + 1;
    }
}
