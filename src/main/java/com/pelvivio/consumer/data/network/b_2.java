package com.pelvivio.consumer.data.network;

import com.pelvivio.passport.data.PassportSession;

/**
 * The API session: the process-wide holder of the passport session that the mobile API calls use
 * (j() the instance, e() the session, f() whether it is usable, i() set it).
 */
public final class b_2 {
    private static final b_2 INSTANCE = new b_2();

    private volatile PassportSession session;

    private b_2() {
    }

    public static b_2 j() {
        return INSTANCE;
    }

    public PassportSession e() {
        return session;
    }

    /** A session is usable while its sign-in has not expired. */
    public boolean f() {
        PassportSession s = session;
        return s != null && !s.isAuthExpired();
    }

    public void i(PassportSession passportSession) {
        session = passportSession;
    }
}
