package com.android.vending.licensing;

/**
 * Stand-in for the licensing library's preferences wrapper, which StrictATPolicy only declares.
 */
public class PreferenceObfuscator {
}
