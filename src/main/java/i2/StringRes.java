package i2;

import com.pelvivio.fnd.mobile.R;

/** string resource ids, as the app's R class gives them. */
public final class StringRes {
    public static final int PWD_NOT_QUALIFIED = R.string.PWD_NOT_QUALIFIED;
}
