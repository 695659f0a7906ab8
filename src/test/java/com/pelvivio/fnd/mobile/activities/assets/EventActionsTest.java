/*
 * Tests for the actions a user takes on a loaded event screen, run under Robolectric against the
 * server that the StandIn class rule keeps up for the whole class. Each test starts signed in,
 * calls openLoaded, triggers an action through a menu item, a click or a dialog row, and then
 * checks the outcome in the content resolver, the recorded broadcasts, the started intents or the
 * fragment on top. The intent, the asset id and the text, top and day helpers all come from
 * EventDetailsTest, so both classes must agree on the event's data.
 */
package com.pelvivio.fnd.mobile.activities.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.pelvivio.consumer.passport.Passport;
import com.pelvivio.fnd.mobile.R;
import com.pelvivio.fnd.mobile.StandIn;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.auth.AuthManager;
import app.fragments.MapFragment;
import app.storage.FavoritesContract;

/** The actions on a loaded event: favorite, calendar, register, share, map. */
@RunWith(RobolectricTestRunner.class)
public class EventActionsTest {
    /**
     * Set in setUp; the content queries, the granted permissions and the recorded broadcasts all
     * go through this application's shadow.
     */
    private Application app;
    /**
     * Assigned only by openLoaded, so each test that uses it must call openLoaded first.
     */
    private AssetDetailsActivity activity;

    /**
     * As a static class rule it is applied once around all tests of the class, not once per test.
     */
    @ClassRule
    public static final TestRule STAND_IN = StandIn.RUNNING;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test starts with a session; the register test clears it and then signs in again.
        StandIn.signIn(app);
        StandIn.waitForFeed();
    }

    /** Harbor Sunrise 10K of the stand-in's data, loaded. */
    private void openLoaded() {
        // setup() drives the activity to resumed, but the details load asynchronously, so the
        // title is polled until it matches.
        activity = Robolectric.buildActivity(AssetDetailsActivity.class, EventDetailsTest.eventIntent(EventDetailsTest.HARBOR)).setup().get();
        StandIn.waitFor("the details", () -> EventDetailsTest.text(activity, R.id.event_title).equals("Harbor Sunrise 10K"));
    }

    private int count(Uri uri, String selection, String... args) {
        // The projection and sort order are null, so the count covers every row the selection
        // matches; try-with-resources closes the cursor even when an assertion fails.
        try (Cursor c = app.getContentResolver().query(uri, null, selection, args, null)) {
            // Only the row count is used; no column is read.
            return c.getCount();
        }
    }

    @Test
    public void favoriteAndUnfavorite() {
        openLoaded();
        // The first click stores a favorite row keyed by the asset id; the second click on the
        // same item removes it, so the item toggles.
        shadowOf(activity).clickMenuItem(R.id.menu_favorite);
        assertEquals(1, count(Uri.withAppendedPath(FavoritesContract.CONTENT_URI, EventDetailsTest.HARBOR), null));
        shadowOf(activity).clickMenuItem(R.id.menu_favorite);

        assertEquals(0, count(Uri.withAppendedPath(FavoritesContract.CONTENT_URI, EventDetailsTest.HARBOR), null));
        // The flag is ORed over every broadcast sent so far, so one BADGE_CHANGED from either
        // click is enough and the test does not tell which click sent it.
        boolean badge = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            badge |= "com.pelvivio.fnd.mobile.action.BADGE_CHANGED".equals(sent.getAction());
        }
        assertTrue(badge);
    }

    @Test
    public void addToCalendarAsksPermissionThenWritesTheEvent() {
        // Registers the CalendarProvider test class under the calendar authority, so the rows the
        // activity writes land where count can read them.
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        openLoaded();
        // Opening the screen already requests permissions; READ_CALENDAR is expected at index 1,
        // so this depends on the order of the requested array.
        assertEquals(Manifest.permission.READ_CALENDAR, shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);

        // Both calendar permissions are granted before the click; without them the write would not
        // be expected to happen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        shadowOf(activity).clickMenuItem(R.id.menu_calendar);
        assertEquals(1, count(Uri.parse("content://com.android.calendar/events"), "title=?", "Harbor Sunrise 10K"));
        // Two reminder rows come with the one event row.
        assertEquals(2, count(Uri.parse("content://com.android.calendar/reminders"), null));
        // day(86, "MMM") yields the US three-letter month of the date 86 days from today, which
        // the toast text must contain.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(EventDetailsTest.day(86, "MMM")));

        shadowOf(activity).clickMenuItem(R.id.menu_calendar);   // once only
        // The second click leaves the count at 1, so adding the same event again does not create a
        // duplicate row.
        assertEquals(1, count(Uri.parse("content://com.android.calendar/events"), "title=?", "Harbor Sunrise 10K"));
    }

    @Test
    public void registerNeedsASessionThenOpensTheRegistrationPage() {
        openLoaded();
        // The register banner shows once the event is loaded, with its title view reading Register
        // Now.
        assertEquals(View.VISIBLE, activity.getBannerLayout().getVisibility());
        assertEquals("Register Now", activity.getTitleView().getText().toString());

        // Clearing the token and refreshing AuthManager drops the session, so the click below is
        // expected to raise the error dialog instead of opening a page.
        Passport.Companion.requireInstance().setToken(null);
        AuthManager.refresh();
        activity.getTitleView().performClick();
        android.app.Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        // The title is found through the appcompat alertTitle id because the dialog is built by
        // appcompat.
        assertEquals("Error", ((TextView) error.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        error.dismiss();

        // After signing in again, the same click pushes an AssetWebViewFragment whose ARGUMENT_URL
        // is the event's registration page.
        StandIn.signIn(app);
        activity.getTitleView().performClick();
        StandIn.waitFor(() -> EventDetailsTest.top(activity) instanceof AssetWebViewFragment);
        assertEquals("https://register.example/harbor-10k", EventDetailsTest.top(activity).getArguments().getString("ARGUMENT_URL"));
    }

    @Test
    public void shareByEmailAndFacebook() {
        openLoaded();
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        // The share menu shows a list dialog; position 1 is the email choice, clicked with no view
        // and with id equal to the position.
        AlertDialog choices = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        choices.getListView().performItemClick(null, 1, 1);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mail is sent as HTML, and its body holds the event title followed by its link with a
        // campaign query in parentheses.
        assertEquals("text/html", mail.getType());
        String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(body, body.contains("Harbor Sunrise 10K (https://events.example/harbor-10k?cmp=61-2)"));

        // Facebook's web share dialog; the device grants INTERNET at install
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // Position 0 of the same share list is the Facebook choice, which starts the library's
        // FacebookActivity.
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        choices = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        choices.getListView().performItemClick(null, 0, 0);
        Intent facebook = shadowOf(activity).getNextStartedActivity();
        assertNotNull(facebook);
        assertEquals(com.facebook.FacebookActivity.class.getName(), facebook.getComponent().getClassName());
    }

    /** Robolectric has no Play services: the location link stops at the code's own availability check. */
    @Test
    public void locationLinkChecksPlayServicesBeforeTheEventMap() {
        openLoaded();
        // The click is expected to show a dialog and leave EventDetailFragment on top, with no
        // MapFragment pushed.
        activity.findViewById(R.id.event_location).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertFalse(EventDetailsTest.top(activity) instanceof MapFragment);
        assertTrue(EventDetailsTest.top(activity) instanceof EventDetailFragment);
    }
}
