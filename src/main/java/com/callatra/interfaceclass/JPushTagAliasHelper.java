/*
 * Sets the JPush alias or tags for the device: the public methods validate the input and post a
 * message to a static Handler, which makes the JPush call. The result callbacks log the outcome
 * and, on code 6002 (logged as a timeout), re-post the same alias or tags 60 seconds later if
 * PushUtils reports a connection. The Context from the most recent setAlias or setTags call is
 * kept in a static field and used by the handler and by every retry, so one of those methods must
 * run before any message is handled.
 */
package com.callatra.interfaceclass;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dralania.R;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushTagAliasHelper {
    /******************极光推送 标签和别名设置****************************/

    private static final String logTag = "JPush";

    private static final int SET_ALIAS_MSG = 1001;
    private static final int SET_TAGS_MSG = 1002;

    /**
     * Overwritten by every setAlias and setTags call, so a delayed retry uses whichever Context
     * was passed last.
     */
    private static Context context;

    /**
     * Built with the no-argument constructor during class initialization, so it binds to the
     * Looper of the thread that first loads this class; that thread must have a Looper, normally
     * the main thread.
     */
    private static final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SET_ALIAS_MSG:
                    Log.d(logTag, "Set alias in handler.");
                    // 调用 Handler 来异步设置别名
                    JPushInterface.setAlias(context, (String) msg.obj, aliasCallback);
                    break;
                case SET_TAGS_MSG:
                    Log.d(logTag, "Set tags in handler.");
                    // 调用 Handler 来异步设置标签
                    JPushInterface.setTags(context, (Set<String>) msg.obj, tagsCallback);
                    break;

                default:
                    Log.i(logTag, "Unhandled msg - " + msg.what);
            }
        }
    };

    /**
     * Retries only the alias, reusing the aliases string JPush reports back, so a repeated timeout
     * can keep rescheduling every 60 seconds while connected.
     */
    private static final TagAliasCallback aliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String aliases, Set<String> tags) {
            switch (code) {
                case 0:
                    Log.i(logTag, "Set tag and alias success");
                    break;
                case 6002:
                    Log.i(logTag, "Failed to set alias and tags due to timeout. Try again after 60s.");
                    if(PushUtils.isConnected(context)){
                        // 延迟 60 秒来调用 Handler 设置别名
                        handler.sendMessageDelayed(handler.obtainMessage(SET_ALIAS_MSG, aliases), 1000 * 60);
                    }else{
                        Log.i(logTag, "No network");
                    }

                    break;
                default:
                    Log.e(logTag, "Failed with errorCode = " + code);
            }
        }
    };

    /**
     * Mirrors aliasCallback but retries with the tags set from the result.
     */
    private static final TagAliasCallback tagsCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String aliases, Set<String> tags) {
            switch (code) {
                case 0:
                    Log.i(logTag, "Set tag and alias success");
                    break;
                case 6002:
                    Log.i(logTag, "Failed to set alias and tags due to timeout. Try again after 60s.");
                    if (PushUtils.isConnected(context)) {
                        // 延迟 60 秒来调用 Handler 设置标签
                        handler.sendMessageDelayed(handler.obtainMessage(SET_TAGS_MSG, tags), 1000 * 60);
                    } else {
                        Log.i(logTag, "No network");
                    }
                    break;
                default:
                    Log.e(logTag, "Failed with errorCode = " + code);
            }
        }
    };

    /**
     * An invalid alias shows a toast and posts nothing, so no JPush call is made.
     */
    public static void setAlias(Context _context, String alias) {
        context = _context;
        // 检查 alias 的有效性
        if (! PushUtils.isValidTagAlias(alias)) {
            Toast.makeText(context, R.string.error_tag_gs_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        handler.sendMessage(handler.obtainMessage(SET_ALIAS_MSG, alias));
    }

    public static void setTags(Context _context, String tag) {
        context = _context;

        // ","隔开的多个 转换成 Set
        if (!TextUtils.isEmpty(tag)) {

            // Example: "a,b,a" yields the set [a, b] in first-seen order, because the
            // LinkedHashSet drops duplicates; split also drops trailing empty items, so "a,b,"
            // gives [a, b].
            String[] sArray = tag.split(",");
            Set<String> tagSet = new LinkedHashSet<String>();
            for (String sTagItme : sArray) {
                // A single invalid item aborts the whole call, so no tags are set even if the
                // others are valid.
                if (!PushUtils.isValidTagAlias(sTagItme)) {
                    Toast.makeText(context, R.string.error_tag_gs_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                tagSet.add(sTagItme);
            }
            //调用JPush API设置Tag
            handler.sendMessage(handler.obtainMessage(SET_TAGS_MSG, tagSet));
        } else {
            // A null or empty string also lands here and shows the empty-tag toast.
            Toast.makeText(context, R.string.error_tag_empty, Toast.LENGTH_SHORT).show();
        }


    }
}
