/*
 * Copies drawable resource ids from R.drawable into constants with the same names, one field for
 * each drawable.
 */
package res;

import com.pelvivio.fnd.mobile.R;

/** drawable resource ids, as the app's R class gives them. */
public final class DrawableIds {
    public static final int bg_register_button = R.drawable.bg_register_button;
    public static final int default_article_image = R.drawable.default_article_image;
    public static final int drawer_indicator = R.drawable.drawer_indicator;
    /**
     * ic_calendar_add and ic_calendar_added form a pair, and ic_favorite_off and ic_favorite_on
     * form an off/on pair.
     */
    public static final int ic_calendar_add = R.drawable.ic_calendar_add;
    public static final int ic_calendar_added = R.drawable.ic_calendar_added;
    public static final int ic_favorite_off = R.drawable.ic_favorite_off;
    public static final int ic_favorite_on = R.drawable.ic_favorite_on;
    /**
     * Two event placeholders: the main one and an alternate.
     */
    public static final int placeholder_event = R.drawable.placeholder_event;
    public static final int placeholder_event_alternate = R.drawable.placeholder_event_alternate;
    public static final int searchCloseIcon = R.drawable.searchCloseIcon;
    public static final int searchIcon = R.drawable.searchIcon;
    /**
     * Five topic backgrounds, one for each color in its name: aqua, blue, green, pink and yellow.
     */
    public static final int topic_background_aqua = R.drawable.topic_background_aqua;
    public static final int topic_background_blue = R.drawable.topic_background_blue;
    public static final int topic_background_green = R.drawable.topic_background_green;
    public static final int topic_background_pink = R.drawable.topic_background_pink;
    public static final int topic_background_yellow = R.drawable.topic_background_yellow;
}
