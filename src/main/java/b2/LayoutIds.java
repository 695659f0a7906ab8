package b2;

import com.pelvivio.fnd.mobile.R;

/** Resource ids used under this name; the resources are in src/main/res. */
public final class LayoutIds {
    private LayoutIds() {}

    public static final int flip_container = R.layout.flip_container;
    public static final int grid_check_item = R.layout.grid_check_item;
}
