/*
 * Result payload carrying one MobileUser, Serializable through MobileBaseResults. The field is
 * unannotated, so the JSON key is mobileUser under default naming.
 */
package com.pelvivio.consumer.data.network.results;

import com.pelvivio.consumer.data.model.MobileUser;

public class MobileUserResults extends MobileBaseResults {
    private MobileUser mobileUser;

    public MobileUser getMobileUser() {
        return mobileUser;
    }

    public void setMobileUser(MobileUser mobileUser) {
        this.mobileUser = mobileUser;
    }
}
