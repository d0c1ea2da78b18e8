/*
 * Robolectric tests of the home activity's dialogs and outgoing intents. They cover the Share and
 * Help menu items, the help and contact flows, store and web links, What's New, Launch-X, the Plus
 * prompts and the expired dialog. Each test checks titles, messages, button labels and the data
 * URI or extras of the next started activity. Buttons are pressed with click() and the newest
 * dialog is read with latestDialog().
 */
package com.valsatro.amazingtext;

import static com.valsatro.amazingtext.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsatro.amazingtextplus.R;
import com.valsatro.lib.utils.CustomLinkMovementMethod;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

/** Share, Help, Contact us, store and web links, What's New, the dialog helpers. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private android.app.Application app;
    private AmazingTextWidget home;

    @Before
    public void setUp() throws Exception {
        freshState();
        app = RuntimeEnvironment.getApplication();
        // Both first-launch flags are cleared before home starts, so the start shows neither the
        // tutorial nor What's New. The first dialog or activity a test reads then comes from the
        // test itself.
        AmazingTextPrefs.setIsFirstAppLaunch(app, false);
        AmazingTextPrefs.setIsFirstUpdateLaunch(app, false);
        home = start(AmazingTextWidget.class, new Intent(Intent.ACTION_MAIN));
    }

    @Test
    public void shareAndHelpSitInTheActionBarAndShareOffersTheAppText() {
        Menu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        // Items are found by the ids 10 (Share) and 11 (Help); only Share's icon is asserted.
        assertEquals("Share", menu.findItem(10).getTitle().toString());
        assertEquals("Help", menu.findItem(11).getTitle().toString());
        assertNotNull(menu.findItem(10).getIcon());

        home.onOptionsItemSelected(new RoboMenuItem(10));
        // Share goes through a chooser that holds an ACTION_SEND intent, whose text ends with the
        // app's web store link.
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = unwrapChooser(chooser);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("AmazingText Plus", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://market.android.com/details?id=com.valsatro.amazingtextplus"));
    }

    @Test
    public void helpShowsTheVersionLinksThatAnswerTapsAndItsButtons() {
        home.onOptionsItemSelected(new RoboMenuItem(11));
        AlertDialog help = latestDialog();
        // The title is the app name followed by its version name.
        assertEquals("AmazingText Plus 1.2", title(help).toString());
        TextView message = (TextView) help.findViewById(android.R.id.message);
        // assertSame holds because getInstance always returns the one shared
        // CustomLinkMovementMethod.
        assertSame(CustomLinkMovementMethod.getInstance(), message.getMovementMethod());
        URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.getText().length(), URLSpan.class);
        assertEquals("http://www.exampleapps.example/apps/amazingtext/tutorial", links[0].getURL());
        assertEquals("Contact us", help.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Close", help.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Only the forum page that the neutral button opens is checked, not its label.
        click(help, AlertDialog.BUTTON_NEUTRAL);
        assertEquals("http://www.exampleapps.example/forum/", nextStartedActivity().getDataString());
    }

    @Test
    public void contactUsOpensAnEmailChooserOrSaysNoAppWasFound() {
        // With no app registered for ACTION_SEND of text/plain, the contact flow shows a Contact
        // us dialog and starts nothing.
        com.valsatro.utils.EmailUtils.sendContactEmail(home);
        AlertDialog none = latestDialog();
        assertEquals("Contact us", title(none).toString());
        assertTrue(message(none).toString().startsWith("No application found to send emails."));
        assertNull(nextStartedActivity());

        // Registers a made-up mail activity with a DEFAULT-category ACTION_SEND filter for
        // text/plain, so the next attempt resolves and starts a chooser.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            // addDataType throws a checked exception for a malformed type; it is rethrown as
            // AssertionError so the test fails.
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, filter);
        // This time the contact flow is reached through the help dialog's positive button.
        click(help(), AlertDialog.BUTTON_POSITIVE);
        Intent email = unwrapChooser(nextStartedActivity());
        assertEquals("support@app.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("[SUPPORT] AmazingText Plus 1.2", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String details = email.getStringExtra(Intent.EXTRA_TEXT);
        // The body carries version code 12 and the package name, next to an Android version line.
        assertTrue(details.contains("Version num: 12"));
        assertTrue(details.contains("Package: com.valsatro.amazingtextplus"));
        assertTrue(details.contains("Android Version: "));
    }

    /**
     * Opens the help dialog on home and returns it as the newest dialog.
     */
    private AlertDialog help() {
        AmazingTextDialogs.showHelp(home);
        return latestDialog();
    }

    @Test
    public void storeAndWebLinksOpenTheirPages() {
        // More apps and fonts packs open store searches. This version and the Plus version open
        // the same package page, since the app is the Plus one. The last two open web pages.
        AmazingTextApplication.launchMarketForMoreApps(home);
        assertEquals("market://search?q=pub:ExampleDev", nextStartedActivity().getDataString());
        AmazingTextApplication.launchMarketForThisVersion(home);
        assertEquals("market://details?id=com.valsatro.amazingtextplus", nextStartedActivity().getDataString());
        AmazingTextApplication.launchMarketForPlusVersion(home);
        assertEquals("market://details?id=com.valsatro.amazingtextplus", nextStartedActivity().getDataString());
        AmazingTextApplication.launchMarketForFontsPacks(home);
        assertEquals("market://search?q=AmazingText Fonts", nextStartedActivity().getDataString());
        AmazingTextApplication.launchBrowserFacebookPage(home);
        assertEquals("http://www.facebook.com/pages/ExampleDev/000000000000000", nextStartedActivity().getDataString());
        AmazingTextApplication.launchBrowserTwitterPage(home);
        assertEquals("http://www.twitter.com/exampledev", nextStartedActivity().getDataString());
    }

    @Test
    public void whatsNewShowsItsInlineImageAndButtons() {
        AmazingTextWhatsNew.show(home, false);
        AlertDialog whatsNew = latestDialog();
        assertEquals("What's new - v1.2", title(whatsNew).toString());
        CharSequence text = message(whatsNew);
        // Exactly one inline image is expected, named by its drawable resource; a bounds width
        // above zero shows the image getter sized it.
        ImageSpan[] images = ((Spanned) text).getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, images.length);
        assertEquals("whatsnew_action", images[0].getSource());
        assertTrue(images[0].getDrawable().getBounds().width() > 0);
        click(whatsNew, AlertDialog.BUTTON_NEUTRAL);
        assertEquals("http://www.widgets.example/apps/tutorial", nextStartedActivity().getDataString());
        // Opened from the home screen, closing it shows no Launch-X dialog.
        assertSame(whatsNew, latestDialog());
    }

    @Test
    public void launchXShowsItsArtTextAndLink() {
        AmazingTextDialogs.showLaunchXDialog(home);
        AlertDialog launchX = latestDialog();
        assertEquals("Launch-X", title(launchX).toString());
        // These view ids come from com.valsatro.lib.utils.R rather than the app's own R class.
        ImageView art = (ImageView) launchX.findViewById(com.valsatro.lib.utils.R.id.da_dialogImage);
        assertTrue(art.getDrawable() instanceof BitmapDrawable);
        TextView links = (TextView) launchX.findViewById(com.valsatro.lib.utils.R.id.da_dialogMessage2);
        // Four URLSpans are expected in the second message view.
        assertEquals(2 + 2, ((Spanned) links.getText()).getSpans(0, links.getText().length(), URLSpan.class).length);
        assertTrue(((TextView) launchX.findViewById(com.valsatro.lib.utils.R.id.da_dialogMessage1)).getText().toString().startsWith("Check out our top app: Launch-X."));
        click(launchX, AlertDialog.BUTTON_POSITIVE);
        // The positive button opens the store page of com.example.launchx.pro, not this app's.
        assertEquals("market://details?id=com.example.launchx.pro", nextStartedActivity().getDataString());
    }

    @Test
    public void plusDialogsAndThePromptWindow() {
        AmazingTextDialogs.showPlusOnlyAlert(home);
        AlertDialog plusOnly = latestDialog();
        assertTrue(message(plusOnly).toString().contains("You can get it now on Google Play!"));
        click(plusOnly, AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.valsatro.amazingtextplus", nextStartedActivity().getDataString());

        // The first prompt call adds no dialog, so plusOnly stays the newest one.
        AmazingTextDialogs.promptAboutPlusVersion(home);
        assertSame(plusOnly, latestDialog());
        // Stamps of 9 and 11 days ago bracket the wait: 9 days shows nothing, 11 days shows the
        // prompt.
        AmazingTextPrefs.setPromptAboutPlusLastShown(app, System.currentTimeMillis() - 9 * 24 * 60 * 60 * 1000L);
        AmazingTextDialogs.promptAboutPlusVersion(home);
        assertSame(plusOnly, latestDialog());
        AmazingTextPrefs.setPromptAboutPlusLastShown(app, System.currentTimeMillis() - 11 * 24 * 60 * 60 * 1000L);
        AmazingTextDialogs.promptAboutPlusVersion(home);
        assertTrue(message(latestDialog()).toString().startsWith("Did you know that AmazingText has also a Plus version?"));
        // Shown once more only after another ten days.
        AlertDialog prompt = latestDialog();
        // A call right after the prompt shows nothing, so showing the prompt must have moved the
        // stamp to the present.
        AmazingTextDialogs.promptAboutPlusVersion(home);
        assertSame(prompt, latestDialog());
    }

    @Test
    public void theExpiredDialogFinishesTheActivityOnCloseOrAfterTheStoreList() {
        AmazingTextDialogs.showExpiredDialog(home);
        // Close, the negative button, finishes the activity at once.
        click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(home.isFinishing());

        // A second activity is needed because home is already finishing.
        Activity other = start(AmazingTextWidget.class, new Intent(Intent.ACTION_MAIN));
        AmazingTextDialogs.showExpiredDialog(other);
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        // The positive button keeps the activity open and shows a store list instead. Its first
        // entry reads Android Market, the name Market.getDisplayText gives for any code but GO.
        assertFalse(other.isFinishing());
        AlertDialog stores = latestDialog();
        assertEquals("Android Market", stores.getListView().getAdapter().getItem(0));
        // Picking position 1 opens the second store's link for the app, and only then is the
        // activity finishing.
        stores.getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.valsatro.amazingtextplus", nextStartedActivity().getDataString());
        assertTrue(other.isFinishing());
    }
}
