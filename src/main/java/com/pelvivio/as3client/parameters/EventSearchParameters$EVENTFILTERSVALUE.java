package com.pelvivio.as3client.parameters;

/**
 * Filter values for event searches.
 */
public enum EventSearchParameters$EVENTFILTERSVALUE {
    regOpen,
    anyReg
}
