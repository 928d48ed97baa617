/*
 * Runs a shared static Timer that, every 180000 ms (three minutes), reads the JSON array from the
 * "liveRoom" preference and posts a notification opening WelcomeActivity for each booked room
 * starting within that window. startPushService starts the service with a first delay. Each
 * onStartCommand adds another repeating task to the same Timer. stopNotifications clears the app's
 * notifications and cancels the Timer, so the next start builds a new one.
 */
package com.callatra.interfaceclass;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;


import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.activity.WelcomeActivity;
import com.callatra.live.base.util.log.LiveLogUtils;
import com.callatra.prefs.SharedPrefsHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Started service that checks the booked live rooms in the "liveRoom" pref every 3 minutes and
 * posts a reminder for each room about to start.
 */
public class NotifiService extends Service {

    /**
     * Shared by every service instance and by stopNotifications; null means no Timer is currently
     * usable.
     */
    static Timer timer = null;

    /**
     * cancelAll removes every notification this app has posted, not only live reminders.
     */
    public static void stopNotifications() {
        NotificationManager notificationManager = (NotificationManager) ProjectApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        if (timer != null) {
            timer.cancel();
            // A cancelled Timer rejects new tasks, so clearing the reference makes the next
            // onStartCommand create a fresh one.
            timer = null;
        }
    }

    /**
     * delayTime is in milliseconds and becomes the first delay before the first check.
     */
    public static void startPushService(int delayTime, String tickerText, String contentTitle, String contentText) {
        Intent intent = new Intent(ProjectApp.getInstance(), NotifiService.class);
        intent.putExtra("delayTime", delayTime);
        intent.putExtra("tickerText", tickerText);
        intent.putExtra("contentTitle", contentTitle);
        intent.putExtra("contentText", contentText);
        ProjectApp.getInstance().startService(intent);
    }

    @Override
    public void onCreate() {
        com.umeng.socialize.utils.Log.d("addNotification", "===========create=======");
    }


    @Override
    public IBinder onBind(Intent intent) {
        // The service is used only as a started service; binding yields no interface.
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart by the system can deliver a null intent; then the first check runs with no
        // delay.
        final int delayTime = intent == null ? 0 : intent.getIntExtra("delayTime", 0);
        // The Timer is reused, so starting the service again without stopNotifications adds
        // another repeating task and each room can be reminded more than once per period.
        if (timer == null) {
            timer = new Timer();
        }

        // Every 3 minutes, notify about booked live rooms starting within the next 3 minutes
        timer.schedule(new TimerTask() {
            @Override
            @SuppressLint("NewApi")
            public void run() {
                // Runs on the Timer's background thread; the empty default means nothing is booked
                // and the tick does nothing.
                String liveData = SharedPrefsHelper.getStringPref("liveRoom", NotifiService.this, "");

                if (!liveData.equals("")) {

                    LiveLogUtils.e("直播提醒服务", liveData + "");
                    try {
                        JSONArray array = new JSONArray(liveData);
                        for (int i = 0; i < array.length(); i++) {

                            // optJSONObject returns null for a non-object element, which throws on
                            // the next line and ends this tick through the catch below.
                            JSONObject room = array.optJSONObject(i);

                            // optString turns a numeric 1 into "1" as well, so the booking flag
                            // may be stored as a string or a number.
                            if (room.optString("is_book").equals("1")) {
                                // Notifies when 0 < started - now <= 180000 ms, with started as
                                // epoch milliseconds; e.g. started = now + 120000 gives 120000 and
                                // notifies, now + 200000 waits for a later tick, and a missing
                                // started (0) is negative and skipped. Because the window equals
                                // the period, a room normally falls in it on one tick.
                                if ((room.optLong("started") - System.currentTimeMillis()) <= 180000 && (room.optLong("started") - System.currentTimeMillis()) > 0) {

                                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                    Notification.Builder builder;

                                    builder = new Notification.Builder(NotifiService.this);

                                    Intent intent = new Intent(NotifiService.this, WelcomeActivity.class);
                                    // Request code 0 and flags 0 give every reminder the same kind
                                    // of PendingIntent to WelcomeActivity.
                                    PendingIntent pendingIntent = PendingIntent.getActivity(NotifiService.this, 0, intent, 0);

                                    builder.setContentIntent(pendingIntent);
                                    builder.setSmallIcon(R.drawable.app_icon);

                                    builder.setTicker("视频直播");
                                    builder.setContentText("你设置提醒的直播马上开始啦");
                                    builder.setContentTitle("视频直播");

                                    builder.setAutoCancel(true);
                                    // DEFAULT_ALL turns on the default sound, vibration and
                                    // lights.
                                    builder.setDefaults(Notification.DEFAULT_ALL);

                                    Notification notification = builder.build();

                                    // Uses the truncated current time plus the room index so that
                                    // each reminder gets its own ID and does not replace an earlier one.
                                    int NOTIFICATION_ID = (int) System.currentTimeMillis() + i;

                                    manager.notify(NOTIFICATION_ID, notification);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, delayTime, 180000);
        // Keeps the default Service start mode, under which the system may restart the service
        // with the null intent handled above.
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        // Destroying the service leaves the static Timer running; only stopNotifications cancels
        // it.
        com.umeng.socialize.utils.Log.d("addNotification", "===========destroy=======");
        super.onDestroy();
    }

}
