package res;

import com.pelvivio.fnd.mobile.R;

/** layout resource ids, as the app's R class gives them. */
public final class LayoutRes {
    public static final int activity_other = R.layout.activity_other;
    public static final int activity_welcome = R.layout.activity_welcome;
    public static final int fragment_kid_form = R.layout.fragment_kid_form;
    public static final int fragment_welcome_image = R.layout.fragment_welcome_image;
    public static final int view_indicator = R.layout.view_indicator;
}
