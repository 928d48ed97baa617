// Stand-in for Umeng social share's Config: its debug switch.
package com.umeng.socialize;

public class Config {

    public static boolean DEBUG = false;
}
