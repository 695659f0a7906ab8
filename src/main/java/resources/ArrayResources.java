package resources;

import com.pelvivio.fnd.mobile.R;

/** array resource ids, as the app's R class gives them. */
public final class ArrayResources {
    public static final int ACTION_ITEMS = R.array.ACTION_ITEMS;
    public static final int activityFilterTitles = R.array.activityFilterTitles;
}
