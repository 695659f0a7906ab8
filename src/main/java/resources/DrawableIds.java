package resources;

import com.pelvivio.fnd.mobile.R;

/** drawable resource ids, as the app's R class gives them. */
public final class DrawableIds {
    public static final int FIRST_ICON = R.drawable.FIRST_ICON;
    public static final int SECOND_ICON = R.drawable.SECOND_ICON;
    public static final int articlePlaceholder = R.drawable.articlePlaceholder;
    public static final int favoriteOff = R.drawable.favoriteOff;
    public static final int favoriteOn = R.drawable.favoriteOn;
}
