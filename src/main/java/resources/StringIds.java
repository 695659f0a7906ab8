package resources;

import com.pelvivio.fnd.mobile.R;

/** string resource ids, as the app's R class gives them. */
public final class StringIds {
    public static final int networkErrorDetail = R.string.networkErrorDetail;
    public static final int networkErrorMessage = R.string.networkErrorMessage;
    public static final int networkErrorTitle = R.string.networkErrorTitle;
    public static final int networkUnavailableTitle = R.string.networkUnavailableTitle;
    public static final int sslErrorDetail = R.string.sslErrorDetail;
    public static final int sslErrorMessage = R.string.sslErrorMessage;
    public static final int sslErrorTitle = R.string.sslErrorTitle;
}
