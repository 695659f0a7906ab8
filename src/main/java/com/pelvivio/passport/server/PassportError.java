/*
 * Volley error carrying a server error code and a description that is either literal text or an
 * Android string resource id. It can be built from a JSON object with "error" and
 * "error_description" keys, from an ErrorInfo, from a code and text, or from a code and a resource
 * id. getErrorDescription prefers the resource when a Context is given and the id is positive. The
 * constants are error code values, and only PWD_NOT_QUALIFIED is checked inside this class.
 */
package com.pelvivio.passport.server;

import android.content.Context;

import com.android.volley.VolleyError;

import i2.StringRes;

import n2.ErrorInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PassportError extends VolleyError {

    public static final String ERROR_LOGIN = "Login";
    public static final String WAIVER_EXPIRED = "WAIVER_EXPIRED";
    public static final String PWD_NOT_QUALIFIED = "PSW_NOT_QUALFIED";
    public static final String SUCCESS = "SUCCESS";

    public static final String ERROR_CANCEL = "cancel";
    public static final String ERROR_FB_EMAIL_CANNOT_BE_EMPTY = "EMAIL_CANNOT_BE_EMPTY";
    public static final String ERROR_DECLINE_EMAIL_PERMISSION = "decline_email";
    public static final String ERROR_FAILURE = "FAILURE";
    public static final String ERROR_EMAIL_NOT_FOUND = "EMAIL_ADDRESS_NOT_FOUND";
    public static final String ERROR_AUTHCODE_NOT_FOUND = "ERROR_AUTHCODE_NOT_FOUND";
    public static final String ERROR_AUTH_CODE_ERROR = "ERROR_AUTH_CODE_ERROR";
    public static final String ERROR_DATEISINVALID = "DATE_IS_INVALID";

    private String errorCode;
    private String errorDescription;
    private int errorDescriptionRes;

    public String getErrorCode() {
        return errorCode;
    }


    /**
     * A missing key leaves its field null, and errorDescriptionRes stays 0, which
     * getErrorDescription treats as having no resource, so the literal description is returned.
     */
    public PassportError(JSONObject obj) throws JSONException {
        if(obj.has("error")) {
            errorCode = obj.getString("error");
        }
        if(obj.has("error_description")) {
            errorDescription = obj.getString("error_description");
        }
    }

    public PassportError(ErrorInfo error) {
        this(error.getCode(), error.getDescription());
    }

    public PassportError(String errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
        // -1 marks that there is no resource; getErrorDescription reads the resource only when the
        // id is above 0.
        this.errorDescriptionRes = -1;
    }

    public PassportError(String errorCode, int errorDescriptionRes) {
        this.errorCode = errorCode;
        this.errorDescription = null;
        this.errorDescriptionRes = errorDescriptionRes;
    }

    public String getErrorDescription(Context context) {
        if(context != null && errorDescriptionRes > 0) {
            return context.getString(errorDescriptionRes);
        }

        return errorDescription;
    }

    public String getErrorCodeRes(Context context) {
        // The match ignores case, so a code of "psw_not_qualfied" also maps to the localized
        // message; any other code, a null code or a null Context gives null.
        if(context != null && errorCode != null && errorCode.equalsIgnoreCase
                (PWD_NOT_QUALIFIED)) {
            return context.getString(StringRes.PWD_NOT_QUALIFIED);
        }

        return null;
    }

    @Override
    public String toString() {
        return super.toString() + " : server_error_code = " +  errorCode + ", error_description" +
                " = " + errorDescription;
    }
}
