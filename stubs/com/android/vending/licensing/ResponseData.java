package com.android.vending.licensing;

/**
 * Stand-in for the licensing library's raw server response; no licence server answers here.
 */
public class ResponseData {
}
