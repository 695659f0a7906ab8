/*
 * Holds the widgets and rules for one user-info form field and checks the field's text against
 * them. validate() reads the EditText, applies the required or optional rule, then runs the check
 * that matches fieldType, stores the outcome in valid and returns it. Each type check calls a
 * different helper on n, and STRING has no type check. A holder with no EditText always validates
 * as true.
 */
package com.pelvivio.fnd.mobile.activities.account;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelvivio.fnd.mobile.utils.n;

public class UserInfoViewHolder {
    EditText editText;
    RadioGroup radioGroup;
    RadioButton radioFirst;
    RadioButton radioSecond;
    TextView label;
    FIELD_TYPE fieldType;
    boolean valid = true;
    boolean required = false;

    /**
     * Checks the entered text against the field's type; an empty optional field passes.
     */
    public boolean validate() {
        // Reset first, so a failure from an earlier call does not stick once the text is
        // corrected.
        valid = true;


        if (editText != null) {
            // A null getText() is treated as empty text, so the checks below never get null.
            String data = "";

            if (editText.getText() != null) {
                data = editText.getText().toString();
            }


            if (required) {
                // A required field that fails n.b is marked invalid, but the type checks below
                // still run.
                if (n.b(data) == false)
                    valid = false;

            } else {
                // An empty optional field returns true at once and skips every type check.
                if (data.length() == 0)
                    return valid;
            }
            if (fieldType == FIELD_TYPE.NUMERIC
                    && n.f(data) == false)
                valid = false;
            if (fieldType == FIELD_TYPE.EMAIL
                    && n.d(data) == false)
                valid = false;
            if (fieldType == FIELD_TYPE.DATE
                    && n.c(data) == false)
                valid = false;
            if (fieldType == FIELD_TYPE.PHONE
                    && n.g(data) == false)
                valid = false;
            if (fieldType == FIELD_TYPE.US_STATE
                    && n.h(data) == false)
                valid = false;
            if (fieldType == FIELD_TYPE.US_ZIP
                    && n.i(data) == false)
                valid = false;

            // The expiry text must split on "/" into exactly two parts, for example "12/25" gives
            // "12" and "25", which go to n.a; "1225" or "12/" gives one part and is invalid.
            if (fieldType == FIELD_TYPE.EXPDate) {
                String[] strExp = data.split("/");
                if (strExp.length == 2) {
                    if (n.a(strExp[0], strExp[1]) == false)
                        valid = false;
                } else {
                    valid = false;
                }
            }
        }
        return valid;
    }

    public enum FIELD_TYPE {
        STRING, EMAIL, DATE, NUMERIC, PHONE, US_STATE, US_ZIP, EXPDate;
    }

}
