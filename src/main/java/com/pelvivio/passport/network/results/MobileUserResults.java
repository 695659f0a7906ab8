/*
 * Jackson target for the logged-in-user reply; unknown JSON fields are ignored, and the results
 * accessors neither keep nor return a value.
 */
package com.pelvivio.passport.network.results;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(
        ignoreUnknown = true
)
public class MobileUserResults extends BaseResults implements Serializable {
    private Results results;

    public MobileUserResults() {
    }

    public Results getResults() { return null; }
    public void setResults(Results results) {
    }

    public abstract static class Results {
    }
}
