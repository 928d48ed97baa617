/*
 * Handles JPush broadcasts and acts on notifications by a numeric "type" read from the JSON in the
 * push's extras. When a notification arrives, it may be cleared from the tray. For some types, a
 * boolean flag is stored in shared preferences and the same key is posted as a string event on the
 * default EventBus. handleNotificationData then repeats the opened-notification actions when
 * ProjectApp.enabled is set. A notification the user opens starts HomePageActivity with the push
 * bundle, then a screen chosen by type. Registration, custom message, rich push and connection
 * broadcasts are only logged.
 */
package com.callatra.interfaceclass;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.example.psygarden.activity.CircleTopicDetailActivity;
import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.activity.ADActivity;
import com.callatra.activity.EstimateExplainActivity;
import com.callatra.activity.ExitLoginDialogActivity;
import com.callatra.activity.HomePageActivity;
import com.callatra.activity.LoginActivity;
import com.callatra.activity.MyMessageActivity;
import com.callatra.activity.WebViewActivity;
import com.callatra.activity.purchase.GoodsHomeActivity;
import com.callatra.common.LogUtil;
import com.callatra.prefs.SharedPrefsHelper;

import de.greenrobot.event.EventBus;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JPsuhReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Every broadcast is logged with all its extras, flattened by bundleToString, before
        // dispatch.
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // The registration id is only logged here, not stored.
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // Custom messages are only logged; they post no notification and start nothing.
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            // Kept so the notification can be removed from the tray below.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            String payload =  bundle.getString(JPushInterface.EXTRA_EXTRA);
            JSONObject data = null;
            try {
                data = new JSONObject(payload);

                // optInt gives 0 when "type" is absent or not a number, and 0 matches no case, so
                // such pushes get no handling here beyond the call to handleNotificationData.
                int mode = data.optInt("type");

                switch (mode){
                    case 1:  //退出登录
                    {
                        // When ProjectApp.enabled is set, the notification just shown is cleared
                        // for types 1, 2, 3, 5, 7 and 8, so it does not stay in the tray.
                        if(ProjectApp.enabled){
                            JPushInterface.clearNotificationById(context, notifactionId);
                        }
                    }
                    break;
                    case 2:
                    {
                        if(ProjectApp.enabled){
                            JPushInterface.clearNotificationById(context, notifactionId);
                        }

                        //保存状态
                        SharedPrefsHelper.setBooleanPref("question_comment_new",true,context);
                        // The flag persists in preferences, and the same key string is posted on
                        // the EventBus for any subscribers; types 3 and 7 follow the same pattern
                        // with their own keys.
                        EventBus.getDefault().post("question_comment_new");
                    }
                    break;
                    case 3:
                    {
                        if(ProjectApp.enabled){
                            JPushInterface.clearNotificationById(context, notifactionId);
                        }


                        //保存状态
                        SharedPrefsHelper.setBooleanPref("circle_comment_new",true,context);
                        EventBus.getDefault().post("circle_comment_new");
                    }
                    break;
                    case 5: //广告
                    {

                        if(ProjectApp.enabled){
                            JPushInterface.clearNotificationById(context, notifactionId);
                        }
                    }
                    break;
                    case 7:
                    {
                        if(ProjectApp.enabled){
                            JPushInterface.clearNotificationById(context, notifactionId);
                        }

                        //保存状态
                        SharedPrefsHelper.setBooleanPref("my_message_new",true,context);
                        EventBus.getDefault().post("my_message_new");
                    }
                    break;
                    case 8:
                    {
                        if(ProjectApp.enabled){
                            JPushInterface.clearNotificationById(context, notifactionId);
                        }
                    }
                    break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // With ProjectApp.enabled set, this runs the opened-notification actions on arrival:
            // types 1, 5 and 6 start screens, and types 2, 3 and 7 set their flag and post their
            // event a second time.
            handleNotificationData(context,bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            Intent mainIntent = new Intent(context, HomePageActivity.class);
            // The home screen gets the whole push bundle as extras and is started before any
            // type-specific screen below.
            mainIntent.putExtras(bundle);
            //打开自定义的Activity
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(mainIntent);

            LogUtil.log("JPush",bundle.getString(JPushInterface.EXTRA_EXTRA));
            String payload =  bundle.getString(JPushInterface.EXTRA_EXTRA);
            JSONObject data = null;
            try {
                data = new JSONObject(payload);

                int mode = data.optInt("type");

                switch (mode){
                    case 1:  //退出登录
                    {
                        // The logout dialog appears only when a secret is stored and the push
                        // carries a different one; a matching secret, or none stored, leaves the
                        // session alone.
                        if(!SharedPrefsHelper.getStringOrEmpty("secret",context).equals("")
                                &&!data.optString("secret").equals(SharedPrefsHelper.getStringOrEmpty("secret",context))
                                ){

                            Intent i = new Intent(context, ExitLoginDialogActivity.class);
                            i.putExtra("message", data.optString("message"));
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);

                        }
                    }
                    break;
                    case 2:
                    {
                        //保存状态
                        SharedPrefsHelper.setBooleanPref("question_comment_new",true,context);
                        EventBus.getDefault().post("question_comment_new");
                    }
                    break;
                    case 3:
                    {
                        //保存状态
                        SharedPrefsHelper.setBooleanPref("circle_comment_new",true,context);
                        EventBus.getDefault().post("circle_comment_new");
                    }
                    break;
                    case 5: //广告
                    {
                        // Image, link and title come straight from the payload; optString yields
                        // an empty string for missing keys, so the screen still starts.
                        Intent i = new Intent(context, ADActivity.class);
                        i.putExtra("img_url", data.optString("img_url"));
                        i.putExtra("web_url", data.optString("web_url"));
                        i.putExtra("title", data.optString("title"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                    break;
                    case 6:
                    {
                        // Types 6 and 20 both open the web view at web_url; type 6 takes its title
                        // from the payload, and type 20 takes it from a string resource.
                        Intent i = new Intent(context, WebViewActivity.class);
                        i.putExtra("url", data.optString("web_url"));
                        i.putExtra("title", data.optString("title"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                    break;
                    case 7:
                    {
                        //保存状态
                        SharedPrefsHelper.setBooleanPref("my_message_new",true,context);
                        EventBus.getDefault().post("my_message_new");
                    }
                    break;

                    case 13:
                    {
                        Intent i = new Intent(context, GoodsHomeActivity.class);
                        // The payload's id field is passed under goods_id here and under topic_id
                        // for type 15.
                        i.putExtra("goods_id", data.optString("id"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                    break;

                    case 14:
                    {
                        Intent i = new Intent(context, EstimateExplainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                    break;

                    case 15:
                    {
                        Intent i = new Intent(context, CircleTopicDetailActivity.class);
                        i.putExtra("topic_id", data.optString("id"));
                        i.putExtra("bbs_cate_id", data.optString("cate_id"));
                        // Fixed extras, type "1" and an empty is_elite, go along with the topic
                        // and category ids.
                        i.putExtra("type", "1");
                        i.putExtra("is_elite", "");
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                    break;

                    case 16:  //私信
                    {
                        // A missing stored user id sends the user to login; otherwise the message
                        // screen opens.
                        if(SharedPrefsHelper.getStringPref("user_id",context,"").equals("")){
                            //进入登陆页面
                            Intent i = new Intent(context, LoginActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);
                        }
                        else{
                            //私信页面
                            Intent i = new Intent(context, MyMessageActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);
                        }
                    }
                    break;


                    case 20:
                    {
                        Intent i = new Intent(context, WebViewActivity.class);
                        i.putExtra("url", data.optString("web_url"));
                        i.putExtra("title", context.getString(R.string.yijiaoyuan));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // The extra defaults to false when absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    @SuppressLint("NewApi")
    private static String bundleToString(Bundle bundle) {
        // Flattens extras into one line per key for logging. The notification id is read as an int
        // and the connection flag as a boolean; the JSON extras are expanded one line per JSON
        // key, and every other key is read as a string.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            }else if(key.equals(JPushInterface.EXTRA_EXTRA)){
                // Empty extras add nothing but an info log; invalid JSON logs an error, and the
                // loop moves on to the next key.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        // Example: extras {"type":2} produce "key:" plus the extras key name,
                        // followed by ", value: [type - 2]".
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else{
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }


    /**
     * Runs only when ProjectApp.enabled is set and covers types 1, 2, 3, 5, 6 and 7 with the same
     * actions as the opened-notification branch; other types, including 13 to 20, do nothing here.
     */
    private void handleNotificationData(Context context,Bundle bundle){
        if(ProjectApp.enabled){
            LogUtil.log("JPush",bundle.getString(JPushInterface.EXTRA_EXTRA));
            String payload =  bundle.getString(JPushInterface.EXTRA_EXTRA);
            JSONObject data = null;
            try {
                // The payload is parsed again from the bundle rather than reusing the caller's
                // object, so a parse failure is caught and printed here as well.
                data = new JSONObject(payload);

                int mode = data.optInt("type");

                switch (mode){
                    case 1:  //退出登录
                    {
                        if(!SharedPrefsHelper.getStringOrEmpty("secret",context).equals("")
                                &&!data.optString("secret").equals(SharedPrefsHelper.getStringOrEmpty("secret",context))
                                ){

                            Intent i = new Intent(context, ExitLoginDialogActivity.class);
                            i.putExtra("message", data.optString("message"));
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);

                        }
                    }
                    break;
                    case 2:
                    {
                        //保存状态
                        SharedPrefsHelper.setBooleanPref("question_comment_new",true,context);
                        EventBus.getDefault().post("question_comment_new");
                    }
                    break;
                    case 3:
                    {
                        //保存状态
                        SharedPrefsHelper.setBooleanPref("circle_comment_new",true,context);
                        EventBus.getDefault().post("circle_comment_new");
                    }
                    break;
                    case 5: //广告
                    {
                        Intent i = new Intent(context, ADActivity.class);
                        i.putExtra("img_url", data.optString("img_url"));
                        i.putExtra("web_url", data.optString("web_url"));
                        i.putExtra("title", data.optString("title"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                    break;
                    case 6:
                    {
                        Intent i = new Intent(context, WebViewActivity.class);
                        i.putExtra("url", data.optString("web_url"));
                        i.putExtra("title", data.optString("title"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                    break;
                    case 7:
                    {
                        //保存状态
                        SharedPrefsHelper.setBooleanPref("my_message_new",true,context);
                        EventBus.getDefault().post("my_message_new");
                    }
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
