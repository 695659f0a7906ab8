package com.pelvivio.as3client.parameters;

import com.pelvivio.as3client.domain.Event;
import params.NameValuePair;
import encoding.QueryStringEncoder;

import java.util.ArrayList;

/**
 * Event details parameters fill in query needed to perform
 * EventDetails service
 */
public class EventDetailsParameters extends AS3Parameters {
    /**
     * @param builder builder containing parameters for service
     * @see EventDetailsBuilder
     */
    private EventDetailsParameters(EventDetailsBuilder builder) {
        // The builder's list is shared, not copied, and the query string is encoded once here, so
        // adding parameters afterwards does not change queryString.
        parameters = builder.parameters;
        queryString = QueryStringEncoder.encode(parameters);
        baseUrl = builder.baseUrl;
        asset = builder.event;
    }

    /**
     * Notes about implementation:
     * <br>
     * 'action': Set to "getEventDetails"
     * <br>
     * 'assetGuid': The asset id of the Event, "0" when no event was set
     *
     * @see AS3Parameters
     */
    public static class EventDetailsBuilder {
        private String baseUrl;
        private Event event;
        /**
         * Stays "0" unless setEvent is called, so build always sends an assetGuid.
         */
        private String assetId = "0";
        private ArrayList<NameValuePair> parameters;

        public EventDetailsBuilder() {
            parameters = new ArrayList<>();
            parameters.add(new NameValuePair("action", METHODNAMEVALUE.getEventDetails.name()));
        }

        /**
         * Adds the 'appName' parameter
         *
         * @param appName application name
         */
        public EventDetailsBuilder setAppName(String appName) {
            parameters.add(new NameValuePair("appName", appName));
            return this;
        }

        public EventDetailsBuilder setEvent(Event e) {
            // Throws if e is null.
            assetId = e.getAssetId();
            this.event = e;
            return this;
        }

        public EventDetailsBuilder setBaseUrl(String url) {
            baseUrl = url;
            return this;
        }

        /**
         * Appends assetGuid on every call, so calling build twice on one builder sends the
         * parameter twice.
         */
        public EventDetailsParameters build() {
            parameters.add(new NameValuePair("assetGuid", assetId));
            return new EventDetailsParameters(this);
        }
    }
}
