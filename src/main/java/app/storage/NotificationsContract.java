/*
 * Holds the content URI of the notifications table under the same provider authority.
 */
package app.storage;

import android.net.Uri;
import android.provider.BaseColumns;

public abstract class NotificationsContract implements BaseColumns {
    
    public static final Uri CONTENT_URI = Uri.parse("content://com.pelvivio.fnd.mobile.provider.Storages/notifications");
}
