/*
 * Keeps the app's flags, version code and timestamps in one private SharedPreferences file, with a
 * reader and a writer for each key. Every call opens the file by PREFERENCES_NAME. Every write
 * uses commit(), so the value is on disk when the setter returns; commit()'s boolean result is
 * ignored. The defaults returned for missing keys set fresh-install behaviour: launch and prompt
 * flags start true, done-once flags start false, and numbers start at 0.
 */
package com.valsatro.amazingtext;

import android.content.Context;
import android.content.SharedPreferences;

public class AmazingTextPrefs {
    
    /* DO NOT CHANGE */
    public static final String PREFERENCES_NAME = AmazingTextApplication.class.getPackage().getName() + ".PREFS";
    
    /**
     * These key strings are what is stored on disk. Renaming one drops its saved value, just as
     * renaming the file would.
     */
    private static final String PREF_KEY_IS_FIRST_APP_LAUNCH = "first_launch";
    private static final String PREF_KEY_IS_FIRST_UPDATE_LAUNCH = "first_update_launch";
    private static final String PREF_KEY_SHOW_LAUNCHX_DIALOG = "show_launchx_dlg";
    private static final String PREF_KEY_SAVED_APP_VERSION_CODE = "saved_vers_code";
    private static final String PREF_KEY_SHOW_ACTION_HELP = "show_action_help";
    private static final String PREF_KEY_WIDGETS_IMPORTED = "widgets_imported";
    private static final String PREF_KEY_ASK_WIDGETS_IMPORT = "ask_widgets_import";
    
    private static final String PREF_KEY_NEWSLETTER_SUBSCRIBED = "newsletter_subscribed";
    private static final String PREF_KEY_NEWSLETTER_LAST_SHOWN = "newsletter_last_shown";
    private static final String PREF_KEY_NEWSLETTER_NEVER_SHOW = "newsletter_never_show";
    
    private static final String PREF_KEY_PROMPT_ON_EXIT_TUTORIAL = "promptOnExitTutorial";
    private static final String PREF_KEY_PROMPT_ABOUT_PLUS_LAST_SHOWN = "promptAboutPlusLastShown";
    
    private static final String PREF_KEY_IDT = "idt";
    
    /**
     * Returns true until setIsFirstAppLaunch(context, false) is stored, so a fresh install or
     * cleared data counts as a first launch.
     */
    public static boolean isFirstAppLaunch(final Context context){
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(PREF_KEY_IS_FIRST_APP_LAUNCH, true);
    }
    
    public static void setIsFirstAppLaunch(final Context context, final boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean(PREF_KEY_IS_FIRST_APP_LAUNCH, value);
        prefEditor.commit();
    }
    
    /**
     * Same pattern as the first-launch flag, but under its own key, so the two are set
     * independently.
     */
    public static boolean isFirstUpdateLaunch(final Context context){
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(PREF_KEY_IS_FIRST_UPDATE_LAUNCH, true);
    }
    
    public static void setIsFirstUpdateLaunch(final Context context, final boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean(PREF_KEY_IS_FIRST_UPDATE_LAUNCH, value);
        prefEditor.commit();
    }
    
    public static boolean isShowLaunchXDialog(final Context context){
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(PREF_KEY_SHOW_LAUNCHX_DIALOG, true);
    }
    
    /**
     * One-way: nothing in this class writes true back, so after this call isShowLaunchXDialog
     * stays false until app data is cleared.
     */
    public static void neverShowLaunchXDialog(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean(PREF_KEY_SHOW_LAUNCHX_DIALOG, false);
        prefEditor.commit();
    }
    
    public static boolean isShowActionHelpDialog(final Context context){
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(PREF_KEY_SHOW_ACTION_HELP, true);
    }
    
    public static void setShowActionHelpDialog(final Context context, final boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean(PREF_KEY_SHOW_ACTION_HELP, value);
        prefEditor.commit();
    }
    
    /**
     * Stores the code unchanged. Before the first save the getter returns 0, so comparing it with
     * a current code of 12 finds 0 against 12, a mismatch, on a fresh install as well as after an
     * update.
     */
    public static void setSavedAppVersionCode(final Context context, final int versionCode) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putInt(PREF_KEY_SAVED_APP_VERSION_CODE, versionCode);
        prefEditor.commit();
    }
    
    public static int getSavedAppVersionCode(final Context context){
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(PREF_KEY_SAVED_APP_VERSION_CODE, 0);
    }
    
    /**
     * Returns false until setWidgetsImported runs. That setter takes no argument and only ever
     * writes true.
     */
    public static boolean isWidgetsImported(final Context context){
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(PREF_KEY_WIDGETS_IMPORTED, false);
    }
    
    public static void setWidgetsImported(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean(PREF_KEY_WIDGETS_IMPORTED, true);
        prefEditor.commit();
    }
    
    /**
     * Returns true until setAskWidgetsImport(context, false) is stored.
     */
    public static boolean isAskWidgetsImport(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(PREF_KEY_ASK_WIDGETS_IMPORT, true);
    }
    
    public static void setAskWidgetsImport(final Context context, final boolean ask) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean(PREF_KEY_ASK_WIDGETS_IMPORT, ask);
        prefEditor.commit();
    }
    
    /**
     * Only writes true, so this class offers no way to clear the subscribed flag.
     */
    public static void setNewsletterSubscribed(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean(PREF_KEY_NEWSLETTER_SUBSCRIBED, true);
        prefEditor.commit();
    }
    
    public static boolean isNewsletterSubscribed(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(PREF_KEY_NEWSLETTER_SUBSCRIBED, false);
    }
    
    /**
     * The long is stored exactly as given. A missing value reads as 0, so an interval measured
     * from it equals the current clock value itself: now minus 0 is now.
     */
    public static void setPromptAboutPlusLastShown(final Context context, final long time) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putLong(PREF_KEY_PROMPT_ABOUT_PLUS_LAST_SHOWN, time);
        prefEditor.commit();
    }
    
    public static long getPromptAboutPlusLastShown(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return prefs.getLong(PREF_KEY_PROMPT_ABOUT_PLUS_LAST_SHOWN, 0);
    }
    
    /**
     * Defaults to true, so the flag stays on until false is stored.
     */
    public static void setPromptOnExitTutorial(final Context context, final boolean val) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean(PREF_KEY_PROMPT_ON_EXIT_TUTORIAL, val);
        prefEditor.commit();
    }
    
    public static boolean isPromptOnExitTutorial(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(PREF_KEY_PROMPT_ON_EXIT_TUTORIAL, true);
    }
    
    /**
     * Same long storage as the other timestamps. It reads 0 when never set.
     */
    public static void setIdt(final Context context, final long time) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putLong(PREF_KEY_IDT, time);
        prefEditor.commit();
    }
    
    public static long getIdt(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return prefs.getLong(PREF_KEY_IDT, 0);
    }
    
    /**
     * This class does not link the newsletter last-shown time to the subscribed and never-show
     * flags. Any gating among the three is done by callers.
     */
    public static void setNewsletterLastShown(final Context context, final long time) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putLong(PREF_KEY_NEWSLETTER_LAST_SHOWN, time);
        prefEditor.commit();
    }
    
    public static long getNewsletterLastShown(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return prefs.getLong(PREF_KEY_NEWSLETTER_LAST_SHOWN, 0);
    }
    
    /**
     * Only writes true. isNewsletterNeverShow returns false until this has run.
     */
    public static void setNewsletterNeverShow(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean(PREF_KEY_NEWSLETTER_NEVER_SHOW, true);
        prefEditor.commit();
    }
    
    public static boolean isNewsletterNeverShow(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(PREF_KEY_NEWSLETTER_NEVER_SHOW, false);
    }
    
}
