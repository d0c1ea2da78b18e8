package com.android.vending.licensing;

/**
 * Stand-in for the licensing library's response codes.
 */
public enum LicenseResponse {
    LICENSED,
    NOT_LICENSED,
    RETRY,
    ERROR_NOT_MARKET_MANAGED
}
