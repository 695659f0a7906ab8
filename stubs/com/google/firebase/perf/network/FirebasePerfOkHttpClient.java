/*
 * Stand-in for Firebase Performance Monitoring's OkHttp wrapper (com.google.firebase:firebase-perf),
 * which does not resolve from the registry here: it runs the call without measuring it.
 */
package com.google.firebase.perf.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public final class FirebasePerfOkHttpClient {

    private FirebasePerfOkHttpClient() {
    }

    public static Response execute(Call call) throws IOException {
        return call.execute();
    }
}
