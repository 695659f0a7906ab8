/*
 * Serves a content provider backed by one SQLite database of favorites, notification trackers and
 * notifications. A static UriMatcher turns each URI into a code that every CRUD method switches
 * on: 1 to 3 for favorites, 101 to 102 for trackers and 201 to 202 for notifications. Writes
 * notify content observers of the URI. Favorites changes and notification-count changes also go
 * out as broadcasts through BroadcastHelper. A database trigger links the tables, so deleting a
 * favorite deletes the notifications its trackers list. DatabaseHelper builds and upgrades the
 * schema, and clearDatabase rebuilds it empty without needing a provider instance.
 */
package com.pelvivio.fnd.mobile.storage;

import app.storage.FavoritesContract;
import app.storage.NotificationTrackersContract;
import app.storage.NotificationsContract;

import app.auth.BroadcastHelper;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class ActiveMobileContentProvider extends ContentProvider {
    /**
     * Used for every log call here, and passed to DatabaseHelper through getTag.
     */
    private static final String tag = ActiveMobileContentProvider.class.getSimpleName();
    /**
     * Shared by all instances and filled once by the static block at the end. An unmatched URI
     * gives NO_MATCH (-1), which reaches the default branch, or falls past the switch in update.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Created in onCreate, and every CRUD method opens the database through it, so none of them
     * may run before onCreate.
     */
    private DatabaseHelper dbHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // When this version is above the one stored on the device, the framework calls
            // onUpgrade with the stored value on the next open.
            super(context, "favorites.db", null, 1026);
        }

        // Rebuilds the favorites table, copying its rows over through a temporary table.
        private void migrateFavorites(SQLiteDatabase db) {
            // All four statements share one transaction. If any of them throws, endTransaction in
            // the finally rolls back and the original favorites table stays in place.
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE favorites RENAME TO _temp_favorites");
                db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY,type TEXT,dataID TEXT,data DATA,created INTEGER, hmac_key TEXT, hmac_checksum TEXT);");
                // INSERT without a column list copies by position, so the old table must already
                // have the seven columns of the new one in this order. That is why onUpgrade adds
                // the two hmac columns first.
                db.execSQL("INSERT INTO favorites SELECT * FROM _temp_favorites");
                db.execSQL("DROP TABLE _temp_favorites");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        /**
         * isInit is true only from onCreate. On upgrade the favorites table already exists,
         * rebuilt by migrateFavorites, so only the two notification tables and the trigger are
         * created.
         */
        private void createTables(SQLiteDatabase db, boolean isInit) {
            Log.i(ActiveMobileContentProvider.getTag(), "createTable init=" + isInit + ", version=" + db.getVersion());
            if (isInit) {
                db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY,type TEXT,dataID TEXT,data DATA,created INTEGER, hmac_key TEXT, hmac_checksum TEXT);");
            }
            db.execSQL("CREATE TABLE notification_trackers(_id INTEGER PRIMARY KEY, dataID TEXT,assetId TEXT,registered BOOL);");
            // ON CONFLICT REPLACE means that inserting a row with the same assetId, assetTitle and
            // alertType as an existing row deletes the earlier row and keeps the new one.
            db.execSQL("CREATE TABLE notifications(_id INTEGER PRIMARY KEY, assetId TEXT,assetTitle TEXT,assetType TEXT,deleted BOOL,viewed BOOL,marked BOOL DEFAULT '1',regOpen BOOL,date INTEGER,weekAwayAlerted BOOL,body TEXT,alertType TEXT,receivedDate INTEGER,  UNIQUE(assetId,assetTitle,alertType) ON CONFLICT REPLACE);");
            // Before each favorites row is deleted, this removes every notification whose assetId
            // a tracker lists for that row's dataID. The tracker rows themselves are left in
            // place.
            db.execSQL("create trigger fav_notification_deletion_trigger before delete on favorites for each row begin     delete from notifications     where assetId in (          select assetId from notification_trackers          where dataID = old.dataID     ); end ;");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db, true);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only the tracker and notification tables, the trigger and fb_likes are dropped;
            // favorites rows are kept by migrateFavorites.
            Log.w(ActiveMobileContentProvider.getTag(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS notification_trackers");
            db.execSQL("DROP TABLE IF EXISTS notifications");
            // Dropped here and created again by createTables once favorites has been rebuilt.
            db.execSQL("DROP TRIGGER IF EXISTS fav_notification_deletion_trigger");
            db.execSQL("DROP TABLE IF EXISTS fb_likes");
            // Older databases lack the two hmac columns. Adding them gives favorites the seven
            // columns that the positional copy in migrateFavorites needs.
            if (oldVersion < 1026) {
                db.execSQL("ALTER TABLE favorites ADD COLUMN hmac_key TEXT;");
                db.execSQL("ALTER TABLE favorites ADD COLUMN hmac_checksum TEXT;");
            }
            migrateFavorites(db);
            createTables(db, false);
        }
    }

    static String getTag() {
        return tag;
    }

    /**
     * Broadcasts a favorites change using the same extra keys FavsChangedReceiver reads. noteId is
     * the deleted dataID, or null after an insert. Nothing is sent when the provider has no
     * context.
     */
    private void notifyFavsChanged(boolean isDeletion, String noteId) {
        Context context = getContext();
        if (context != null) {
            Intent changedIntent = new Intent("com.pelvivio.fnd.mobile.action.FAVS_CHANGED");
            changedIntent.putExtra("isDeletion", isDeletion);
            changedIntent.putExtra("noteId", noteId);
            BroadcastHelper.sendBroadcastWithPermission(context, changedIntent, "com.pelvivio.fnd.mobile.action.FAVS_CHANGED");
        }
    }

    /**
     * Opens its own helper, which may run onCreate or onUpgrade first. It then drops every table
     * and the trigger and recreates the schema onCreate builds, all in one transaction. It returns
     * false when a SQLException is thrown, and an exception inside the transaction rolls it back.
     */
    public static boolean clearDatabase(Context context) {
        Log.w(tag, "clearDatabase");
        try {
            DatabaseHelper helper = new DatabaseHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            try {
                db.execSQL("DROP TABLE IF EXISTS notification_trackers");
                db.execSQL("DROP TABLE IF EXISTS notifications");
                db.execSQL("DROP TRIGGER IF EXISTS fav_notification_deletion_trigger");
                db.execSQL("DROP TABLE IF EXISTS fb_likes");
                db.execSQL("DROP TABLE IF EXISTS favorites");
                db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY,type TEXT,dataID TEXT,data DATA,created INTEGER, hmac_key TEXT, hmac_checksum TEXT);");
                db.execSQL("CREATE TABLE notification_trackers(_id INTEGER PRIMARY KEY, dataID TEXT,assetId TEXT,registered BOOL);");
                db.execSQL("CREATE TABLE notifications(_id INTEGER PRIMARY KEY, assetId TEXT,assetTitle TEXT,assetType TEXT,deleted BOOL,viewed BOOL,marked BOOL DEFAULT '1',regOpen BOOL,date INTEGER,weekAwayAlerted BOOL,body TEXT,alertType TEXT,receivedDate INTEGER,  UNIQUE(assetId,assetTitle,alertType) ON CONFLICT REPLACE);");
                db.execSQL("create trigger fav_notification_deletion_trigger before delete on favorites for each row begin     delete from notifications     where assetId in (          select assetId from notification_trackers          where dataID = old.dataID     ); end ;");
                db.setTransactionSuccessful();
                // The finally still runs after this return, so endTransaction commits once
                // setTransactionSuccessful has been called.
                return true;
            } finally {
                db.endTransaction();
            }
        } catch (SQLException e) {
            Log.e(tag, "clearDatabase failed", e);
            return false;
        }
    }

    /**
     * Handles codes 2, 102 and 201; any other code throws before observers are notified. After a
     * matched delete, observers of the URI are notified even when no row was removed.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        String dataID;
        String where;
        int deleteCount;
        Intent intent;
        switch (uriMatcher.match(uri)) {
            case 2:
                dataID = uri.getPathSegments().get(1);
                StringBuilder whereClause = new StringBuilder().append("dataID=").append(DatabaseUtils.sqlEscapeString(dataID));
                where = TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")";
                // The caller's selection, if any, is ANDed in parentheses after the dataID test.
                // Each removed row fires the trigger that deletes its linked notifications.
                deleteCount = db.delete("favorites", whereClause.append(where).toString(), selectionArgs);
                // The FAVS_CHANGED broadcast is sent only when at least one row was removed.
                if (deleteCount > 0) {
                    notifyFavsChanged(true, dataID);
                    break;
                }
                break;
            case 102:
                // Code 102 removes tracker rows whose _id has no matching favorites._id, within the
                // caller's selection when one is given.
                where = TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")";
                deleteCount = db.delete("notification_trackers", "_id not in ( SELECT favorites._id FROM favorites)" + where, selectionArgs);
                break;
            case 201:
                // The caller's selection is used as given, so a null selection removes every
                // notification.
                deleteCount = db.delete("notifications", selection, selectionArgs);
                Context context = getContext();
                // BADGE_CHANGED is sent only when rows were removed and a context exists.
                if (deleteCount > 0 && context != null) {
                    intent = new Intent();
                    intent.setAction("com.pelvivio.fnd.mobile.action.BADGE_CHANGED");
                    BroadcastHelper.sendPermissionBroadcast(context, intent);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return deleteCount;
    }

    /**
     * Maps each URI code to one of three custom type strings. Code 202 gets the notifications type
     * even though query, insert, delete and update do not handle it.
     */
    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 1:
            case 2:
            case 3:
                return "fnd.android.cursor.dir/fnd.active.favorites";
            case 101:
            case 102:
                return "fnd.android.cursor.dir/fnd.active.notificationTrackers";
            case 201:
            case 202:
                return "fnd.android.cursor.dir/fnd.active.notifications";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Returns the new row's URI. It returns null for an unknown URI, a failed insert (rowId -1),
     * or a notification inserted while the provider has no context.
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        Long now;
        long rowId;
        Uri insertUri;
        Intent intent;
        switch (uriMatcher.match(uri)) {
            case 1:
                ContentValues values;
                if (initialValues != null) {
                    // The caller's values are copied, so the defaults added below do not change
                    // the caller's object.
                    values = new ContentValues(initialValues);
                } else {
                    values = new ContentValues();
                }
                // Fills any column the caller left out. created becomes the current time in
                // milliseconds, type the system "untitled" string, and dataID and data empty
                // strings.
                now = System.currentTimeMillis();
                if (!values.containsKey("created")) {
                    values.put("created", now);
                }
                if (!values.containsKey("type")) {
                    Resources r = Resources.getSystem();
                    values.put("type", r.getString(android.R.string.untitled));
                }
                if (!values.containsKey("dataID")) {
                    values.put("dataID", "");
                }
                if (!values.containsKey("data")) {
                    values.put("data", "");
                }
                rowId = db.insert("favorites", "data", values);
                if (rowId > 0) {
                    // The row id is appended to FavoritesContract.CONTENT_URI; for example, id 7
                    // gives that URI ending in /7. Observers of that item URI are notified.
                    insertUri = ContentUris.withAppendedId(FavoritesContract.CONTENT_URI, rowId);
                    notifyFavsChanged(false, null);
                    getContext().getContentResolver().notifyChange(insertUri, null);
                    return insertUri;
                }
                break;
            case 101:
                // Tracker values are inserted exactly as given, with no defaults added.
                rowId = db.insert("notification_trackers", null, initialValues);
                if (rowId > 0) {
                    insertUri = ContentUris.withAppendedId(NotificationTrackersContract.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(insertUri, null);
                    return insertUri;
                }
                break;
            case 201:
                now = System.currentTimeMillis();
                // initialValues itself is changed here, so the caller's object gains receivedDate
                // whenever it has no created key.
                if (!initialValues.containsKey("created")) {
                    initialValues.put("receivedDate", now);
                }
                rowId = db.insert("notifications", null, initialValues);
                if (rowId > 0) {
                    Context context = getContext();
                    if (context != null) {
                        insertUri = ContentUris.withAppendedId(NotificationsContract.CONTENT_URI, rowId);
                        getContext().getContentResolver().notifyChange(insertUri, null);
                        intent = new Intent();
                        intent.setAction("com.pelvivio.fnd.mobile.action.BADGE_CHANGED");
                        BroadcastHelper.sendPermissionBroadcast(context, intent);
                        return insertUri;
                    }
                }
                break;
            default:
                Log.e(tag, "Unknown URI " + uri);
                break;
        }
        return null;
    }

    /**
     * Only builds the helper. The database file is opened or created later, on the first
     * getWritableDatabase or getReadableDatabase call.
     */
    @Override
    public boolean onCreate() {
        this.dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * Handles codes 1, 2, 3, 101 and 201 and throws for any other. Every cursor is registered on
     * the requested URI, so notifyChange calls from the write methods prompt observers to query
     * again.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String dataID;
        String where;
        String orderBy;
        Cursor cursor;
        switch (uriMatcher.match(uri)) {
            case 1:
            case 3:
                SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                qb.setTables("favorites");
                // Only code 3 (favoritesWithoutGCM) gets this filter. It hides each favorite whose
                // _id matches a tracker row with registered above 0; for example, a tracker with
                // registered 1 hides the favorite with the same _id.
                if (uriMatcher.match(uri) != 1) {
                    qb.appendWhere("_id not in ( SELECT notification_trackers._id FROM notification_trackers WHERE notification_trackers.registered > 0 )");
                }
                // With no order from the caller, favorites are sorted newest first by created.
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = "created DESC";
                } else {
                    orderBy = sortOrder;
                }
                cursor = qb.query(this.dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, orderBy);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case 2:
                dataID = uri.getPathSegments().get(1);
                qb = new SQLiteQueryBuilder();
                qb.setTables("favorites");
                where = "dataID=" + DatabaseUtils.sqlEscapeString(dataID);
                qb.appendWhere(where);
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = "created DESC";
                } else {
                    orderBy = sortOrder;
                }
                cursor = qb.query(this.dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, orderBy);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case 101:
                qb = new SQLiteQueryBuilder();
                qb.setTables("notification_trackers");
                // Trackers have no default order, and neither do notifications below, so a null
                // sortOrder leaves row order to SQLite.
                cursor = qb.query(this.dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case 201:
                qb = new SQLiteQueryBuilder();
                qb.setTables("notifications");
                cursor = qb.query(this.dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Only codes 1 and 201 update rows. Any other URI returns 0 without touching the database or
     * notifying observers. No broadcast is sent here, unlike in insert and delete.
     */
    @Override
    public int update(Uri url, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        int count = 0;
        switch (uriMatcher.match(url)) {
            case 1:
                count = database.update("favorites", values, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(url, null);
                break;
            case 201:
                count = database.update("notifications", values, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(url, null);
                break;
        }
        return count;
    }

    static {
        uriMatcher.addURI("com.pelvivio.fnd.mobile.provider.Storages", "favorites", 1);
        uriMatcher.addURI("com.pelvivio.fnd.mobile.provider.Storages", "favorites/*", 2);
        uriMatcher.addURI("com.pelvivio.fnd.mobile.provider.Storages", "favoritesWithoutGCM", 3);
        uriMatcher.addURI("com.pelvivio.fnd.mobile.provider.Storages", "notificationTrackers", 101);
        uriMatcher.addURI("com.pelvivio.fnd.mobile.provider.Storages", "notificationTrackers/*", 102);
        uriMatcher.addURI("com.pelvivio.fnd.mobile.provider.Storages", "notificationTrackersUninterested", 102);
        uriMatcher.addURI("com.pelvivio.fnd.mobile.provider.Storages", "notifications", 201);
        uriMatcher.addURI("com.pelvivio.fnd.mobile.provider.Storages", "notifications/*", 202);
    }
}
