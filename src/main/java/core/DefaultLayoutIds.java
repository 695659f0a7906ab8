package core;

import com.pelvivio.fnd.mobile.R;

/** layout resource ids, as the app's R class gives them. */
public final class DefaultLayoutIds {
    public static final int signInLayout = R.layout.signInLayout;
}
