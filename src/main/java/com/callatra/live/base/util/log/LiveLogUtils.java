/*
 * Logs lines at or above a minimum priority to Logcat and, after init with a folder, appends them
 * with a timestamp to live.log there.
 */
package com.callatra.live.base.util.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The live module's log: lines at or above the level go to Logcat and, once init names a folder,
 * to live.log in it.
 */
public class LiveLogUtils {

    private static File file;
    /**
     * Until init, DEBUG is the minimum level and nothing goes to a file.
     */
    private static int level = Log.DEBUG;

    public static void init(String dir, int level) {
        LiveLogUtils.level = level;
        // A null folder changes only the level and keeps any file set by an earlier init.
        if (dir != null) {
            new File(dir).mkdirs();
            file = new File(dir, "live.log");
        }
    }

    public static void log(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    /**
     * Synchronized so lines from several threads are appended one at a time.
     */
    private static synchronized void write(int priority, String tag, String msg) {
        // Android priorities rise with severity (DEBUG 3, WARN 5, ERROR 6), so with level WARN a
        // log call is dropped and e is kept.
        if (priority < level) {
            return;
        }
        Log.println(priority, tag, msg);
        if (file != null) {
            // The true flag appends, and the writer is closed after each line.
            try (FileWriter out = new FileWriter(file, true)) {
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                out.write(time + " " + tag + ": " + msg + "\n");
            } catch (IOException e) {
                // A failed write goes only to Logcat as a warning and does not stop the caller.
                Log.w(tag, "live log not written: " + e);
            }
        }
    }
}
