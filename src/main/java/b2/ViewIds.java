package b2;

import com.pelvivio.fnd.mobile.R;

/** id resource ids, as the app's R class gives them. */
public final class ViewIds {
    public static final int back_bottom = R.id.back_bottom;
    public static final int back_top = R.id.back_top;
    public static final int front_bottom = R.id.front_bottom;
    public static final int front_top = R.id.front_top;
    public static final int item_tag = R.id.item_tag;
    public static final int item_text = R.id.item_text;
}
