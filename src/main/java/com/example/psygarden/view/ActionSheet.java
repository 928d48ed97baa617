package com.example.psygarden.view;
public class ActionSheet { public interface ActionSheetListener {} }
