package res;

import com.pelvivio.fnd.mobile.R;

/** layout resource ids, as the app's R class gives them. */
public final class DefaultLayoutIds {
    public static final int WAIVER_LAYOUT = R.layout.WAIVER_LAYOUT;
}
