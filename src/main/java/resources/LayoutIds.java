package resources;

import com.pelvivio.fnd.mobile.R;

/** layout resource ids, as the app's R class gives them. */
public final class LayoutIds {
    public static final int loginFragment = R.layout.login_fragment;
}
