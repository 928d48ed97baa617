package com.callatra.bean;
public class AskBarMyPublishBean implements java.io.Serializable {}
