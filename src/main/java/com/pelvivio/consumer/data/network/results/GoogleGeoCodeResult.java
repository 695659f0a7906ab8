package com.pelvivio.consumer.data.network.results;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Reply of the reverse geocode service: a status, the matching addresses (best first) and, on
 * failure, an error message. Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GoogleGeoCodeResult {

    /**
     * The status values the geocode service answers with.
     */
    public enum StatusCode {
        OK,
        ZERO_RESULTS,
        OVER_DAILY_LIMIT,
        OVER_QUERY_LIMIT,
        REQUEST_DENIED,
        INVALID_REQUEST,
        UNKNOWN_ERROR
    }

    @JsonProperty("status")
    private StatusCode status;

    @JsonProperty("results")
    private List<AddressResult> results;

    @JsonProperty("error_message")
    private String errorMessage;

    public StatusCode getStatus() {
        return status;
    }

    public List<AddressResult> getResults() {
        return results;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * One matching address; only its formatted one-line form is read.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AddressResult {

        @JsonProperty("formatted_address")
        private String address;

        public String getAddress() {
            return address;
        }
    }
}
