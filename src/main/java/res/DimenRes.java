package res;

import com.pelvivio.fnd.mobile.R;

/** Resource ids used under this name; the resources are in src/main/res. */
public final class DimenRes {
    private DimenRes() {}

    public static final int nickname_flag_text_size = R.dimen.nickname_flag_text_size;
}
