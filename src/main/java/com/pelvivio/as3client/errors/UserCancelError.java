/*
 * Volley error that records the id of a request the user cancelled, reported only through
 * toString.
 */
package com.pelvivio.as3client.errors;

import com.android.volley.VolleyError;

public class UserCancelError extends VolleyError {
    private int reqId;

    public UserCancelError(int reqId) {
        this.reqId = reqId;
    }

    @Override
    public String toString() {
        return "User canceled this Request #" + this.reqId;
    }
}
