package com.pelvivio.passport.event;

/** What a passport event means to the screen that hosts the passport fragments. */
public final class PassportEventUtils {
    private PassportEventUtils() {
    }

    /** An e-mail or Facebook sign-in that carries a session. */
    public static boolean isSignInEvent(PassportEvent event) {
        return event instanceof PassportEvent.SessionEvent
                && (event.getType() == PassportEvent.Type.SignIn || event.getType() == PassportEvent.Type.FbSignIn);
    }

    /**
     * A join that signs the user in (Facebook join). The e-mail sign-up event is not one: the join
     * screen signs in afterwards, which sends a sign-in event.
     */
    public static boolean isSignUpEvent(PassportEvent event) {
        return event instanceof PassportEvent.SessionEvent && event.getType() == PassportEvent.Type.FbSignUp;
    }

    /**
     * A session event of no sign-in or join type (a refreshed session). PassportEvent.Type has no
     * such type yet, so no event is one today.
     */
    public static boolean isRefreshEvent(PassportEvent event) {
        return event instanceof PassportEvent.SessionEvent && ((PassportEvent.SessionEvent) event).getSession() != null
                && !isSignInEvent(event) && !isSignUpEvent(event) && event.getType() != PassportEvent.Type.SignUp;
    }
}
