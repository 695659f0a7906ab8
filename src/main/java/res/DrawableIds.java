package res;

import com.pelvivio.fnd.mobile.R;

/** drawable resource ids, as the app's R class gives them. */
public final class DrawableIds {
    public static final int topic_background_aqua = R.drawable.topic_background_aqua;
    public static final int topic_background_blue = R.drawable.topic_background_blue;
    public static final int topic_background_green = R.drawable.topic_background_green;
    public static final int topic_background_pink = R.drawable.topic_background_pink;
    public static final int topic_background_yellow = R.drawable.topic_background_yellow;
}
