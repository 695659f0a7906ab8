package com.pelvivio.consumer.data.network;

import com.pelvivio.passport.data.PassportSession;

/**
 * The API session: the process-wide holder of the passport session that the mobile API calls use.
 */
public final class ApiSession {
    private static final ApiSession INSTANCE = new ApiSession();

    private volatile PassportSession session;

    private ApiSession() {
    }

    public static ApiSession getInstance() {
        return INSTANCE;
    }

    public PassportSession getSession() {
        return session;
    }

    /** A session is usable while its sign-in has not expired. */
    public boolean isSessionValid() {
        PassportSession s = session;
        return s != null && !s.isAuthExpired();
    }

    public void setSession(PassportSession passportSession) {
        session = passportSession;
    }
}
