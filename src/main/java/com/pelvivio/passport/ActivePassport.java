/*
 * Holds the Passport SDK's process-wide configuration in static fields and exposes it through
 * static getters. Constructing an ActivePassport instance is what sets up the environment, app
 * credentials, redirect URL and the RequestQueue used by the rest of the package. Each construction
 * replaces the previous configuration and resets lastSessionId. Instances also start the sign-in
 * flow and sign out of Facebook, and ArgumentsBuilder links the sign-in, join, forgot-password and
 * reset-password fragment arguments so each screen can reach the others.
 */
package com.pelvivio.passport;

import android.app.Activity;
import android.content.Context;

import com.pelvivio.passport.data.PassportSession;
import com.pelvivio.passport.env.Environment;
import com.pelvivio.passport.env.EnvironmentFactory;
import com.pelvivio.passport.event.PassportEvent;
import com.pelvivio.passport.fragments.AbsForgotPwdFragment;
import com.pelvivio.passport.fragments.AbsJoinFragment;
import com.pelvivio.passport.fragments.AbsSignInFragment;
import com.android.volley.RequestQueue;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import flow.PassportFlow;

public class ActivePassport {

    /**
     * Fixed at 3 and never changed in this class; it is exposed through getRetryCount.
     */
    private static Integer retryCount = 3;
    private static String lastSessionId;
    private static Environment environment;
    private static RequestQueue requestQueue;
    private static boolean enabled;

    /**
     * Without the flag, enabled defaults to false.
     */
    public ActivePassport(RequestQueue requestQueue, ENV env, String appId, String appSecret, String redirectUrl) {
        this(requestQueue, env, appId, appSecret, redirectUrl, false);
    }
    public ActivePassport(RequestQueue requestQueue, ENV env, String appId, String appSecret, String redirectUrl, boolean enabled) {
        ActivePassport.requestQueue = requestQueue;
        // The environment object is created from the ENV value first, then given the app id,
        // secret and redirect URL. getEnvironment returns null until some instance has been
        // constructed.
        environment = EnvironmentFactory.create(env);
        environment.setAppId(appId);
        environment.setAppSecret(appSecret);
        environment.setRedirectUrl(redirectUrl);
        ActivePassport.enabled = enabled;
        lastSessionId = null;
        // Turns off advertiser ID collection and automatic app event logging in the Facebook SDK
        // on every construction.
        disableFacebookTracking();
    }

    public static class ArgumentsBuilder {
        private AbsSignInFragment.Arguments signInArguments;
        private AbsJoinFragment.Arguments joinArguments;
        private AbsForgotPwdFragment.Arguments forgotPwdArguments;
        private AbsForgotPwdFragment.Arguments resetPwdArguments;

        public ArgumentsBuilder(AbsSignInFragment.Arguments signInArguments, AbsJoinFragment.Arguments joinArguments, AbsForgotPwdFragment.Arguments forgotPwdArguments, AbsForgotPwdFragment.Arguments resetPwdArguments) {
            this.signInArguments = signInArguments;
            this.joinArguments = joinArguments;
            this.forgotPwdArguments = forgotPwdArguments;
            this.resetPwdArguments = resetPwdArguments;
        }

        /**
         * Only the sign-in, join and forgot-password arguments are required. resetPwdArguments may
         * be null and is passed through as is.
         */
        private boolean hasAllArguments() {
            if (signInArguments == null) { return false; }
            if (joinArguments == null) { return false; }
            if (forgotPwdArguments == null) { return false; }

            return true;
        }

        public AbsJoinFragment.Arguments buildJoinArguments() {
            if (!hasAllArguments()) { return null; }

            // Before the join arguments are returned, the sign-in arguments are given null join
            // and forgot-password links plus the reset-password arguments. They are then attached
            // to the join arguments, together with the forgot-password arguments and the join
            // arguments themselves.
            signInArguments
                .addJoinArguments(null)
                .addForgotPwdArguments(null)
                .addResetPwdArguments(resetPwdArguments);

            return joinArguments
                .addSignInArguments(signInArguments)
                .addForgotPwdArguments(forgotPwdArguments)
                .addSelf(joinArguments);
        }

        public AbsSignInFragment.Arguments buildSignInArguments() {
            if (!hasAllArguments()) { return null; }

            // This mirrors buildJoinArguments. The join arguments get null forgot-password and
            // sign-in links before being attached to the sign-in arguments, along with the
            // forgot-password, reset-password and sign-in arguments.
            joinArguments
                .addForgotPwdArguments(null)
                .addSignInArguments(null);

            return signInArguments
                .addJoinArguments(joinArguments)
                .addForgotPwdArguments(forgotPwdArguments)
                .addResetPwdArguments(resetPwdArguments)
                .addSelf(signInArguments);
        }
    }

    private void disableFacebookTracking() {
        FacebookSdk.setAdvertiserIDCollectionEnabled(false);
        FacebookSdk.setAutoLogAppEventsEnabled(false);
    }

    public static Integer getRetryCount() {
        return retryCount;
    }

    public static String getLastSessionId() {
        return lastSessionId;
    }

    public static Environment getEnvironment() {
        return environment;
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public void logOut(Context context) {
        // LoginManager is used only after the Facebook SDK is initialized. Initialization uses the
        // application context, so no Activity is held.
        if (!FacebookSdk.isInitialized()){
            FacebookSdk.sdkInitialize(context.getApplicationContext());
        }
        LoginManager.getInstance().logOut();
    }

    public void startFlow(Activity activity) {
        new PassportFlow(activity);
    }

    public void startFlowWithListener(Context context, EventListener listener) {
        new PassportFlow(context, listener);
    }

    public enum ENV {
        PINT, INT, QA, REG, PERF, STAGE, GCP_REG, GCP, GCP_UAT, GCP_QA, GCP_INT, GCP_PROD, PROD
    }

    public interface ActivePassportCallback {
        void onStart();
        void onFinish();
        void onSuccess(PassportSession session);
        void onError(Exception e);
        default void onRevoked() {
        }
    }

    /** Cancels the passport requests in flight, so that none of them delivers a result any more. */
    public void cancelRequests(Object owner) {
        if (requestQueue != null) {
            requestQueue.cancelAll(request -> request instanceof com.pelvivio.passport.network.BaseRequest);
        }
    }

    public interface PassportEventListener extends EventListener {
    }

    public interface EventListener {
        void onEvent(PassportEvent event);
    }
}
