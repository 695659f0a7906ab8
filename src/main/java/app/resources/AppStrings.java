package app.resources;

import com.pelvivio.fnd.mobile.R;

/** string resource ids, as the app's R class gives them. */
public final class AppStrings {
    public static final int defaultSearchLocation = R.string.defaultSearchLocation;
    public static final int radiusMaxLabel = R.string.radiusMaxLabel;
    public static final int radiusValueLabel = R.string.radiusValueLabel;
}
