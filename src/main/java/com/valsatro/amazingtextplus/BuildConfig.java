package com.valsatro.amazingtextplus;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
