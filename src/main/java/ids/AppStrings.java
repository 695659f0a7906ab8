package ids;

import com.pelvivio.fnd.mobile.R;

/** string resource ids, as the app's R class gives them. */
public final class AppStrings {
    public static final int drawer_close = R.string.drawer_close;
    public static final int drawer_open = R.string.drawer_open;
    public static final int location_permission_rationale = R.string.location_permission_rationale;
    public static final int rate_app_url = R.string.rate_app_url;
}
