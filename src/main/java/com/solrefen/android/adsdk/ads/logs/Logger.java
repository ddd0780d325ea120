package com.solrefen.android.adsdk.ads.logs;

import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Logs under a tag taken from the simple name of the calling class, found through a stack trace.
 */
public final class Logger {

    /**
     * Limit on tag length is 23 characters, up until Android version 24.
     * From version 24 and on, there is no reference to this limit,
     * so we'll assume it has been removed.
     */
    private static final int MAX_TAG_LENGTH = 23;

    private Logger() {
    }

    /**
     * Send a {@link Log#DEBUG} log message.
     *
     * @param msg The message you would like logged.
     */
    public static void d(@NonNull String msg) {
        log(Log.DEBUG, msg);
    }

    /**
     * Send a {@link Log#VERBOSE} log message.
     *
     * @param msg The message you would like logged.
     */
    public static void v(@NonNull String msg) {
        log(Log.VERBOSE, msg);
    }

    /**
     * Send an {@link Log#ERROR} log message.
     *
     * @param msg The message you would like logged.
     */
    public static void e(@NonNull String msg) {
        log(Log.ERROR, msg);
    }

    /**
     * Send a {@link Log#ERROR} log message and log the exception.
     *
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static void e(@NonNull String msg, @NonNull Throwable tr) {
        log(Log.ERROR, msg, tr);
    }

    /**
     * Send an {@link Log#INFO} log message.
     *
     * @param msg The message you would like logged.
     */
    public static void i(@NonNull String msg) {
        log(Log.INFO, msg);
    }

    /**
     * Send a {@link Log#WARN} log message.
     *
     * @param msg The message you would like logged.
     */
    public static void w(@NonNull String msg) {
        log(Log.WARN, msg);
    }

    /**
     * Takes the tag from the first frame of tr whose class name does not contain Logger's name.
     * For e(msg, tr) that frame is where tr was created.
     */
    private static void log(int priority, @NonNull String msg, @NonNull Throwable tr) {
        // Empty messages are dropped before any stack work.
        if (msg.isEmpty()) {
            return;
        }

        List<StackTraceElement> tempElements = new ArrayList<>(Arrays.asList(tr.getStackTrace()));
        // Frames are removed from a copy while iterating the original, which avoids
        // ConcurrentModificationException.
        List<StackTraceElement> elements = new ArrayList<>(tempElements);
        for (StackTraceElement temp : tempElements) {
            if (!temp.getClassName().contains(Logger.class.getName())) {
                break;
            }

            elements.remove(temp);
        }

        // Throws IndexOutOfBoundsException if no frame remains.
        StackTraceElement element = elements.get(0);
        String fullPath = element.getClassName();
        // For example, com.example.ui.MainActivity gives MainActivity, and a nested class keeps
        // its suffix, as in Outer$Inner.
        String tag = fullPath.substring(fullPath.lastIndexOf(".") + 1);
        // On API 24 and below, a 30-character name is cut to its first 23 characters.
        if (tag.length() >= MAX_TAG_LENGTH && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            tag = tag.substring(0, MAX_TAG_LENGTH);
        }

        Log.println(priority, tag, msg);
    }

    private static void log(int priority, @NonNull String msg) {
        // A new Throwable captures the current stack. Its leading Logger frames are skipped.
        log(priority, msg, new Throwable());
    }
}
