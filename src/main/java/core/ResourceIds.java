package core;

import com.pelvivio.fnd.mobile.R;

/** id resource ids, as the app's R class gives them. */
public final class ResourceIds {
    public static final int emailInput = R.id.emailInput;
    public static final int facebookSignInButton = R.id.facebookSignInButton;
    public static final int forgotPasswordButton = R.id.forgotPasswordButton;
    public static final int joinButton = R.id.joinButton;
    public static final int passwordInput = R.id.passwordInput;
    public static final int signInButton = R.id.signInButton;
}
