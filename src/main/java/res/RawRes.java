package res;

import com.pelvivio.fnd.mobile.R;

/** raw resource ids, as the app's R class gives them. */
public final class RawRes {
    public static final int event_description_template = R.raw.event_description_template;
}
