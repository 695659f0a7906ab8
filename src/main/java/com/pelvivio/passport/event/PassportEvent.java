/*
 * Represents the outcome of a passport operation as an event with a Type and an optional
 * VolleyError, where hasError is true exactly when that error is non-null. Every constructor is
 * private, so events come only from the static factories. logout and forgotPassword build events
 * without a session, while signUp and ofType build SessionEvent subclasses that also carry a
 * PassportSession. Each subclass constructor runs the base constructor to store the error and then
 * overwrites the type field, so the type a caller reads is the one the subclass chose.
 */
package com.pelvivio.passport.event;

import com.pelvivio.passport.data.PassportSession;
import com.android.volley.VolleyError;

public abstract class PassportEvent {

    // ///////////////////////////////////////////////////////////////
    // Constructors
    // ///////////////////////////////////////////////////////////////

    private PassportEvent(VolleyError error) {
        this.error = error;
    }

    // ///////////////////////////////////////////////////////////////
    // Types of PassportEvent
    // ///////////////////////////////////////////////////////////////

    public static final PassportEvent signUp(PassportSession session, VolleyError error) {
        return new SignUpEvent(session, error);
    }

    public static final PassportEvent logout(VolleyError error) {
        return new LogoutEvent(error);
    }

    public static final PassportEvent forgotPassword(VolleyError error) {
        return new ForgotPasswordEvent(error);
    }

    /**
     * Lets the caller pick any Type for a session-carrying event; the join fragment uses it for
     * sign-in and Facebook results, passing the type reported by the sign-in manager.
     */
    public static final PassportEvent ofType(Type type, PassportSession session, VolleyError error) {
        return new TypedSessionEvent(type, session, error);
    }

    // ///////////////////////////////////////////////////////////////
    // Base
    // ///////////////////////////////////////////////////////////////

    public enum Type {

        SignIn,
        SignUp,
        FbSignIn,
        FbSignUp,
        ForgotPassword,
        Logout
    }

    /**
     * This initial value is replaced in every shown subclass right after super returns, so it only
     * shows through until that assignment runs.
     */
    protected Type type = Type.ForgotPassword;
    private VolleyError error;

    public VolleyError getError() {
        return error;
    }

    public Type getType() {
        return type;
    }

    public boolean hasError() {
        return error != null;
    }

    // ///////////////////////////////////////////////////////////////
    // Sub-Classes
    // ///////////////////////////////////////////////////////////////

    public static class LogoutEvent extends PassportEvent {
        private LogoutEvent(VolleyError error) {
            super(error);
            type = Type.Logout;
        }
    }

    public static class ForgotPasswordEvent extends PassportEvent {
        private ForgotPasswordEvent(VolleyError error) {
            super(error);
            type = Type.ForgotPassword;
        }
    }

    public static class SignUpEvent extends SessionEvent {
        private SignUpEvent(PassportSession session, VolleyError error) {
            super(session, error);
            type = Type.SignUp;
        }
    }

    public static class TypedSessionEvent extends SessionEvent {
        private TypedSessionEvent(Type type, PassportSession session, VolleyError error) {
            super(session, error);
            this.type = type;
        }
    }

    public static abstract class SessionEvent extends PassportEvent {

        /**
         * Null on failures, since the fragments pass a null session together with the error.
         */
        private PassportSession session;

        private SessionEvent(PassportSession session, VolleyError error) {
            super(error);
            this.session = session;
        }

        public PassportSession getSession() {
            return session;
        }
    }
}
