/*
 * Holds the content URIs of the notification trackers table, one for all trackers and one ending
 * in notificationTrackersUninterested, under the favorites provider authority.
 */
package app.storage;

import android.net.Uri;
import android.provider.BaseColumns;

public abstract class NotificationTrackersContract implements BaseColumns {
    // 基本URI
    public static final Uri CONTENT_URI        = Uri.parse("content://com.pelvivio.fnd.mobile.provider.Storages/notificationTrackers");
    public static final Uri CONTENT_URI_UNINTERESTED = Uri.parse("content://com.pelvivio.fnd.mobile.provider.Storages/notificationTrackersUninterested");
}
