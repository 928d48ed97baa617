package com.dralania.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

//必须存在这个类，不然微信会找不到类
public class WXEntryActivity extends WXCallbackActivity {
}
