package request;

/** Facebook sign-in through the passport server: the progress callback of its server step. */
public final class FacebookLogin {
    private FacebookLogin() {
    }

    /** Told when Facebook has answered and the passport server request starts. */
    public interface FacebookSignInCallback {
        void onStarted();
    }
}
