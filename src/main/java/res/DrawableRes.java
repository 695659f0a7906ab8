package res;

import com.pelvivio.fnd.mobile.R;

/** drawable resource ids, as the app's R class gives them. */
public final class DrawableRes {
    public static final int grey_dot = R.drawable.grey_dot;
    public static final int welcome_1 = R.drawable.welcome_1;
    public static final int welcome_2 = R.drawable.welcome_2;
    public static final int welcome_3 = R.drawable.welcome_3;
    public static final int white_dot = R.drawable.white_dot;
}
