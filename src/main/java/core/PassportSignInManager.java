/*
 * Runs the passport calls behind the sign-in, join and forgot-password screens. Each call builds a
 * JSON body with body, wraps it in a JsonRequest or WaiverRequest, and tags it with this
 * instance's tag before adding it to the shared passport queue. Reply callbacks parse the reply,
 * and every result except Facebook's cancel and error goes through the handler to the caller's
 * listener. The Facebook flow fires its callback only after the host forwards its activity result
 * through onActivityResult.
 */
package core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.pelvivio.passport.ActivePassport;
import com.pelvivio.passport.data.FacebookUser;
import com.pelvivio.passport.data.PassportSession;
import com.pelvivio.passport.event.PassportEvent;
import com.pelvivio.passport.network.JsonRequest;
import com.pelvivio.passport.server.PassportError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

import request.FacebookLogin;
import request.WaiverRequest;

/**
 * The passport server calls of the sign-in, join and forgot-password screens: e-mail sign-in
 * (POST /signin, or /passport/signin when ActivePassport is enabled), sign-up (POST /signup),
 * forgot password (POST /forgotPassword), the waivers (GET /waivers) and Facebook sign-in / join
 * (the Facebook SDK login, then POST /facebook/signin with its access token). A sign-in reply is
 * the session JSON read by PassportSession; an error reply is {"error","error_description"}.
 * Results are posted through the handler given at construction.
 */
public class PassportSignInManager {
    /**
     * Usually bound to the main looper so listeners can touch views; the manager only posts to it.
     */
    private final Handler handler;
    /**
     * A tag unique to this instance, so cancelRequests drops only this manager's requests and not
     * others on the shared queue.
     */
    private final Object tag = new Object();
    /**
     * Replaced on each Facebook login. Null until the first one, which makes onActivityResult a
     * no-op until then.
     */
    private CallbackManager callbackManager;

    public PassportSignInManager(Handler handler) {
        this.handler = handler;
    }

    private void add(Request<?> request) {
        request.setTag(tag);
        ActivePassport.getRequestQueue().add(request);
    }

    /**
     * The queue may be absent, for instance before ActivePassport is set up, so null is tolerated.
     */
    public void cancelRequests() {
        RequestQueue queue = ActivePassport.getRequestQueue();
        if (queue != null) {
            queue.cancelAll(tag);
        }
    }

    /**
     * The pairs must alternate a String key and its value. An odd count throws
     * ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException. For example,
     * body("email", e) gives {"email": e} plus application_id when the environment has one.
     */
    private static JSONObject body(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                // In org.json, a null value removes the key instead of storing null.
                json.put((String) pairs[i], pairs[i + 1]);
            }
            if (ActivePassport.getEnvironment().getAppId() != null) {
                json.put("application_id", ActivePassport.getEnvironment().getAppId());
            }
        } catch (JSONException e) {
            // A JSONException from put is rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
        return json;
    }

    /**
     * Shared by e-mail and Facebook sign-in. The reply is parsed into a session, tagged with the
     * Facebook user, and reported with the given event type.
     */
    private void session(final PassportEvent.Type type, String path, JSONObject body, final FacebookUser facebookUser,
                         final SignInListener listener) {
        add(new JsonRequest(Request.Method.POST, path, body, null, response -> {
            try {
                // A reply that is not a valid session becomes a ParseError for onSignInFailed, not
                // a crash.
                final PassportSession session = new PassportSession(response);
                // Null for e-mail sign-in.
                session.setFacebookUser(facebookUser);
                handler.post(() -> listener.onSignedIn(type, session));
            } catch (JSONException e) {
                handler.post(() -> listener.onSignInFailed(type, new com.android.volley.ParseError(e)));
            }
        }, error -> handler.post(() -> listener.onSignInFailed(type, error))));
    }

    public void signIn(Context context, String email, String password, boolean waiverAccepted, SignInListener listener) {
        session(PassportEvent.Type.SignIn, "/signin",
                body("email", email, "password", password, "waiverAccepted", waiverAccepted), null, listener);
    }

    /**
     * Same body and event type as signIn, sent to the other path.
     */
    public void passportSignIn(Context context, String email, String password, boolean waiverAccepted, SignInListener listener) {
        session(PassportEvent.Type.SignIn, "/passport/signin",
                body("email", email, "password", password, "waiverAccepted", waiverAccepted), null, listener);
    }

    public void signUp(String firstName, String lastName, String email, String password, String birthDate,
                       final SignUpListener listener) {
        // waiverAccepted is always sent as true.
        add(new JsonRequest(Request.Method.POST, "/signup", body("firstName", firstName, "lastName", lastName,
                "email", email, "password", password, "birthDate", birthDate, "waiverAccepted", true), null, response -> {
            // A reply without a session still counts as success, and onSignedUp then receives
            // null.
            PassportSession session = null;
            try {
                session = new PassportSession(response);
            } catch (JSONException e) {
                // the sign-up reply carries no session
            }
            final PassportSession signedUp = session;
            handler.post(() -> listener.onSignedUp(signedUp));
        }, error -> handler.post(() -> listener.onSignUpFailed(error))));
    }

    public void forgotPassword(String email, final ForgotPasswordListener listener) {
        add(new JsonRequest(Request.Method.POST, "/forgotPassword", body("email", email), null,
                response -> handler.post(listener::onPasswordForgotten),
                error -> handler.post(() -> listener.onForgotPasswordFailed(error))));
    }

    public void fetchWaivers(Context context, final WaiverRequest.WaiversCallback callback) {
        // Wraps the caller's callback so that both outcomes reach it through the handler.
        add(new WaiverRequest(new WaiverRequest.WaiversCallback() {
            @Override
            public void onSuccess(java.util.ArrayList waivers) {
                handler.post(() -> callback.onSuccess(waivers));
            }

            @Override
            public void onError(VolleyError error) {
                handler.post(() -> callback.onError(error));
            }
        }));
    }

    public void facebookSignIn(Fragment fragment, SignInListener listener, FacebookLogin.FacebookSignInCallback callback) {
        facebook(PassportEvent.Type.FbSignIn, fragment, listener, callback);
    }

    public void joinWithFacebook(Fragment fragment, SignInListener listener, FacebookLogin.FacebookSignInCallback callback) {
        facebook(PassportEvent.Type.FbSignUp, fragment, listener, callback);
    }

    private void facebook(final PassportEvent.Type type, Fragment fragment, final SignInListener listener,
                          final FacebookLogin.FacebookSignInCallback callback) {
        // The SDK is initialized lazily with the application context, so the fragment's activity
        // is not retained.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(fragment.requireContext().getApplicationContext());
        }
        // A fresh CallbackManager is registered with the LoginManager singleton on each call, and
        // it replaces the previous one in the field.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // onStarted signals that the server call is starting, after Facebook login has
                // succeeded.
                callback.onStarted();
                String token = result.getAccessToken().getToken();
                // The join flag is true only for FbSignUp, so the same path serves both sign-in
                // and join. The user holds only the Facebook id, with no e-mail or name.
                session(type, "/facebook/signin", body("accessToken", token, "join", type == PassportEvent.Type.FbSignUp),
                        new FacebookUser(result.getAccessToken().getUserId(), null, null), listener);
            }

            @Override
            public void onCancel() {
                // A user cancel is reported as a PassportError with ERROR_CANCEL, so screens can
                // tell it apart from real failures.
                listener.onSignInFailed(type, new PassportError(PassportError.ERROR_CANCEL, null));
            }

            @Override
            public void onError(FacebookException error) {
                listener.onSignInFailed(type, new VolleyError(error));
            }
        });
        // Asks for the email and public_profile read permissions. The result comes back through
        // the fragment's activity result.
        LoginManager.getInstance().logInWithReadPermissions(fragment, Arrays.asList("email", "public_profile"));
    }

    /**
     * Must be called from the host's onActivityResult; without it the Facebook callback never
     * fires.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public interface SignInListener {
        void onSignedIn(PassportEvent.Type type, PassportSession session);

        void onSignInFailed(PassportEvent.Type type, VolleyError error);
    }

    public interface SignUpListener {
        void onSignedUp(PassportSession session);

        void onSignUpFailed(VolleyError error);
    }

    public interface ForgotPasswordListener {
        void onPasswordForgotten();

        void onForgotPasswordFailed(VolleyError error);
    }
}
