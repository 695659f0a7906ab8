/*
 * Copies fourteen layout resource ids from R.layout into constants with the same names. Each name
 * keeps the resource's own spelling, whether camelCase or snake_case.
 */
package res;

import com.pelvivio.fnd.mobile.R;

/** layout resource ids, as the app's R class gives them. */
public final class LayoutIds {
    public static final int about = R.layout.about;
    public static final int activitySearchGeoLocation = R.layout.activitySearchGeoLocation;
    /**
     * Three layouts share the other_apps name: this activity and, further down, a list item and an
     * empty item.
     */
    public static final int activity_other_apps = R.layout.activity_other_apps;
    public static final int activity_switch_environment = R.layout.activity_switch_environment;
    public static final int alerts_action_view = R.layout.alerts_action_view;
    public static final int asset_list_item = R.layout.asset_list_item;
    public static final int feedback_rate_layout = R.layout.feedback_rate_layout;
    /**
     * fragment_asset_list goes with asset_list_item above, and activity_switch_environment goes
     * with item_environment below.
     */
    public static final int fragment_asset_list = R.layout.fragment_asset_list;
    public static final int fragment_event_detail = R.layout.fragment_event_detail;
    public static final int item_environment = R.layout.item_environment;
    public static final int locationListItem = R.layout.locationListItem;
    public static final int other_apps_empty_item = R.layout.other_apps_empty_item;
    public static final int other_apps_list_item = R.layout.other_apps_list_item;
    public static final int search_filter_w_range = R.layout.search_filter_w_range;
}
