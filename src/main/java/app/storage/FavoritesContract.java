/*
 * Holds the content URIs of the favorites table, one plain and one ending in favoritesWithoutGCM,
 * both under the same provider authority.
 */
package app.storage;

import android.net.Uri;
import android.provider.BaseColumns;

public abstract class FavoritesContract implements BaseColumns {
    
    // 基本URI
    public static final Uri CONTENT_URI        = Uri.parse("content://com.pelvivio.fnd.mobile.provider.Storages/favorites");
    public static final Uri CONTENT_URI_WITHOUT_GCM = Uri.parse("content://com.pelvivio.fnd.mobile.provider.Storages/favoritesWithoutGCM");
}
