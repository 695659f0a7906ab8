package app.res;

import com.pelvivio.fnd.mobile.R;

/** layout resource ids, as the app's R class gives them. */
public final class LayoutIds {
    public static final int alertListItem = R.layout.alertListItem;
    public static final int alertsFragment = R.layout.alertsFragment;
    public static final int alertsHostFragment = R.layout.alertsHostFragment;
}
