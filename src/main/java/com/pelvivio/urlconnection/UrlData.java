/*
 * Result holder pairing an HTTP status code, a success flag and a typed payload. It has no
 * setters, and the private constructor means instances come only from create(). The flag is stored
 * as given and is not derived from the code.
 */
package com.pelvivio.urlconnection;

import java.io.Serializable;

public class UrlData<T> implements Serializable {
    private int httpCode;
    private T data;
    private boolean success;

    private UrlData(int httpCode, boolean success, T data) {
        this.httpCode = httpCode;
        this.success = success;
        this.data = data;
    }

    public static <R> UrlData<R> create(int httpCode, boolean success, R data) {
        return new UrlData<>(httpCode, success, data);
    }

    public T getData() {
        return data;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public boolean isSuccess() {
        return success;
    }
}
