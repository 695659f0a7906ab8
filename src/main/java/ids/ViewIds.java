/*
 * Republishes view id resources from the app's R class under the same names, so code in this
 * package can call findViewById and compare clicked ids without importing R. Each constant equals
 * the R.id field it names, so a view matched through it is the one the resource declares with that
 * id. An id not listed here cannot be reached through this class and has to be taken from R
 * directly.
 */
package ids;

import com.pelvivio.fnd.mobile.R;

/** id resource ids, as the app's R class gives them. */
public final class ViewIds {
    public static final int avatar_image = R.id.avatar_image;
    public static final int content_container = R.id.content_container;
    public static final int drawer_layout = R.id.drawer_layout;
    public static final int edit_area = R.id.edit_area;
    public static final int edit_icon = R.id.edit_icon;
    public static final int email_text = R.id.email_text;
    public static final int header_avatar = R.id.header_avatar;
    public static final int header_login = R.id.header_login;
    public static final int header_user_name = R.id.header_user_name;
    public static final int hint_text = R.id.hint_text;
    public static final int kid_age = R.id.kid_age;
    public static final int kid_flag = R.id.kid_flag;
    public static final int kid_nickname = R.id.kid_nickname;
    public static final int link_button = R.id.link_button;
    public static final int link_text = R.id.link_text;
    public static final int logged_in_layout = R.id.logged_in_layout;
    public static final int nav_about = R.id.nav_about;
    public static final int nav_account = R.id.nav_account;
    public static final int nav_contact = R.id.nav_contact;
    public static final int nav_favorites = R.id.nav_favorites;
    public static final int nav_fragment_group = R.id.nav_fragment_group;
    public static final int nav_home = R.id.nav_home;
    public static final int nav_legal = R.id.nav_legal;
    public static final int nav_other_apps = R.id.nav_other_apps;
    public static final int nav_rate_app = R.id.nav_rate_app;
    public static final int nav_switch_environment = R.id.nav_switch_environment;
    public static final int navigation_view = R.id.navigation_view;
    public static final int toolbar = R.id.toolbar;
}
