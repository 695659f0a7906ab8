/*
 * Common response envelope: a success flag, an error string and a results payload. The type
 * parameter is named like the base results class but has no bound, so any type can fill results.
 */
package com.pelvivio.consumer.data.network.results;

import java.io.Serializable;

public class MobileStandardResponse<MobileBaseResults> implements Serializable {

    private String errorString;
    private MobileBaseResults results;
    private boolean success;

    public String getErrorString() {
        return errorString;
    }

    public MobileBaseResults getResults() {
        return results;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorString(String errorString) {
        this.errorString = errorString;
    }

    public void setResults(MobileBaseResults results) {
        this.results = results;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * The no-argument constructor below leaves success false and both references null until the
     * setters run.
     */
    public MobileStandardResponse(String errorString, MobileBaseResults results, boolean success) {
        this.errorString = errorString;
        this.results = results;
        this.success = success;
    }

    public MobileStandardResponse() {
    }
}
