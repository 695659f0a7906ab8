package b2;

import com.pelvivio.fnd.mobile.R;

/** layout resource ids, as the app's R class gives them. */
public final class LayoutIds {
    public static final int flip_container = R.layout.flip_container;
    public static final int grid_check_item = R.layout.grid_check_item;
}
