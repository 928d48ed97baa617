// Stand-in for JPush's JPushInterface (push service): no push server is here. Tags and aliases are
// reported set; the broadcasts the app's receiver reads use the ACTION_/EXTRA_ names below, so the
// host can send them (with category com.dralania) to act as the push service, unless push is
// stopped. Each call that changes its state prints a line, as the server stand-in logs its calls.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

import java.util.Set;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** Whether the app stopped push (stopPush, until resumePush): the push service then delivers nothing. */
    public static boolean stopped;

    public static void stopPush(Context context) {
        stopped = true;
        System.out.println("[jpush] push stopped");
    }

    public static void resumePush(Context context) {
        stopped = false;
        System.out.println("[jpush] push resumed");
    }

    public static void clearNotificationById(Context context, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
    }

    /** The alias the app last set ("" once cleared); the push service would address it. */
    public static String alias = "";

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        System.out.println(alias.isEmpty() ? "[jpush] alias cleared" : "[jpush] alias set: " + alias);
        callback.gotResult(0, alias, null);
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        System.out.println(tags.isEmpty() ? "[jpush] tags cleared" : "[jpush] tags set: " + tags);
        callback.gotResult(0, null, tags);
    }
}
