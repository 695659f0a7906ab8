/*
 * Copies view id constants from the app's generated R.id class into public static final ints with
 * the same names. This package can then name the sign-in, join and forgot-password form views
 * through this class. Each field holds exactly the value R gives it.
 */
package passport;

import com.pelvivio.fnd.mobile.R;

/** id resource ids, as the app's R class gives them. */
public final class ResourceIds {
    /**
     * The fields are sorted alphabetically by name, so a new id should go into that order.
     */
    public static final int confirmPasswordEditText = R.id.confirmPasswordEditText;
    public static final int dobEditText = R.id.dobEditText;
    public static final int emailEditText = R.id.emailEditText;
    public static final int firstNameEditText = R.id.firstNameEditText;
    public static final int forgotEmailEditText = R.id.forgotEmailEditText;
    public static final int joinButton = R.id.joinButton;
    public static final int joinWithFbButton = R.id.joinWithFbButton;
    public static final int lastNameEditText = R.id.lastNameEditText;
    public static final int passwordEditText = R.id.passwordEditText;
    public static final int privacyPolicyButton = R.id.privacyPolicyButton;
    public static final int resetPwdButton = R.id.resetPwdButton;
    public static final int signInButton = R.id.signInButton;
    public static final int termsOfUseButton = R.id.termsOfUseButton;
}
