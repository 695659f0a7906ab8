package app.res;

import com.pelvivio.fnd.mobile.R;

/** drawable resource ids, as the app's R class gives them. */
public final class DrawableIds {
    public static final int alertRead = R.drawable.alertRead;
    public static final int alertUnread = R.drawable.alertUnread;
    public static final int homeUpIndicator = R.drawable.homeUpIndicator;
}
