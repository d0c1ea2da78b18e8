package com.android.vending.licensing;

import android.content.Context;
import android.content.SharedPreferences;

import com.valsatro.amazingtext.AmazingTextApplication;

/**
 * Strict policy: access is allowed only if the last server response
 * processed by this instance was LICENSED. The response is not cached
 * across instances; every new policy starts from RETRY.
 */
public class StrictATPolicy implements Policy {

    /**
     * The last reported licensing responses
     */
    private LicenseResponse mLastResponse;
    
    /**
     * Last cache time
     */
    private long mLastCheckTime;
    
    private Context mContext;
    private PreferenceObfuscator mPreferences;

    private final static String TAG = "StrictPolicy";
    private static final String PREF_KEY_LC = "LC";
    /**
     * Built from the application class's package rather than getPackageName(), so the file is
     * "com.valsatro.amazingtext.PREFSL" whatever package the app is installed under.
     */
    private static final String PREFS_FILE = AmazingTextApplication.class.getPackage().getName() + ".PREFSL";
    
    private static final long CHECK_PERIOD = 10*1000;

    /**
     * Constructs the policy
     * @param context the context
     */
    public StrictATPolicy(Context context) {
        mContext = context;
        // Read the stored last check time
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // Every instance starts at RETRY, so allowAccess() returns false until a LICENSED response
        // has been processed by this same instance.
        mLastResponse = LicenseResponse.RETRY;
        mLastCheckTime = sp.getLong(PREF_KEY_LC, 0);
    }
    
    /**
     * Records the reported response so that later calls to {@link #allowAccess()} can use it.
     * @param response the response, or ERROR_NOT_MARKET_MANAGED.
     * @param rawData the raw server response data, or null, for non-application policy decisions.
     */
    @Override
    public void processServerResponse(LicenseResponse response, ResponseData rawData) {
        // The new response replaces the old one, so a later non-LICENSED response withdraws access
        // granted earlier.
        mLastResponse = response;
    }

    /**
     * If we received an LICENSED, then this will allow access.
     */
    @Override
    public boolean allowAccess() {
        // Any other value, including RETRY and ERROR_NOT_MARKET_MANAGED, denies access.
        return mLastResponse == LicenseResponse.LICENSED;
    }


}
