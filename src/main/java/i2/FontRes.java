package i2;

import com.pelvivio.fnd.mobile.R;

/** font resource ids, as the app's R class gives them. */
public final class FontRes {
    public static final int LEAGUE_GOTHIC = R.raw.LEAGUE_GOTHIC;
}
