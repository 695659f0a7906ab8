package passport;

import com.pelvivio.fnd.mobile.R;

/** string resource ids, as the app's R class gives them. */
public final class StringResources {
    public static final int forgotPasswordProgress = R.string.forgotPasswordProgress;
    public static final int joinProgress = R.string.joinProgress;
}
