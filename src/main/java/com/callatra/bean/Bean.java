package com.callatra.bean;
public class Bean implements java.io.Serializable {}
