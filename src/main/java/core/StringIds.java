/*
 * Republishes string resource ids from the app's R class under the same names, so code in this
 * package can pass them to getString or setError without importing R. Each field holds only the
 * id. The text is looked up from resources where it is used, so it follows the device's current
 * locale and configuration.
 */
package core;

import com.pelvivio.fnd.mobile.R;

/** string resource ids, as the app's R class gives them. */
public final class StringIds {
    public static final int errorEmptyPassword = R.string.errorEmptyPassword;
    public static final int errorGeneric = R.string.errorGeneric;
    public static final int errorInvalidEmail = R.string.errorInvalidEmail;
    public static final int errorNoConnection = R.string.errorNoConnection;
    public static final int errorPasswordMismatch = R.string.errorPasswordMismatch;
    public static final int errorRequired = R.string.errorRequired;
    public static final int forgotPasswordTitle = R.string.forgotPasswordTitle;
    public static final int joinTitle = R.string.joinTitle;
    public static final int passwordNotQualifiedButton = R.string.passwordNotQualifiedButton;
    public static final int passwordNotQualifiedMessage = R.string.passwordNotQualifiedMessage;
    public static final int passwordNotQualifiedTitle = R.string.passwordNotQualifiedTitle;
    public static final int signInProgress = R.string.signInProgress;
    public static final int signInTitle = R.string.signInTitle;
}
