/*
 * Copies string resource ids from R.string under the resource names. They cover the kid form
 * errors and progress messages, the account load messages and the passport sign-in messages.
 */
package res;

import com.pelvivio.fnd.mobile.R;

/** string resource ids, as the app's R class gives them. */
public final class StringRes {
    /**
     * There are two add-kid error strings, a general one and a _specific one. The
     * t_strPassportFailed group at the end repeats this split.
     */
    public static final int error_add_kid_failed = R.string.error_add_kid_failed;
    public static final int error_add_kid_failed_specific = R.string.error_add_kid_failed_specific;
    public static final int error_kid_nickname = R.string.error_kid_nickname;
    public static final int error_load_account_failed = R.string.error_load_account_failed;
    /**
     * The f_t_ names keep exactly the spelling the resources use.
     */
    public static final int f_t_strDeleteProfileDetail = R.string.f_t_strDeleteProfileDetail;
    public static final int f_t_strDeleteProfileTitle = R.string.f_t_strDeleteProfileTitle;
    public static final int f_t_strFND = R.string.f_t_strFND;
    public static final int f_t_strFinalProfileDeleteDetail = R.string.f_t_strFinalProfileDeleteDetail;
    public static final int f_t_strProfileDetail = R.string.f_t_strProfileDetail;
    public static final int passport_logging_in = R.string.passport_logging_in;
    public static final int please_wait = R.string.please_wait;
    /**
     * Progress messages for adding, deleting and updating a kid, plus one for loading the account.
     */
    public static final int progress_add_kid = R.string.progress_add_kid;
    public static final int progress_delete_kid = R.string.progress_delete_kid;
    public static final int progress_load_account = R.string.progress_load_account;
    public static final int progress_update_kid = R.string.progress_update_kid;
    /**
     * Three passport failure strings: a base one, a general one and a specific one.
     */
    public static final int t_strPassportFailed = R.string.t_strPassportFailed;
    public static final int t_strPassportFailedGeneral = R.string.t_strPassportFailedGeneral;
    public static final int t_strPassportFailedSpecific = R.string.t_strPassportFailedSpecific;
}
