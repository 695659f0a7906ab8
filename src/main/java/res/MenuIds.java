package res;

import com.pelvivio.fnd.mobile.R;

/** id resource ids, as the app's R class gives them. */
public final class MenuIds {
    public static final int WAIVER_MENU = R.menu.WAIVER_MENU;
}
