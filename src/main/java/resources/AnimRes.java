package resources;

import com.pelvivio.fnd.mobile.R;

/** anim resource ids, as the app's R class gives them. */
public final class AnimRes {
    public static final int slideIn = R.anim.slideIn;
    public static final int slideOut = R.anim.slideOut;
}
