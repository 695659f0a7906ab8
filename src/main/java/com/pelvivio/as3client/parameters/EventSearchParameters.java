/*
 * Holds an event search's filter and sort choices as two enums.
 */
package com.pelvivio.as3client.parameters;

public final class EventSearchParameters {
    public enum EVENTFILTERSVALUE {
        regOpen,
        anyReg
    }

    public enum EVENTSORTVALUE {
        date_asc,
        date_desc,
        distance,
        relevance
    }
}
