/*
 * Copies the app's color resource ids from R.color into constants with the same names, one field
 * for each color. Code can then name these colors through this class.
 */
package res;

import com.pelvivio.fnd.mobile.R;

/** color resource ids, as the app's R class gives them. */
public final class ColorRes {
    /**
     * Three banner colors, named by registration state: closed, open and other.
     */
    public static final int banner_reg_closed = R.color.banner_reg_closed;
    public static final int banner_reg_open = R.color.banner_reg_open;
    public static final int banner_reg_other = R.color.banner_reg_other;
    /**
     * Text colors for the off and on states of a check. The icon tints for the same two states
     * appear below as checked_icon_tint and unchecked_icon_tint.
     */
    public static final int check_off_text_color = R.color.check_off_text_color;
    public static final int check_on_text_color = R.color.check_on_text_color;
    public static final int checked_icon_tint = R.color.checked_icon_tint;
    public static final int currentLocationText = R.color.currentLocationText;
    public static final int image_placeholder = R.color.image_placeholder;
    /**
     * This pairs with selected_item_background, giving the normal and selected backgrounds of an
     * item.
     */
    public static final int item_background = R.color.item_background;
    public static final int locationText = R.color.locationText;
    public static final int refreshColor = R.color.refreshColor;
    public static final int refresh_indicator = R.color.refresh_indicator;
    public static final int reg_button_closed_text = R.color.reg_button_closed_text;
    public static final int reg_button_inactive_background = R.color.reg_button_inactive_background;
    public static final int reg_button_other_text = R.color.reg_button_other_text;
    public static final int selected_item_background = R.color.selected_item_background;
    public static final int unchecked_icon_tint = R.color.unchecked_icon_tint;
}
