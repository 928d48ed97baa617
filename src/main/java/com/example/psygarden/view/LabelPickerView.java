package com.example.psygarden.view;
public class LabelPickerView extends android.widget.LinearLayout { public LabelPickerView(android.content.Context c){super(c);} }
