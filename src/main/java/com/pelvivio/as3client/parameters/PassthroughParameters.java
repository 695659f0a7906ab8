package com.pelvivio.as3client.parameters;

import params.NameValuePair;
import encoding.QueryStringEncoder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Passthrough parameters fill in query needed to refine
 * the search to our desired results
 */
public abstract class PassthroughParameters extends AS3Parameters {
    /**
     * @param builder builder containing parameters for service
     * @see PassthroughBuilder
     */
    protected PassthroughParameters(PassthroughBuilder builder) {
        // No asset is set here, so getAsset returns null for passthrough requests.
        parameters = builder.parameters;
        queryString = QueryStringEncoder.encode(parameters);
        baseUrl = builder.baseUrl;
    }

    /**
     * Base builder for passthrough services; 'action' is given by the subclass
     */
    public static abstract class PassthroughBuilder {
        protected ArrayList<NameValuePair> parameters;
        private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        private String baseUrl;

        /**
         * 'action' is always the first parameter in the query.
         */
        protected PassthroughBuilder(String actionName) {
            parameters = new ArrayList<>();
            parameters.add(new NameValuePair("action", actionName));
        }

        /**
         * Adds the 'appName' parameter
         *
         * @param appName application name
         */
        public PassthroughBuilder setAppName(String appName) {
            parameters.add(new NameValuePair("appName", appName));
            return this;
        }

        public PassthroughBuilder setBaseUrl(String url) {
            baseUrl = url;
            return this;
        }

        public PassthroughBuilder addIntParameter(String key, int value) {
            return addParameter(key, String.valueOf(value));
        }

        /**
         * Parameters are appended and never replaced, so the same key added twice appears twice in
         * the query.
         */
        public PassthroughBuilder addParameter(String key, String value) {
            parameters.add(new NameValuePair(key, value));
            return this;
        }

        public PassthroughBuilder addBooleanParameter(String key, boolean value) {
            return addParameter(key, String.valueOf(value));
        }

        public abstract PassthroughParameters build();
    }
}
