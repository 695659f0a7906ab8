/*
 * Tests the app's content provider for favorites, notification trackers and notifications through
 * the ordinary ContentResolver, with no server. Favorites are written with FavoritesHelper and
 * read back through content URIs, including the HMAC check on the stored blob; trackers and
 * notifications are added and removed to show which rows depend on which. One test shows that the
 * sync run on a favorites change writes trackers and alerts and that deleting a favorite removes
 * its notifications; the last test builds an older database file and checks what survives the
 * upgrade.
 */
package com.pelvivio.fnd.mobile.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelvivio.as3client.domain.Event;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.storage.FavoritesContract;
import app.storage.FavoritesHelper;
import app.storage.NotificationTrackersContract;
import app.storage.NotificationsContract;

/** The provider of favorites, trackers and notifications, through the app's content resolver. */
@RunWith(RobolectricTestRunner.class)
public class StorageProviderTest {
    /**
     * The application context, fetched when the test instance is constructed.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    static Event event(String assetId, String eventId, String name) throws Exception {
        // Only the three ids and the name vary between events; the date, city, state and
        // registration status are the same for every event.
        return new Event(new JSONObject().put("assetId", assetId).put("eventId", eventId)
                .put("eventName", name).put("eventDate", "05/09/2026").put("city", "Austin")
                .put("state", "TX").put("eventRegStatus", "reg-open"));
    }

    private int count(Uri uri, String selection, String... args) {
        // Passing no arguments sends null selectionArgs rather than an empty array.
        try (Cursor c = resolver.query(uri, null, selection, args.length == 0 ? null : args, null)) {
            return c.getCount();
        }
    }

    /**
     * Each note is a registration-closing alert for the asset, stored as not yet viewed.
     */
    private static ContentValues note(String assetId, String title) {
        ContentValues v = new ContentValues();
        v.put("assetId", assetId);
        v.put("assetTitle", title);
        v.put("alertType", "regClosing");
        v.put("viewed", false);
        return v;
    }

    @Test
    public void favoritesTrackersAndNotificationsAreStoredChangedAndRemoved() throws Exception {
        // The returned URI ends in the new row's _id, which the tracker below reuses.
        Uri fav = FavoritesHelper.insertEvent(context, event("A1", "A1", "Spring Run"));
        assertNotNull(fav);
        // A favorite is addressed by appending its dataID, the asset id, to the content URI.
        try (Cursor c = resolver.query(Uri.withAppendedPath(FavoritesContract.CONTENT_URI, "A1"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Activity", c.getString(c.getColumnIndex("type")));
            // The data blob is read back only through deserializeVerified, with the key and
            // checksum stored beside it in the same row.
            Object stored = FavoritesHelper.deserializeVerified(c.getBlob(c.getColumnIndex("data")),
                    c.getString(c.getColumnIndex("hmac_key")), c.getString(c.getColumnIndex("hmac_checksum")));
            assertEquals("Spring Run", ((Event) stored).getEventName());
        }
        ContentValues type = new ContentValues();
        type.put("type", "Article");
        // The update matches one row by dataID and changes its type from Activity to Article.
        assertEquals(1, resolver.update(FavoritesContract.CONTENT_URI, type, "dataID=?", new String[]{"A1"}));
        assertEquals(1, count(FavoritesContract.CONTENT_URI, "type=?", "Article"));

        ContentValues tracker = new ContentValues();
        // The tracker's _id is the favorite's row id, parsed from the URI that insertEvent
        // returned.
        tracker.put("_id", ContentUrisId(fav));
        tracker.put("dataID", "A1");
        tracker.put("assetId", "A1");
        tracker.put("registered", true);
        assertNotNull(resolver.insert(NotificationTrackersContract.CONTENT_URI, tracker));
        assertEquals(0, count(FavoritesContract.CONTENT_URI_WITHOUT_GCM, null));   // registered ones left out

        Uri n = resolver.insert(NotificationsContract.CONTENT_URI, note("A1", "Spring Run"));
        assertNotNull(n);
        ContentValues viewed = new ContentValues();
        viewed.put("viewed", true);
        // All notifications of the asset are marked viewed, so none is left with viewed = 0.
        assertEquals(1, resolver.update(NotificationsContract.CONTENT_URI, viewed, "assetId=?", new String[]{"A1"}));
        assertEquals(0, count(NotificationsContract.CONTENT_URI, "viewed = 0"));
        assertEquals(1, resolver.delete(NotificationsContract.CONTENT_URI, "assetId=?", new String[]{"A1"}));

        // Deleting by the dataID path removes the one favorite and leaves the table empty.
        assertEquals(1, resolver.delete(Uri.withAppendedPath(FavoritesContract.CONTENT_URI, "A1"), null, null));
        assertEquals(0, count(FavoritesContract.CONTENT_URI, null));
        // With its favorite gone, the one tracker is removed through the uninterested URI, leaving
        // no trackers.
        assertEquals(1, resolver.delete(NotificationTrackersContract.CONTENT_URI_UNINTERESTED, null, null));
        assertEquals(0, count(NotificationTrackersContract.CONTENT_URI, null));
    }

    /** An asset id that no saved event has finds no event, though other events are saved. */
    @Test
    public void findEventOfAnUnsavedAssetIsNull() throws Exception {
        FavoritesHelper.insertEvent(context, event("A1", "E1", "Spring Run"));
        // findEvent takes an Activity, so a bare one is built and resumed for it.
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // A9 matches no saved asset and gives null, while A1 in the same table is still found.
        assertNull(FavoritesHelper.findEvent(activity, "A9"));
        assertEquals("Spring Run", ((Event) FavoritesHelper.findEvent(activity, "A1")).getEventName());
    }

    private static long ContentUrisId(Uri uri) {
        // Throws NumberFormatException when the last segment is not a number.
        return Long.parseLong(uri.getLastPathSegment());
    }

    /** The tracker that the sync writes for a favorite lets the trigger remove its notifications. */
    @Test
    public void deletingAFavoriteRemovesTheNotificationsOfItsEvent() throws Exception {
        FavoritesHelper.insertEvent(context, event("A1", "E77", "Spring Run"));
        FavoritesHelper.insertEvent(context, event("A2", "E78", "Fall Ride"));
        ShadowLooper.idleMainLooper();   // FAVS_CHANGED: the sync writes trackers and the in-app alerts
        // One tracker for each of the two favorites.
        assertEquals(2, count(NotificationTrackersContract.CONTENT_URI, null));
        resolver.insert(NotificationsContract.CONTENT_URI, note("A1", "Spring Run"));
        // The sync has already written one alert for A1, so the inserted note makes two.
        assertEquals(2, count(NotificationsContract.CONTENT_URI, "assetId=?", "A1"));

        resolver.delete(Uri.withAppendedPath(FavoritesContract.CONTENT_URI, "A1"), null, null);
        // Deleting A1 clears all of its notifications, while A2's one alert stays.
        assertEquals(0, count(NotificationsContract.CONTENT_URI, "assetId=?", "A1"));
        assertEquals(1, count(NotificationsContract.CONTENT_URI, "assetId=?", "A2"));
    }

    /** A database of version 1025 (favorites without the hmac columns) keeps its favorites. */
    @Test
    public void upgradeKeepsFavoritesAndRebuildsTheRest() throws Exception {
        // Writes an older favorites.db by hand: favorites without the hmac columns and a
        // notifications table with only assetId, marked version 1025.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("favorites.db"), null);
        old.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY,type TEXT,dataID TEXT,data DATA,created INTEGER);");
        old.execSQL("CREATE TABLE notifications(_id INTEGER PRIMARY KEY, assetId TEXT);");
        old.execSQL("INSERT INTO favorites (type, dataID, data, created) VALUES ('Activity', 'OLD1', x'00', 5)");
        old.execSQL("INSERT INTO notifications (assetId) VALUES ('OLD1')");
        old.setVersion(1025);
        old.close();

        // The first query through the resolver opens the database and runs the upgrade.
        try (Cursor c = resolver.query(FavoritesContract.CONTENT_URI, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("OLD1", c.getString(c.getColumnIndex("dataID")));
            // The kept row gains the hmac_key column with no value.
            assertTrue(c.isNull(c.getColumnIndex("hmac_key")));
        }
        // The old notifications row is not carried over; the table is rebuilt empty.
        assertEquals(0, count(NotificationsContract.CONTENT_URI, null));
        // The rebuilt notifications table takes the full set of columns.
        assertNotNull(resolver.insert(NotificationsContract.CONTENT_URI, note("OLD1", "Old")));
        // The old favorite can still be deleted by its dataID.
        resolver.delete(Uri.withAppendedPath(FavoritesContract.CONTENT_URI, "OLD1"), null, null);
        assertEquals(0, count(FavoritesContract.CONTENT_URI, null));
    }
}
