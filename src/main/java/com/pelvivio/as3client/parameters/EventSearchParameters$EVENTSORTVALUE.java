package com.pelvivio.as3client.parameters;

/**
 * Sort orders for event searches.
 */
public enum EventSearchParameters$EVENTSORTVALUE {
    date_asc,
    date_desc,
    distance,
    relevance
}
