package passport;

import com.pelvivio.fnd.mobile.R;

/** layout resource ids, as the app's R class gives them. */
public final class DefaultLayoutIds {
    public static final int forgotPasswordLayout = R.layout.forgotPasswordLayout;
    public static final int joinLayout = R.layout.joinLayout;
}
