package com.callatra.bean;
public class AskBarPoseBean implements java.io.Serializable {}
