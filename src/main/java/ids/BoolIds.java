package ids;

import com.pelvivio.fnd.mobile.R;

/** bool resource ids, as the app's R class gives them. */
public final class BoolIds {
    public static final int show_edit_icon = R.bool.show_edit_icon;
}
