/*
 * Republishes layout resource ids from the app's R class under the same names, so code in this
 * package can inflate those layouts without importing R.
 */
package ids;

import com.pelvivio.fnd.mobile.R;

/** layout resource ids, as the app's R class gives them. */
public final class LayoutIds {
    public static final int activity_main = R.layout.activity_main;
    public static final int item_settings_display_name = R.layout.item_settings_display_name;
    public static final int item_settings_hint = R.layout.item_settings_hint;
    public static final int item_settings_kid = R.layout.item_settings_kid;
    public static final int item_settings_link = R.layout.item_settings_link;
    public static final int nav_header = R.layout.nav_header;
}
