package res;

import com.pelvivio.fnd.mobile.R;

/** Resource ids used under this name; the resources are in src/main/res. */
public final class DrawableIds {
    private DrawableIds() {}

    public static final int topic_background_green = R.drawable.topic_background_green;
    public static final int topic_background_aqua = R.drawable.topic_background_aqua;
    public static final int topic_background_pink = R.drawable.topic_background_pink;
    public static final int topic_background_yellow = R.drawable.topic_background_yellow;
    public static final int topic_background_blue = R.drawable.topic_background_blue;
}
