package res;

import com.pelvivio.fnd.mobile.R;

/** color resource ids, as the app's R class gives them. */
public final class ColorRes {
    public static final int checked_icon_tint = R.color.checked_icon_tint;
    public static final int unchecked_icon_tint = R.color.unchecked_icon_tint;
}
