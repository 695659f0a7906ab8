package ids;

import com.pelvivio.fnd.mobile.R;

/** drawable resource ids, as the app's R class gives them. */
public final class DrawableIds {
    public static final int ic_home_indicator = R.drawable.ic_home_indicator;
}
