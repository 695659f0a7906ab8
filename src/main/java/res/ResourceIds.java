package res;

import com.pelvivio.fnd.mobile.R;

/** id resource ids, as the app's R class gives them. */
public final class ResourceIds {
    public static final int NEXT_ACTION = R.id.NEXT_ACTION;
    public static final int WEB_VIEW = R.id.WEB_VIEW;
}
