package res;

import com.pelvivio.fnd.mobile.R;

/** dimen resource ids, as the app's R class gives them. */
public final class DimenRes {
    public static final int default_horiz_padding = R.dimen.default_horiz_padding;
    public static final int nickname_flag_text_size = R.dimen.nickname_flag_text_size;
}
