/*
 * Drives the tutorial activity and the newsletter flow end to end. Each test starts from
 * freshState, marks widgets as imported, and runs a local NewsletterServer. A system property
 * points NewsletterUtils at that server instead of its usual subscribe address, so
 * server.getSubscribers shows exactly which addresses arrived. Tests act through views and dialog
 * buttons, then read dialogs, started intents, AmazingTextPrefs and the server.
 */
package com.valsatro.amazingtext;

import static com.valsatro.amazingtext.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valsatro.amazingtextplus.R;
import com.valsatro.newsletter.NewsletterServer;
import com.valsatro.utils.NewsletterUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The quick tutorial and the newsletter. */
@RunWith(RobolectricTestRunner.class)
public class TutorialAndNewsletterTest {
    /**
     * One day is 24*60*60*1000 = 86,400,000 ms; the L keeps products such as 12 * DAY_MS in long
     * arithmetic.
     */
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;
    private android.app.Application app;
    private NewsletterServer server;

    @Before
    public void setUp() throws Exception {
        freshState();
        app = RuntimeEnvironment.getApplication();
        AmazingTextPrefs.setWidgetsImported(app);
        // Port 0 asks for any free port; getPort then returns the one actually bound, which goes
        // into the URL below.
        server = new NewsletterServer(0);
        server.start();
        // This URL is where NewsletterUtils sends subscriptions during these tests, so every
        // request reaches the local server.
        System.setProperty(NewsletterUtils.SUBSCRIBE_URL_PROPERTY, "http://127.0.0.1:" + server.getPort() + "/mlists/?p=subscribe&id=4");
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the property keeps the local URL from reaching later test classes that run in
        // the same JVM.
        System.clearProperty(NewsletterUtils.SUBSCRIBE_URL_PROPERTY);
    }

    @Test
    public void tenPagesWithIndicatorsThatFollowAndMoveThePager() {
        AmazingTextTutorial tutorial = start(AmazingTextTutorial.class, new Intent());
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.pager);
        LinearLayout indicators = (LinearLayout) tutorial.findViewById(R.id.pager_page_indicator);
        // There is one indicator view per page, ten of each, and only the first is selected at
        // start.
        assertEquals(10, pager.getAdapter().getCount());
        assertEquals(10, indicators.getChildCount());
        assertTrue(indicators.getChildAt(0).isSelected());

        // Clicking indicator 3 must move the pager to page 3 and move the selection from indicator
        // 0 to indicator 3.
        indicators.getChildAt(3).performClick();
        idle();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(indicators.getChildAt(3).isSelected());
        assertFalse(indicators.getChildAt(0).isSelected());
    }

    @Test
    public void socialOpensTheLastPageWhoseLinksOpenTheirPages() {
        // EXTRA_SOCIAL opens the last page, index 9 of the ten, with its indicator selected.
        AmazingTextTutorial tutorial = start(AmazingTextTutorial.class, new Intent().putExtra(AmazingTextTutorial.EXTRA_SOCIAL, true));
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.pager);
        assertEquals(9, pager.getCurrentItem());
        assertTrue(((LinearLayout) tutorial.findViewById(R.id.pager_page_indicator)).getChildAt(9).isSelected());

        // Each social link starts an activity whose data URI is checked; the email entry shows a
        // Contact us dialog instead.
        tutorial.findViewById(R.id.tutorial_follow_facebook).performClick();
        assertEquals("http://www.facebook.com/pages/ExampleDev/000000000000000", nextStartedActivity().getDataString());
        tutorial.findViewById(R.id.tutorial_follow_twitter).performClick();
        assertEquals("http://www.twitter.com/exampledev", nextStartedActivity().getDataString());
        tutorial.findViewById(R.id.tutorial_follow_ratecomment).performClick();
        assertEquals("market://details?id=com.valsatro.amazingtextplus", nextStartedActivity().getDataString());
        tutorial.findViewById(R.id.tutorial_follow_moreapps).performClick();
        assertEquals("market://search?q=pub:ExampleDev", nextStartedActivity().getDataString());
        tutorial.findViewById(R.id.tutorial_follow_email_text).performClick();
        assertEquals("Contact us", title(latestDialog()).toString());
    }

    @Test
    public void theFirstBackShowsGetStartedAndClosingItFinishesLaterBacksJustFinish() {
        AmazingTextTutorial tutorial = start(AmazingTextTutorial.class, new Intent().putExtra(AmazingTextTutorial.EXTRA_SOCIAL, true));
        // The tutorial button does not finish at once: it shows Get started, and only its negative
        // button finishes the activity.
        tutorial.findViewById(R.id.tutorial_button).performClick();
        AlertDialog getStarted = latestDialog();
        assertEquals("Get started", title(getStarted).toString());
        assertFalse(tutorial.isFinishing());
        click(getStarted, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(tutorial.isFinishing());

        // Once Get started has been shown, a later tutorial finishes on the first back press;
        // latestDialog is still the earlier dialog, so no new one appeared.
        AmazingTextTutorial again = start(AmazingTextTutorial.class, new Intent());
        again.onBackPressed();
        assertSame(getStarted, latestDialog());
        assertTrue(again.isFinishing());
    }

    /**
     * Types the address, presses subscribe and idles, so the result dialog of the background
     * request is showing before the caller reads it.
     */
    private void subscribeFromTutorial(AmazingTextTutorial tutorial, String address) {
        ((EditText) tutorial.findViewById(R.id.tutorial_newsletter_email)).setText(address);
        tutorial.findViewById(R.id.tutorial_newsletter_button).performClick();
        idle();
    }

    @Test
    public void theTutorialPageSubscribesValidAddressesOnly() {
        AmazingTextTutorial tutorial = start(AmazingTextTutorial.class, new Intent());
        // An invalid address is refused before any request goes out, so the server records nobody.
        subscribeFromTutorial(tutorial, "not an address");
        assertEquals("The entered email address is invalid.", message(latestDialog()).toString());
        assertTrue(server.getSubscribers().isEmpty());

        // The spaces around the address are trimmed: only the bare address reaches the server.
        subscribeFromTutorial(tutorial, "  reader@mail.example.com ");
        assertTrue(message(latestDialog()).toString().startsWith("Thank you for subscribing!"));
        assertTrue(server.getSubscribers().contains("reader@mail.example.com"));
        assertTrue(AmazingTextPrefs.isNewsletterSubscribed(app));
    }

    @Test
    public void aServerThatCannotBeReachedGivesTheErrorDialog() {
        // With the server stopped, nothing listens on the port, so the subscribe request fails.
        server.stop();
        AmazingTextTutorial tutorial = start(AmazingTextTutorial.class, new Intent());
        subscribeFromTutorial(tutorial, "reader@mail.example.com");
        AlertDialog error = latestDialog();
        assertTrue(message(error).toString().startsWith("An error has occured while subscribing."));
        click(error, AlertDialog.BUTTON_POSITIVE);
        // Confirming the error opens no further dialog, and the subscribed flag stays false.
        assertSame(error, latestDialog());
        assertFalse(AmazingTextPrefs.isNewsletterSubscribed(app));
    }

    private static EditText addressField(AlertDialog prompt) {
        // The prompt's address field has no id, so it is found as the first EditText among the
        // id-less views of its window.
        return (EditText) findAll(prompt.getWindow().getDecorView(), android.view.View.NO_ID).stream()
                .filter(v -> v instanceof EditText).findFirst().get();
    }

    @Test
    public void thePromptComesEveryElevenDaysAndSubscribes() {
        // A first call with no recorded time shows nothing but stores the current time as last
        // shown.
        AmazingTextApplication.promptAboutNewsletterSubscription(app);
        assertNull(latestDialog());
        assertTrue(AmazingTextPrefs.getNewsletterLastShown(app) > 0);
        // Ten days after the last showing is still too soon, so again no dialog.
        AmazingTextPrefs.setNewsletterLastShown(app, System.currentTimeMillis() - 10 * DAY_MS);
        AmazingTextApplication.promptAboutNewsletterSubscription(app);
        assertNull(latestDialog());

        // Twelve days is past the interval, so starting the home activity shows the prompt.
        AmazingTextPrefs.setNewsletterLastShown(app, System.currentTimeMillis() - 12 * DAY_MS);
        AmazingTextWidget home = start(AmazingTextWidget.class, new Intent(Intent.ACTION_MAIN));
        AlertDialog prompt = latestDialog();
        assertEquals("ExampleSoft - Newsletter", title(prompt).toString());
        assertTrue(home.getWindow() != null);

        // An invalid address gives the error dialog, whose closing reopens the prompt with it.
        addressField(prompt).setText("nobody@");
        click(prompt, AlertDialog.BUTTON_POSITIVE);
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        AlertDialog reopened = latestDialog();
        assertEquals("nobody@", addressField(reopened).getText().toString());

        // A valid address typed into the reopened prompt subscribes and sets the subscribed flag.
        addressField(reopened).setText("second.reader@mail.example.org");
        click(reopened, AlertDialog.BUTTON_POSITIVE);
        assertTrue(message(latestDialog()).toString().startsWith("Thank you for subscribing!"));
        assertTrue(server.getSubscribers().contains("second.reader@mail.example.org"));
        assertTrue(AmazingTextPrefs.isNewsletterSubscribed(app));

        // A subscribed reader is not asked again.
        AmazingTextPrefs.setNewsletterLastShown(app, System.currentTimeMillis() - 12 * DAY_MS);
        // The latest dialog is captured first so that assertSame proves no new dialog was shown.
        AlertDialog last = latestDialog();
        AmazingTextApplication.promptAboutNewsletterSubscription(home);
        assertSame(last, latestDialog());
    }

    @Test
    public void neverStopsThePromptAndNotNowOnlyCloses() {
        AmazingTextPrefs.setNewsletterLastShown(app, System.currentTimeMillis() - 12 * DAY_MS);
        AmazingTextWidget home = start(AmazingTextWidget.class, new Intent(Intent.ACTION_MAIN));
        // The negative button only closes the prompt; the never-show flag stays false.
        click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(AmazingTextPrefs.isNewsletterNeverShow(app));

        AmazingTextPrefs.setNewsletterLastShown(app, System.currentTimeMillis() - 12 * DAY_MS);
        AmazingTextApplication.promptAboutNewsletterSubscription(home);
        // The neutral button sets the never-show flag.
        click(latestDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertTrue(AmazingTextPrefs.isNewsletterNeverShow(app));

        AmazingTextPrefs.setNewsletterLastShown(app, System.currentTimeMillis() - 12 * DAY_MS);
        // With never-show set, an overdue prompt still shows nothing new, and no address was
        // subscribed anywhere in the test.
        AlertDialog last = latestDialog();
        AmazingTextApplication.promptAboutNewsletterSubscription(home);
        assertSame(last, latestDialog());
        assertTrue(server.getSubscribers().isEmpty());
    }

    @Test
    public void theServerStandInRefusesAnInvalidAddress() throws Exception {
        // What the server answers is what NewsletterUtils reads: no confirmation, no subscription.
        assertFalse(NewsletterUtils.subscribe("bad address"));
        // A well-formed address is confirmed and becomes the server's only subscriber.
        assertTrue(NewsletterUtils.subscribe("ok@mail.example.net"));
        assertEquals(1, server.getSubscribers().size());
    }
}
