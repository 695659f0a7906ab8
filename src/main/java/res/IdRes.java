/*
 * Copies view id constants from R.id under their resource names. They cover the kid form, a pager
 * with its indicator layout, and the sign-in, sign-up and terms buttons.
 */
package res;

import com.pelvivio.fnd.mobile.R;

/** id resource ids, as the app's R class gives them. */
public final class IdRes {
    public static final int empty_container = R.id.empty_container;
    public static final int image = R.id.image;
    public static final int indicator_layout = R.id.indicator_layout;
    /**
     * There are six kid_ ids: four buttons (add another, delete, save, skip) and two fields (age,
     * nickname).
     */
    public static final int kid_add_another_btn = R.id.kid_add_another_btn;
    public static final int kid_age = R.id.kid_age;
    public static final int kid_delete_btn = R.id.kid_delete_btn;
    public static final int kid_nickname = R.id.kid_nickname;
    public static final int kid_save_btn = R.id.kid_save_btn;
    public static final int kid_skip_btn = R.id.kid_skip_btn;
    public static final int pager = R.id.pager;
    public static final int sign_in_btn = R.id.sign_in_btn;
    public static final int sign_up_btn = R.id.sign_up_btn;
    public static final int terms_of_service = R.id.terms_of_service;
}
