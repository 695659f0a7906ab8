package environment;

import com.pelvivio.fnd.mobile.R;

/** string resource ids, as the app's R class gives them. */
public final class AppStrings {
    public static final int logs_environment = R.string.logs_environment;
    public static final int logs_key = R.string.logs_key;
}
