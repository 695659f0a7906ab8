package com.pelvivio.as3client.parameters;

import params.NameValuePair;

/**
 * Event passthrough parameters fill in query needed to refine
 * the search to our desired results
 */
public class EventPassthroughParameters extends PassthroughParameters {
    /**
     * @param builder builder containing parameters for service
     * @see EventPassthroughBuilder
     */
    private EventPassthroughParameters(EventPassthroughBuilder builder) {
        super(builder);
    }

    /**
     * Notes about implementation:
     * <br>
     * 'action': Hardcoded to value "eventPassthrough"
     * <br>
     * 'category': Hardcoded to "event"
     *
     * @see PassthroughParameters.PassthroughBuilder
     */
    public static class EventPassthroughBuilder extends PassthroughBuilder {
        public EventPassthroughBuilder() {
            // The super constructor adds 'action' first; category follows it, ahead of any
            // parameters that the caller adds.
            super(METHODNAMEVALUE.eventPassthrough.name());

            //Static implementation for getting Events.
            parameters.add(new NameValuePair("category", "event"));
        }

        @Override
        public EventPassthroughParameters build() {
            return new EventPassthroughParameters(this);
        }
    }
}
