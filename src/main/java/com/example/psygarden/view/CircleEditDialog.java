package com.example.psygarden.view;
public class CircleEditDialog extends android.support.v4.app.DialogFragment {}
