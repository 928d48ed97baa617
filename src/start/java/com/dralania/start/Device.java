/*
 * The host's part of the start: it acts as the device under Robolectric. It keeps the activity stack
 * (what the app starts is created and brought to the front; finish() returns to the one below with the
 * result), and carries out one command a line: show, click ID, longclick ID, type ID TEXT,
 * item LISTID N, pull ID down|up, key ID search, back, wait SECONDS, shot FILE.png, pick FILE, push ACTION JSON,
 * launch. When the app kills its process, every activity goes, its timer threads end and so do the statics
 * a new process starts without (ProjectApp's DAO sessions, NotifiService's timer); files, preferences and
 * the server's state stay for the next launch.
 * A view without an id is named by its text or hint (click 拍照). The gallery's pictures are the
 * media store stand-in's (Gallery). It also runs the services the app starts, prints the notifications
 * it posts and cancels, and plays a playing video on with the clock.
 */
package com.dralania.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.callatra.ProjectApp;

import de.greenrobot.dao.AbstractDaoSession;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

public class Device {
    /** One activity of the stack, with the request code it was started for (-1: none). */
    static class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }

        boolean stopped;

        Activity activity() {
            return controller.get();
        }

        /** Another activity comes on top: this one pauses and stops. */
        void cover() {
            if (!stopped && !activity().isFinishing()) {
                controller.pause().stop();
                stopped = true;
            }
        }

        /** Back on top. */
        void uncover() {
            if (stopped) {
                controller.restart();
                stopped = false;
            }
            controller.resume();
        }
    }

    final List<Entry> stack = new ArrayList<>();
    final PrintStream out;
    /** A camera or gallery intent waiting for `pick FILE`. */
    Intent pendingPick;
    int pendingPickCode;
    Activity pendingPickFrom;
    /** How many of the toasts shown are printed. */
    int toastsPrinted;
    Gallery gallery;
    /** The app's running services, by class name. */
    final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    int startId;
    /** The notifications shown at the last look, by tag and id. */
    Map<String, Notification> notifications = new HashMap<>();
    /** The app killed its process: the next launch starts a new one. */
    boolean processEnded;

    public Device(PrintStream out) {
        this.out = out;
    }

    /** Starts the manifest's launcher activity (after the process ended, in a new one: the application starts again). */
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        if (processEnded) {
            processEnded = false;
            app.onCreate();
        }
        if (gallery == null) {
            gallery = Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY).get();
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            launch.setComponent(new ComponentName(app, app.getPackageManager()
                    .queryIntentActivities(launch, 0).get(0).activityInfo.name));
        }
        open(launch, -1);
        settle();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    public void run(BufferedReader commands) throws IOException {
        String line;
        while ((line = commands.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            out.println("> " + line);
            try {
                exec(line);
            } catch (Exception e) {
                out.println("error: " + e);
            }
        }
    }

    public void exec(String line) throws Exception {
        // a person takes a moment between two actions (the app ignores taps closer than half a second)
        idleFor(1000);
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "show":
                show();
                break;
            case "click":
                // the rest of the line is the id or text, which may hold spaces; as a tap, it reaches
                // the nearest view that takes clicks, the view itself or a layout around it
                View tapped = find(line.substring(w[0].length()).trim());
                while (!tapped.isClickable() && tapped.getParent() instanceof View) {
                    tapped = (View) tapped.getParent();
                }
                tapped.performClick();
                break;
            case "longclick":
                find(line.substring(w[0].length()).trim()).performLongClick();
                break;
            case "type":
                ((TextView) find(w[1])).setText(w.length > 2 ? w[2] : "");
                break;
            case "item":
                item(w[1], Integer.parseInt(w[2]));
                break;
            case "pull":
                pull(find(w[1]), w.length > 2 && w[2].equals("up") ? -1 : 1);
                break;
            case "key":
                // the keyboard's action key pressed in a text field (the app acts only on search)
                ((TextView) find(w[1])).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
                break;
            case "back":
                View root = windows().get(0);
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait":
                long ms = (long) (Double.parseDouble(w[1]) * 1000);
                for (long t = 0; t < ms; t += 100) {
                    Thread.sleep(100);
                    idleFor(100);
                    play(100);
                    follow();
                }
                break;
            case "shot":
                shot(w[1]);
                break;
            case "pick":
                pick(new File(w[1]));
                break;
            case "push":
                push(w[1], w.length > 2 ? new JSONObject(w[2]) : new JSONObject());
                break;
            case "launch":
                // the app's icon tapped: an open app only comes to the front
                if (top() != null) {
                    out.println("already open: " + top().getClass().getName());
                } else {
                    launch();
                }
                break;
            default:
                out.println("unknown command: " + w[0]);
        }
        settle();
    }

    /** Runs what is due on the main looper, waits for the app's network answers, follows the stack. */
    public void settle() {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 10000;
        while (System.currentTimeMillis() < end) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            runDue();
            busy |= follow();
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 300) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        List<android.widget.Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            out.println("toast: " + text(toasts.get(toastsPrinted)));
        }
    }

    /** A toast's text, as Robolectric keeps it. */
    static Object text(android.widget.Toast toast) {
        try {
            Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            return text.get(shadowOf(toast));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper's due tasks; a task that reposts itself until the clock moves (a
     * Scroller's post(this), as ultra-ptr's header scroll) sees a frame pass every 100 tasks.
     */
    void runDue() {
        for (int n = 1; !shadowOf(Looper.getMainLooper()).isIdle(); n++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            if (n % 100 == 0) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            }
        }
    }

    /** The looper's idleFor, each task at its time, through runDue. */
    void idleFor(long ms) {
        long end = SystemClock.uptimeMillis() + ms;
        runDue();
        for (long next; (next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()) != 0
                && next <= end; runDue()) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, next - SystemClock.uptimeMillis())));
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, end - SystemClock.uptimeMillis())));
        runDue();
    }

    /** Opens what the app started and closes what it finished; true when the stack changed. */
    boolean follow() {
        boolean changed = false;
        Map<Intent, Integer> codes = new IdentityHashMap<>();
        ShadowActivity.IntentForResult forResult;
        while (top() != null && (forResult = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            codes.put(forResult.intent, forResult.requestCode);
        }
        List<Intent> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(0, intent);
        }
        for (Intent i : started) {
            Integer code = codes.get(i);
            open(i, code == null ? -1 : code);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (e.activity().isFinishing() || e.activity().isDestroyed()) {
                stack.remove(i);
                close(e, i > 0 && i == stack.size() ? stack.get(i - 1) : null);
                changed = true;
            }
        }
        if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
            endProcess();
            changed = true;
        }
        return services() | notifications() | changed;
    }

    /**
     * Runs the services the app starts as Android does: created on the first start, then each start's
     * onStartCommand; stopped (destroyed) on stopService or stopSelf. They are the running services
     * that ActivityManager lists. True when one started or stopped.
     */
    boolean services() {
        Application app = RuntimeEnvironment.getApplication();
        boolean changed = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            changed = true;
            String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    out.println("outside the app: " + intent);
                    continue;
                }
                services.put(name, service);
                out.println("service created " + name);
            }
            service.withIntent(intent).startCommand(0, ++startId);
            out.println("service started " + name);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            changed |= stopService(intent.getComponent() == null ? "" : intent.getComponent().getClassName());
        }
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                changed |= stopService(name);
            }
        }
        if (changed) {
            List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
            for (String name : services.keySet()) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = new ComponentName(app, name);
                info.started = true;
                running.add(info);
            }
            shadowOf((ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setServices(running);
        }
        return changed;
    }

    boolean stopService(String name) {
        ServiceController<? extends Service> service = services.remove(name);
        if (service != null) {
            service.destroy();
            out.println("service stopped " + name);
        }
        return service != null;
    }

    /** Prints each notification the app posted (title and text) or cancelled since the last look; true when any. */
    boolean notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        Map<String, Notification> now = new HashMap<>();
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            now.put(posted.getTag() + "/" + posted.getId(), posted.getNotification());
        }
        boolean changed = false;
        for (Map.Entry<String, Notification> e : now.entrySet()) {
            if (notifications.get(e.getKey()) != e.getValue()) {
                out.println("notification: " + e.getValue().extras.getCharSequence(Notification.EXTRA_TITLE)
                        + ": " + e.getValue().extras.getCharSequence(Notification.EXTRA_TEXT));
                changed = true;
            }
        }
        for (Map.Entry<String, Notification> e : notifications.entrySet()) {
            if (!now.containsKey(e.getKey())) {
                out.println("notification cancelled: " + e.getValue().extras.getCharSequence(Notification.EXTRA_TITLE));
                changed = true;
            }
        }
        notifications = now;
        return changed;
    }

    /** The app killed its process: its activities and services are gone, and its DAO sessions with it. */
    void endProcess() {
        ShadowProcess.clearKilledProcesses();
        while (!stack.isEmpty()) {
            Entry gone = stack.remove(stack.size() - 1);
            gone.activity().finish();
            close(gone, null);
        }
        for (String name : new ArrayList<>(services.keySet())) {
            stopService(name);
        }
        stopTimers();
        dropSessions();
        processEnded = true;
        out.println("process ended");
    }

    /** The app's timer threads (java.util.Timer) end as Timer.cancel() ends them, and NotifiService's static timer is dropped. */
    static void stopTimers() {
        try {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getClass().getName().equals("java.util.TimerThread") && t.getName().startsWith("Timer-")) {
                    Field queue = t.getClass().getDeclaredField("queue"), more = t.getClass().getDeclaredField("newTasksMayBeScheduled");
                    Method clear = queue.getType().getDeclaredMethod("clear");
                    queue.setAccessible(true);
                    more.setAccessible(true);
                    clear.setAccessible(true);
                    Object tasks = queue.get(t);
                    synchronized (tasks) {
                        more.setBoolean(t, false);
                        clear.invoke(tasks);
                        tasks.notify();
                    }
                }
            }
            Field timer = com.callatra.interfaceclass.NotifiService.class.getDeclaredField("timer");
            timer.setAccessible(true);
            timer.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * ProjectApp's DAO sessions, statics open on the database files, closed and dropped: the next use opens the files again.
     * The default event bus, a static too, is dropped with them, so no screen of an earlier process stays subscribed.
     */
    public static void dropSessions() {
        try {
            Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            for (String name : new String[]{"daoSession", "daoSessionTiKu", "daoMaster", "daoMasterTiKu"}) {
                Field session = ProjectApp.class.getDeclaredField(name);
                session.setAccessible(true);
                if (session.get(null) instanceof AbstractDaoSession) {
                    ((AbstractDaoSession) session.get(null)).getDatabase().close();
                }
                session.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    void open(Intent intent, int requestCode) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (component == null) {
            android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && app.getPackageName().equals(info.activityInfo.packageName)) {
                component = new ComponentName(app.getPackageName(), info.activityInfo.name);
            }
        }
        if (component == null || !app.getPackageName().equals(component.getPackageName())) {
            String action = intent.getAction();
            if (requestCode >= 0 && (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)
                    || Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action))) {
                pendingPick = intent;
                pendingPickCode = requestCode;
                pendingPickFrom = top();
                out.println("waiting for a picture (pick FILE): " + intent);
            } else {
                out.println("outside the app: " + intent + (intent.getData() != null ? " " + intent.getData() : ""));
            }
            return;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            out.println("no such activity: " + component.getClassName());
            return;
        }
        int launchMode;
        try {
            launchMode = app.getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            launchMode = android.content.pm.ActivityInfo.LAUNCH_MULTIPLE;
        }
        boolean reuse = launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).activity().getClass() == type && (reuse || i == stack.size() - 1
                    && launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP)) {
                while (stack.size() > i + 1) {
                    Entry gone = stack.remove(stack.size() - 1);
                    gone.activity().finish();
                    close(gone, null);
                }
                Entry kept = stack.get(i);
                if (kept.activity().isFinishing()) {
                    break;
                }
                kept.controller.newIntent(intent);
                kept.uncover();
                out.println("brought to front " + type.getName());
                return;
            }
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).cover();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(new Entry(controller, requestCode));
        controller.setup();
        out.println("opened " + type.getName());
    }

    void close(Entry gone, Entry below) {
        try {
            if (!gone.activity().isDestroyed()) {
                if (!gone.stopped) {
                    gone.controller.pause().stop();
                }
                gone.controller.destroy();
            }
        } catch (RuntimeException e) {
            out.println("error closing " + gone.activity().getClass().getName() + ": " + e);
        }
        out.println("closed " + gone.activity().getClass().getName());
        if (below != null) {
            if (gone.requestCode >= 0) {
                ShadowActivity shadow = shadowOf(gone.activity());
                deliver(below.activity(), gone.requestCode, shadow.getResultCode(), shadow.getResultIntent());
            }
            below.uncover();
        }
    }

    static void deliver(Activity to, int requestCode, int resultCode, Intent data) {
        try {
            Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            m.setAccessible(true);
            m.invoke(to, requestCode, resultCode, data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The root views of the showing windows, top first (a dialog or popup, then the activity). */
    @SuppressWarnings("unchecked")
    public List<View> windows() throws ReflectiveOperationException {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> all = new ArrayList<>((List<View>) views.get(instance));
        List<View> shown = new ArrayList<>();
        Activity top = top();
        android.os.IBinder token = top == null ? null : top.getWindow().getDecorView().getApplicationWindowToken();
        for (int i = all.size() - 1; i >= 0; i--) {
            View v = all.get(i);
            if (v.getVisibility() == View.VISIBLE && v.isAttachedToWindow() && (top == null
                    || belongsTo(v, top) || (token != null && token == v.getApplicationWindowToken()))) {
                shown.add(v);
            }
        }
        return shown;
    }

    static boolean belongsTo(View root, Activity activity) {
        android.content.Context c = root.getContext();
        while (c instanceof android.content.ContextWrapper) {
            if (c == activity) {
                return true;
            }
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return false;
    }

    public View find(String idName) throws ReflectiveOperationException {
        int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
        // a system dialog's own views (a choice list, its buttons) carry the platform's ids
        id = id != 0 ? id : top().getResources().getIdentifier(idName, "id", "android");
        for (View root : windows()) {
            View v = id == 0 ? null : findShown(root, id);
            v = v != null ? v : findText(root, idName);
            if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view shown with id " + idName);
    }

    static View findShown(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findShown(g.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A shown view that has no id of that name, by its text or hint (a dialog's button, a made view). */
    static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && (text.equals(String.valueOf(((TextView) v).getText()))
                || text.equals(String.valueOf(((TextView) v).getHint())))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks row N of a list or grid, or child N of a plain layout (e.g. a row of star images); selects page N of a ViewPager. */
    void item(String listId, int n) throws ReflectiveOperationException {
        View found = find(listId);
        if (found instanceof android.support.v4.view.ViewPager) {
            ((android.support.v4.view.ViewPager) found).setCurrentItem(n, false);
            return;
        }
        if (!(found instanceof AdapterView)) {
            ((ViewGroup) found).getChildAt(n).performClick();
            return;
        }
        AdapterView<?> list = (AdapterView<?>) found;
        int visible = n - list.getFirstVisiblePosition();
        View row = visible >= 0 && visible < list.getChildCount() ? list.getChildAt(visible)
                : list.getAdapter().getView(n, null, list);
        if (!list.performItemClick(row, n, list.getAdapter().getItemId(n))) {
            row.performClick();
        }
    }

    /**
     * A finger drawn down (1) or up (-1) across the view, as pull-to-refresh and load-more take it;
     * before pulling up, its list is scrolled to the end.
     */
    void pull(View v, int direction) {
        android.widget.AbsListView list = direction < 0 ? findList(v) : null;
        if (list != null) {
            list.setSelection(list.getCount() - 1);
            settle();
        }
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f, step = direction * v.getHeight() / 8f;
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 8 * step, 0));
    }

    static android.widget.AbsListView findList(View v) {
        if (v instanceof android.widget.AbsListView) {
            return (android.widget.AbsListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            android.widget.AbsListView found = findList(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void show() throws ReflectiveOperationException {
        out.println("activity: " + (top() == null ? "none" : top().getClass().getName()));
        for (View root : windows()) {
            out.println("window: " + root.getClass().getSimpleName());
            print(root);
        }
    }

    void print(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = null;
        if (v.getId() != View.NO_ID) {
            try {
                name = v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                name = null;
            }
        }
        String text = null;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t == null || t.length() == 0) {
                t = ((TextView) v).getHint();
            }
            text = t == null ? "" : t.toString().replace('\n', ' ');
        }
        if (name != null || (text != null && !text.isEmpty())) {
            out.println("  " + (name == null ? "-" : name) + " [" + v.getClass().getSimpleName() + "]"
                    + (text != null ? ": " + text : ""));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i));
            }
        }
    }

    /** The device plays the playing videos on: each one's position moves on with the clock. */
    void play(int ms) throws ReflectiveOperationException {
        for (View root : windows()) {
            play(root, ms);
        }
    }

    static void play(View v, int ms) {
        if (v instanceof VideoView && ((VideoView) v).isPlaying()) {
            ((VideoView) v).seekTo(((VideoView) v).getCurrentPosition() + ms);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            play(((ViewGroup) v).getChildAt(i), ms);
        }
    }

    void shot(String file) throws Exception {
        View v = windows().get(0);
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        out.println("saved " + file);
    }

    void pick(File image) throws Exception {
        if (pendingPick == null) {
            // nothing waits for a picture: it goes into the device's photos, where the app's photo screens list it
            gallery.add(image);
            out.println("added to the photos: " + image);
            return;
        }
        Intent data = new Intent();
        Uri output = pendingPick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null && "file".equals(output.getScheme())) {
            Files.copy(image.toPath(), new File(output.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            data.setData(output);
        } else if (output != null) {
            try (InputStream in = Files.newInputStream(image.toPath());
                 OutputStream o = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
                in.transferTo(o);
            }
            data.setData(output);
        } else {
            data.setData(gallery.add(image));
        }
        Activity from = pendingPickFrom;
        pendingPick = null;
        deliver(from, pendingPickCode, Activity.RESULT_OK, data);
    }

    void push(String action, JSONObject extras) throws Exception {
        if (cn.jpush.android.api.JPushInterface.stopped) {
            out.println("push is stopped (the app's stopPush): nothing delivered");
            return;
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        for (java.util.Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
            String key = keys.next();
            intent.putExtra(key, String.valueOf(extras.get(key)));
        }
        app.sendBroadcast(intent);
        out.println("pushed " + action);
    }
}
