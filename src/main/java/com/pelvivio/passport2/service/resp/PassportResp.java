/*
 * A generic Serializable response envelope holding a success flag, an error string and a results
 * payload of type T, each read and written through plain accessors. Until a setter runs, success
 * is false and the other two fields are null.
 */
package com.pelvivio.passport2.service.resp;

import java.io.Serializable;

public class PassportResp<T> implements Serializable {

    private String errorString;
    private T results;
    private boolean success;

    public String getErrorString() {
        return errorString;
    }

    public T getResults() {
        return results;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorString(String errorString) {
        this.errorString = errorString;
    }

    public void setResults(T results) {
        this.results = results;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
