/*
 * A mutable Serializable wrapper around one MobileUser, read and written through its getter and
 * setter; the value stays null until set.
 */
package com.pelvivio.passport2.service.resp;

import com.pelvivio.passport.data.MobileUser;

import java.io.Serializable;

public class MobileUserResults implements Serializable {
    private MobileUser mobileUser;

    public MobileUser getMobileUser() {
        return mobileUser;
    }

    public void setMobileUser(MobileUser mobileUser) {
        this.mobileUser = mobileUser;
    }
}
