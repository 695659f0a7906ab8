/*
 * Result payload for a kid save. It carries the saved KidProfile, read from the JSON key Kid, and
 * joins the shared results hierarchy through MobileBaseResults.
 */
package com.pelvivio.consumer.data.network.results;

import com.pelvivio.consumer.data.model.KidProfile;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class KidSaveResult extends MobileBaseResults implements Serializable {

    @JsonProperty("Kid")
    private KidProfile profile;

    public KidProfile getProfile() {
        return profile;
    }

    public void setProfile(KidProfile profile) {
        this.profile = profile;
    }
}
