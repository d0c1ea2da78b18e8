/*
 * Builds and shows the app's dialogs and share chooser: a one-time cross-promotion ad, a help
 * dialog, two upsell alerts for the Plus version, and a dialog for an installation flagged as not
 * genuine that closes the app. Every method is static and keeps no state of its own. Each takes a
 * Context or Activity to build its dialog and to start follow-up intents. Only the one-time ad and
 * the timed upsell prompt read stored state, the first through AmazingTextPrefs and the second
 * through AmazingTextApplication. Messages are HTML strings passed through Html.fromHtml, except
 * the non-genuine notice, which is plain text with newlines.
 */
package com.valsatro.amazingtext;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Html;

import com.valsatro.amazingtextplus.R;
import com.valsatro.lib.utils.AppAd;
import com.valsatro.lib.utils.CustomAlertDialogBuilder;
import com.valsatro.lib.utils.CustomLinkMovementMethod;
import com.valsatro.lib.utils.ValsaTroUtils;
import com.valsatro.lib.utils.FlurryUtils;
import com.valsatro.lib.utils.Market;
import com.valsatro.utils.EmailUtils;

public class AmazingTextDialogs {
    
    /**
     * Shows the cross-promotion ad at most once per preference store. The flag defaults to true
     * and is cleared right after show is called, so the ad counts as seen even if the user
     * dismisses it at once; clearing app data brings it back.
     */
    public static void showLaunchXDialogIfNeverShown(Context context){
        if ( AmazingTextPrefs.isShowLaunchXDialog(context) ){
            showLaunchXDialog(context);
            AmazingTextPrefs.neverShowLaunchXDialog(context);
        }
    }
    
    public static void showLaunchXDialog(Context context){
        // The ad body is HTML with store links for the free and pro packages plus contact links.
        // The icon cast assumes the ad's drawable resource is a bitmap; any other drawable type
        // throws ClassCastException before a dialog appears.
        AppAd amazingTextAppAd = new AppAd(
            0, 
            "Launch-X", 
            "Check out our top app: <b>" + "Launch-X" + "</b>." +
                    "<br /><br />With Launch-X you can create powerful widgets that give you quick-access to your favorite apps, contacts and shortcuts." +
                    "<br />You can create <b>multi-screen</b>, <b>scrollable</b> and <b>stack</b> widgets.", 
            "Launch-X is available as Free and Pro versions. The Free version has some limitations (see app description for more info)." +
                    "<br /><br />" +
                    "<font color=\"#69a4fe\"><a href=\"" + Market.getMarketLinkForPackage("com.example.launchx.free") + "\">Get Launch-X FREE</a></font>" +
                    "<br />" +
                    "<font color=\"#69a4fe\"><a href=\"" + Market.getMarketLinkForPackage("com.example.launchx.pro") + "\">Get Launch-X Pro</a></font>" +
                    "<br /><br />" + 
                    "For more info visit our <font color=\"#69a4fe\"><a href=\"http://www.exampleapps.example\">website</a></font> or contact us at <font color=\"#69a4fe\"><a href=\"mailto:support@exampleapps.example\">support@exampleapps.example</a></font>",
            ((BitmapDrawable)context.getResources().getDrawable(R.drawable.launchx)).getBitmap(), 
            "Launch-X Pro", 
            Market.getMarketLinkForPackage("com.example.launchx.pro"), 
            null,
            null,
            false);
        ValsaTroUtils.showDADialog(context, amazingTextAppAd, false, false);
    }
    
    /**
     * Opens the system chooser around a plain-text ACTION_SEND, so the user picks the target app
     * each time rather than a saved default. The app name fills both subject and title, and the
     * body ends with the browser store link. The analytics event is logPrefix plus "_share_app",
     * so prefix "menu" logs "menu_share_app". It is logged only after startActivity returns, so an
     * exception there skips the log.
     */
    public static void shareApp(final Context context, final String logPrefix){
        String appName = context.getString( R.string.app_name );
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
        sendIntent.putExtra(Intent.EXTRA_TITLE, appName);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out " + appName + " for Android, and make you homescreen more beautiful and personalized!\n" + AmazingTextApplication.getBrowserMarketLink());
        context.startActivity(Intent.createChooser(sendIntent, "Share AmazingText.."));
        FlurryUtils.logAction(logPrefix+"_share_app");
    }
    
    public static void showHelp(final Context context){
        // Version lookup for the title. If the package is not found, the empty catch leaves
        // versionName as "", and the title becomes the app name followed by a single space.
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {}
        
        String appName = context.getString( R.string.app_name );
        String purchasingText = "purchasing";
        // Built as HTML so the bold text and the anchor links survive Html.fromHtml.
        String msg = "Thank you for " + purchasingText + " <b>" + appName + "</b>.";
        msg += "<br /><br />Check out the <font color=\"#69a4fe\"><a href=\"http://www.exampleapps.example/apps/amazingtext/tutorial\">AmazingText Tutorial</a></font> for a full step-by-step guide.";
        msg += "<br /><br />Feedback is very important to us, so don't hesitate to send us an <b>email</b> or leave a note on the <b>forum</b> for any matter: bug reports, issues, feature requests, etc.";
        msg += "<br /><br />Thank you,<br />Example Apps";
        
        CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(context);
        
        builder.setTitle(appName + " " + versionName);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setMessage(Html.fromHtml(msg));
        // Contact us hands off to the email helper with the same context, and the dialog then
        // closes as with any AlertDialog button.
        builder.setPositiveButton("Contact us", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                EmailUtils.sendContactEmail(context);
            }
        });
        // Forum hands the forum URI to whichever app handles ACTION_VIEW for it.
        builder.setNeutralButton("Forum", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse( "http://www.exampleapps.example/forum/" );
                context.startActivity( new Intent( Intent.ACTION_VIEW, uri ) );
            }
        });
        // A null listener makes Close only dismiss. Taps outside are ignored, but Back still
        // cancels.
        builder.setNegativeButton("Close", null);
        builder.setCanceledOnTouchOutside(false);
        // A TextView does not follow the URL spans that Html.fromHtml creates unless it has a
        // movement method that handles links. This call supplies one for the message text.
        builder.setTextViewMovementMethod( CustomLinkMovementMethod.getInstance() );
        builder.show();
    }
    
    /**
     * Tells the user that a feature needs the Plus version. Unlike promptAboutPlusVersion it has
     * no time gate, so it appears on every call. Its only button opens the store page for the Plus
     * version, and outside taps are disabled, so Back is the only way to leave without going to
     * the store.
     */
    public static void showPlusOnlyAlert(final Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("AmazingText Plus");
        builder.setIcon(R.drawable.ic_launcher);
        String msg = "This feature is only available in the <b>Plus</b> version, which fully unlocks AmazingText.";
        msg += "<br /><br />You can get it now on " + Market.getDisplayText("GO") + "!";
        msg += "<br /><br /><b>AmazingText Plus</b> includes also much more <b>fonts</b>, <b>effects</b>, <b>presets</b>, etc.!";
        builder.setMessage(Html.fromHtml(msg)).setPositiveButton(
                "Get AmazingText Plus", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        AmazingTextApplication.launchMarketForPlusVersion(context);
                    }
                });
        // Outside taps are disabled on the created dialog rather than on the builder, because
        // AlertDialog.Builder has no such setter. Show comes last, after the dialog is configured.
        final AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }
    
    public static void promptAboutPlusVersion(final Context context){
        // Returns without any dialog unless the application's elapsed-time check passes. That
        // check lives in AmazingTextApplication, and this method records no time itself.
        if ( !AmazingTextApplication.isPromptAboutPlusVersionTimeElapsed( context ) ) return;
        
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("AmazingText Plus");
        builder.setIcon(R.drawable.ic_launcher);
        String msg = "Did you know that AmazingText has also a <b>Plus</b> version?";
        msg += "<br /><br /><b>AmazingText Plus</b> includes much more <b>fonts</b>, <b>effects</b>, <b>presets</b>, and more!";
        msg += "<br /><br />Check it out.";
        builder.setMessage(Html.fromHtml(msg)).setPositiveButton(
                "Get AmazingText Plus", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        AmazingTextApplication.launchMarketForPlusVersion(context);
                    }
                });
        final AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }
    
    /**
     * Every way out of this dialog ends in activity.finish(). Contact us, Close and Back finish it
     * directly through the dismiss listener. Get Genuine defers the finish until the store list it
     * opens is dismissed.
     */
    public static void showExpiredDialog(final Activity activity){
        String versionName = "";
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {}
        
        String appName = activity.getString( R.string.app_name );
        
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(appName + " " + versionName);
        
        builder.setNeutralButton( "Contact us", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // After the email helper runs, the dialog dismisses. Because clickedArr is still
                // false, the dismiss listener below then finishes the activity.
                EmailUtils.sendContactEmail(activity);
            }
        });

        // A one-element array, because anonymous listeners may only capture effectively final
        // locals, and this flag must change after capture. It records whether Get Genuine was
        // pressed.
        final boolean[] clickedArr = new boolean[]{ false };
        
        builder.setPositiveButton( "Get Genuine", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Set inside the click handler, which AlertDialog runs before it dismisses the
                // outer dialog. The outer dismiss listener therefore sees true and leaves the
                // activity running while the store list is shown.
                clickedArr[0] = true;
                
                final AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
                // Item 0 opens Android Market (Google Play) and item 1 opens the Amazon Appstore,
                // both for the Plus version. Picking either also dismisses the list, which then
                // finishes the activity.
                dlg.setItems(new String[]{ "Android Market", "Amazon Appstore" }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch(which){
                        case 0:
                            AmazingTextApplication.launchAndroidMarketForPlusVersion(activity);
                            break;
                        case 1:
                            AmazingTextApplication.launchAmazonAppstoreForPlusVersion(activity);
                        }
                    }
                });
                
                // Back still cancels the list, and the dismiss listener below then finishes the
                // activity. Only outside taps are ignored.
                dlg.setCancelable(true);
                final AlertDialog alert = dlg.create();
                alert.setCanceledOnTouchOutside(false);
                // once the store list is dismissed, finish the app too
                alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) { 
                        activity.finish();
                    }
                });
                alert.show();
            }
        } );
        
        builder.setNegativeButton( "Close", null );
        
        String msg = "It has been detected that this installation of AmazingText Plus is not genuine.\n\n";
        msg += "Please consider purchasing the full version on the Google Play Store (Android Market) or the Amazon Appstore.\n\n";
        msg += "If you believe that this message has been mistakenly shown please contact us.\n";
        msg += "Thank you";
        
        builder.setMessage(msg);
        final AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        // if the user just canceled the dialog, finish the app too
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) { 
                // Skips finishing only when Get Genuine was pressed, because in that case the
                // store list's own dismiss listener finishes the activity.
                if ( !clickedArr[0] ){
                    activity.finish();
                }
            }
        });
        alert.show();
    }

}
