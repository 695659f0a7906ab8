/*
 * Gives Java code string resource ids under short names, each field holding the matching R.string
 * value.
 */
package app.res;

import com.pelvivio.fnd.mobile.R;

/** string resource ids, as the app's R class gives them. */
public final class AppStrings {
    /**
     * The values are copied from R when this class is initialised, so each one equals its R id.
     */
    public static final int alertPriceChangeFormat = R.string.alertPriceChangeFormat;
    public static final int alertRegClosedFormat = R.string.alertRegClosedFormat;
    public static final int alertRegClosingFormat = R.string.alertRegClosingFormat;
    public static final int alertRegOpenFormat = R.string.alertRegOpenFormat;
    public static final int alertRegOpeningFormat = R.string.alertRegOpeningFormat;
    public static final int alertsScreenName = R.string.alertsScreenName;
    public static final int alertsTitle = R.string.alertsTitle;
    public static final int eventNotFoundMessage = R.string.eventNotFoundMessage;
    public static final int eventNotFoundTitle = R.string.eventNotFoundTitle;
}
