package res;

import com.pelvivio.fnd.mobile.R;

/** menu resource ids, as the app's R class gives them. */
public final class MenuRes {
    public static final int asset_list = R.menu.asset_list;
    public static final int menu_event_detail = R.menu.menu_event_detail;
    public static final int searchLocation = R.menu.searchLocation;
    public static final int search_filter = R.menu.search_filter;
}
