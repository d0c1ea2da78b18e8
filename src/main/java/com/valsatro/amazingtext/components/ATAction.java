/*
 * Describes what a tapped widget should do: a display name, one of the three ACTION_ type codes,
 * and an optional launch intent stored as a URI string. It round-trips through a JSON string: the
 * string constructor reads back what serialize writes under the JSONKeys names, and a malformed
 * string falls back to per-key defaults instead of throwing. getLaunchIntent turns the stored URI
 * into an Intent through IntentUtils, while the static overload builds a fresh launcher intent for
 * a given package and activity.
 */
package com.valsatro.amazingtext.components;

import android.content.Intent;

import com.valsatro.amazingtext.log.L;
import com.valsatro.utils.IntentUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action class - called when the AmazingText widget is tapped.
 */
public class ATAction {
    /**
     * Type codes kept in mType and written under the "type" key; the JSON constructor picks
     * ACTION_EDIT_WIDGET when that key is absent or the string cannot be parsed.
     */
    public static final int ACTION_DO_NOTHING = 0;
    public static final int ACTION_EDIT_WIDGET = 1;
    public static final int ACTION_START_APP_SHORTCUT = 2;

    private String mName;
    private int mType;
    // URI of the intent to launch
    private String mLaunchIntentUri;

    public ATAction(String name, int type, String launchIntentUri) {
        mName = name;
        mType = type;
        mLaunchIntentUri = launchIntentUri;
    }

    public static final class JSONKeys {
        public static final String NAME = "name";
        public static final String TYPE = "type";
        public static final String LAUNCH_INTENT_URI = "launch";
    }

    public ATAction(String jsonObjectStr) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonObjectStr);
        } catch (JSONException je) {
            // Create an empty json object, since we will use optXXX methods to get the value
            // of each key, so this failure will ensure the default value is returned for each key
            // instead of throwing an exception
            jsonObject = new JSONObject();
            L.w(je);
        }

        setName(jsonObject.optString(JSONKeys.NAME, ""));
        setType(jsonObject.optInt(JSONKeys.TYPE, ACTION_EDIT_WIDGET));
        setLaunchIntentUri(jsonObject.optString(JSONKeys.LAUNCH_INTENT_URI, null));
    }

    /**
     * Returns a JSON string, not a JSONObject, so callers such as ATWidget store it as a nested
     * string and pass it back to the string constructor.
     */
    public String serialize() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JSONKeys.NAME, getName());
            jsonObject.put(JSONKeys.TYPE, getType());
            jsonObject.put(JSONKeys.LAUNCH_INTENT_URI, getLaunchIntentUri());
        } catch (JSONException je) {
            L.w(je);
        }

        return jsonObject.toString();
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getLaunchIntentUri() {
        return mLaunchIntentUri;
    }

    public void setLaunchIntentUri(String launchIntentUri) {
        mLaunchIntentUri = launchIntentUri;
    }

    public Intent getLaunchIntent() {
        return IntentUtils.parseUri(mLaunchIntentUri);
    }

    public static Intent getLaunchIntent(String pkgName, String pkgActivityName) {
        // Builds the MAIN/LAUNCHER intent that opens an app's entry activity;
        // FLAG_ACTIVITY_NEW_TASK lets it be started from a context that is not an activity.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        intent.setClassName(pkgName, pkgActivityName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
