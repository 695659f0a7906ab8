/*
 * Common reply envelope with a success flag and an error string, filled through its setters and
 * read by request classes to choose between handling results and reporting an error.
 */
package com.pelvivio.passport.network.results;

import java.io.Serializable;

public class BaseResults implements Serializable {
    private String errorString;
    private boolean success;

    public BaseResults() {
    }

    public String getErrorString() { return this.errorString; }
    public boolean isSuccess() {
        return this.success;
    }
    public void setErrorString(String errorString) {
        this.errorString = errorString;
    }
    public void setSuccess(boolean success) {
        this.success = success;
    }

}
