package com.callatra.bean;
public class AskBarListBean implements java.io.Serializable {}
