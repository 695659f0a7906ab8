package res;

import com.pelvivio.fnd.mobile.R;

/** Resource ids used under this name; the resources are in src/main/res. */
public final class ColorRes {
    private ColorRes() {}

    public static final int checked_icon_tint = R.color.checked_icon_tint;
    public static final int unchecked_icon_tint = R.color.unchecked_icon_tint;
}
