/*
 * Writes error messages to the Android log under one fixed tag. The debug, info and warning
 * methods have empty bodies, so nothing they receive is logged.
 */
package com.valsatro.amazingtext.log;

import android.util.Log;

/**
 * Logs utils
 * 
 */
public class L {

    public static final boolean DEBUG = false;

    public static final String TAG = "AmazingText";

    public static void d(String msg) {
    }

    public static void i(String msg) {
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }

    /**
     * The throwable's own message is used as the log text.
     */
    public static void e(Throwable tr) {
        Log.e(TAG, tr.getMessage(), tr);
    }

    public static void w(String msg) {
    }

    public static void w(Throwable tr) {
    }
}
