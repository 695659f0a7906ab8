package b2;

import com.pelvivio.fnd.mobile.R;

/** Resource ids used under this name; the resources are in src/main/res. */
public final class ViewIds {
    private ViewIds() {}

    public static final int front_top = R.id.front_top;
    public static final int front_bottom = R.id.front_bottom;
    public static final int back_top = R.id.back_top;
    public static final int back_bottom = R.id.back_bottom;
    public static final int item_text = R.id.item_text;
    public static final int item_tag = R.id.item_tag;
}
