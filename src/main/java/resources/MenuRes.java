package resources;

import com.pelvivio.fnd.mobile.R;

/** menu resource ids, as the app's R class gives them. */
public final class MenuRes {
    public static final int articleMenu = R.menu.articleMenu;
    public static final int searchResults = R.menu.searchResults;
}
