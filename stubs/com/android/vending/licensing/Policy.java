package com.android.vending.licensing;

/**
 * Stand-in for the licensing library's policy type: decides from the licence server's responses
 * whether the app may run.
 */
public interface Policy {
    void processServerResponse(LicenseResponse response, ResponseData rawData);

    boolean allowAccess();
}
