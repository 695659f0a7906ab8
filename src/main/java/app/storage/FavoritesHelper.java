/*
 * Stores Event and Article objects as Java-serialized blobs in favorites rows through the
 * ContentResolver, and reads them back only after an integrity check. Each insert or update gives
 * the row a fresh random UUID as its HMAC key and stores the HMAC-SHA256 hex of the blob as its
 * checksum. deserializeVerified recomputes that checksum, and it deserializes only on a match.
 * findAssetById looks rows up by dataID and falls back to findEvent, which scans Activity rows and
 * re-keys the matching row to the requested asset id.
 */
package app.storage;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.pelvivio.as3client.domain.Article;
import com.pelvivio.as3client.domain.Asset;
import com.pelvivio.as3client.domain.Event;
import com.pelvivio.fnd.mobile.utils.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Objects;
import java.util.UUID;

public abstract class FavoritesHelper {

    /**
     * Columns read by both finders; values are fetched by column name, so their order here does
     * not matter.
     */
    private static final String[] PROJECTION = new String[] {
        "_id",
        "type",
        "dataID",
        "data",
        "hmac_key",
        "hmac_checksum"
    };

    /**
     * Returns null when the key is missing, the stored checksum is missing or differs, or
     * deserialization throws; otherwise it returns the deserialized object.
     */
    public static Object deserializeVerified(byte[] data, String hmacKey, String hmac) {
        // キーが無い行は検証できないため、チェックサムを計算しない
        String checkHmac = (hmacKey != null) ? HmacUtils.hmacSha256(data, hmacKey) : null;

        // A null checkHmac, from a missing key or a failed HMAC, never equals a stored value, so
        // such rows are rejected; the match is case-sensitive against the uppercase hex from
        // HmacUtils.
        if ((hmac != null) && (hmac.equals(checkHmac))) {
            try {
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
                return in.readObject();
            } catch (Exception e) {
                Log.e("FavoritesHelper", "Error", e);
            }
        }

        return null;
    }

    /**
     * Events are stored with type "Activity", the value findEvent filters on, and keyed in dataID
     * by their asset id.
     */
    public static Uri insertEvent(Context context, Event event) {
        ContentValues values = new ContentValues();
        values.put("created", Long.valueOf(System.currentTimeMillis()));
        values.put("dataID", event.getAssetId());
        values.put("type", "Activity");
        final byte[] data = serialize(event);
        values.put("data", data);

        // GUIDを行単位のHMACキーとして使用する
        String guid = UUID.randomUUID().toString();
        values.put("hmac_key", guid);
        // The checksum covers exactly the bytes put into data, so a later read verifies the stored
        // blob as written.
        values.put("hmac_checksum", HmacUtils.hmacSha256(data, guid));

        // Returns the URI the provider reports for the new row.
        return context.getContentResolver().insert(FavoritesContract.CONTENT_URI, values);
    }

    /**
     * Same row layout as insertEvent, but with type "Article" and the article id as dataID.
     */
    public static Uri insertArticle(Context context, Article article) {
        ContentValues values = new ContentValues();
        values.put("created", Long.valueOf(System.currentTimeMillis()));
        values.put("dataID", article.getArticleId());
        values.put("type", "Article");
        final byte[] data = serialize(article);
        values.put("data", data);

        // GUIDを行単位のHMACキーとして使用する
        String guid = UUID.randomUUID().toString();
        values.put("hmac_key", guid);
        values.put("hmac_checksum", HmacUtils.hmacSha256(data, guid));

        return context.getContentResolver().insert(FavoritesContract.CONTENT_URI, values);
    }

    /**
     * Returns the ObjectOutputStream encoding of the entity, or null after logging when writing
     * throws IOException.
     */
    public static byte[] serialize(Serializable entity) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(baos);
            out.writeObject(entity);
            byte[] data = baos.toByteArray();
            baos.close();
            return data;
        } catch (IOException e) {
            Log.e("FavoritesHelper", "Error", e);
        }

        return null;
    }

    /**
     * Returns null at once for a null activity or id; otherwise it returns the newest row for that
     * dataID that verifies and deserializes to an Asset.
     */
    public static Asset findAssetById(Activity activity, String assetId) {
        Asset favorite = null;

        if ((activity == null) || (assetId == null)) {
            return null;
        }

        Cursor cursor = activity.managedQuery(FavoritesContract.CONTENT_URI, PROJECTION,
                "dataID=?",
                                     new String[] { "" + assetId },
                                     "created DESC");

        // With no row under this dataID, the search moves to findEvent, which matches on the
        // event's own asset id instead.
        if ((cursor == null) || (cursor.getCount() <= 0)) {
            return findEvent(activity, assetId);
        }

        // Rows come newest first (created DESC), so the most recent valid Asset wins, and rows
        // that fail verification are skipped.
        while (cursor.moveToNext()) {
            byte[] data = cursor.getBlob(cursor.getColumnIndex("data"));
            String guid = null;
            String hmac = null;
            int index;

            // getColumnIndex gives -1 for an absent column; then guid stays null and
            // deserializeVerified rejects the row.
            if ((index = cursor.getColumnIndex("hmac_key")) >= 0) {
                guid = cursor.getString(index);
                hmac = cursor.getString(cursor.getColumnIndex("hmac_checksum"));
            }

            Object verified = deserializeVerified(data, guid, hmac);

            if ((verified != null) && (verified instanceof Asset)) {
                return (Asset) verified;
            }
        }

        // Still null here, since every match returns inside the loop.
        return favorite;
    }

    /**
     * Scans every Activity row, newest first, for an Event whose asset id equals assetId, and
     * returns it or null.
     */
    public static Asset findEvent(Activity activity, String assetId) {
        Event favorite = null;

        // A null or empty assetId returns null, so the equals call below never sees null.
        if ((activity == null) || (!AppUtils.isNotEmpty(assetId))) {
            return null;
        }

        Cursor cursor = activity.managedQuery(FavoritesContract.CONTENT_URI, PROJECTION,
                "type=?",
                                     new String[] { "Activity" },
                                     "created DESC");

        if ((cursor == null) || (cursor.getCount() <= 0)) {
            return null;
        }

        while (cursor.moveToNext()) {
            byte[] data = cursor.getBlob(cursor.getColumnIndex("data"));
            String guid = null;
            String hmac = null;
            int index;

            if ((index = cursor.getColumnIndex("hmac_key")) >= 0) {
                guid = cursor.getString(index);
                hmac = cursor.getString(cursor.getColumnIndex("hmac_checksum"));
            }

            // The row's current dataID, used as the key of the update below.
            String dataId = cursor.getString(cursor.getColumnIndex("dataID"));
            Object verified = deserializeVerified(data, guid, hmac);

            if (verified == null) {
                continue;
            }

            if (verified instanceof Event) {
                favorite = (Event) verified;
            }

            // Example: a row with dataID "A1" holds an event whose asset id is "A2";
            // findEvent("A2") matches it and rewrites dataID from "A1" to "A2", so a later
            // findAssetById("A2") finds the row directly.
            if ((favorite != null) && (AppUtils.isNotEmpty(favorite.getAssetId()))) {
                if (assetId.equals(favorite.getAssetId())) {
                    // すでに保存済のお気に入りに「assetId」を登録
                    ContentValues values = new ContentValues();
                    values.put("dataID", assetId);
                    // Every row whose dataID equals the stored one is changed, not only the
                    // current row.
                    activity.getContentResolver().update(FavoritesContract.CONTENT_URI,
                        values, "dataID=?", new String[] { dataId });
                    // Leaving here keeps favorite set, so the matched event is returned.
                    break;
                }
            }
            favorite = null; // not the wanted event: none is returned unless a later row matches
        }

        return favorite;
    }

    /**
     * Deletes through the base URI with the URL-encoded asset id appended as a path segment, and
     * returns the provider's count of deleted rows.
     */
    public static int removeEvent(Context context, Event favorite) {
        Uri uri = FavoritesContract.CONTENT_URI;
        uri = Uri.withAppendedPath(uri, Uri.encode(favorite.getAssetId()));

        Objects.toString(uri);
        favorite.getAssetId();

        return context.getContentResolver().delete(uri, null, null);
    }

    /**
     * Same as removeEvent, with the article id as the appended segment.
     */
    public static int removeArticle(Context context, Article favorite) {
        Uri uri = FavoritesContract.CONTENT_URI;
        uri = Uri.withAppendedPath(uri, Uri.encode(favorite.getArticleId()));

        return context.getContentResolver().delete(uri, null, null);
    }

    /**
     * Returns -1 for a null favorite or an empty id; otherwise the number of rows whose dataID
     * equals favoriteId.
     */
    public static int updateAsset(Activity activity, Asset favorite, String favoriteId) {
        Uri uri = FavoritesContract.CONTENT_URI;

        if ((favorite == null) || !AppUtils.isNotEmpty(favoriteId)) {
            return -1;
        }

        ContentValues values = new ContentValues();

        final byte[] data = serialize(favorite);
        values.put("data", data);

        // GUIDを行単位のHMACキーとして使用する
        String guid = UUID.randomUUID().toString();
        // A new key and checksum are written with the new blob, so the replaced data still passes
        // deserializeVerified.
        values.put("hmac_key", guid);
        values.put("hmac_checksum", HmacUtils.hmacSha256(data, guid));

        return activity.getContentResolver().update(uri, values, "dataID=?", new String[] { favoriteId });
    }
}
