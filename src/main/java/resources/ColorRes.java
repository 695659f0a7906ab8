package resources;

import com.pelvivio.fnd.mobile.R;

/** color resource ids, as the app's R class gives them. */
public final class ColorRes {
    public static final int imagePlaceholder = R.color.imagePlaceholder;
    public static final int refreshColor = R.color.refreshColor;
    public static final int refreshScheme = R.color.refreshScheme;
}
