/*
 * Result payload for a list of kid profiles. The list arrives nested in an object whose kids key
 * holds the array.
 */
package com.pelvivio.consumer.data.network.results;

import com.pelvivio.consumer.data.model.KidProfile;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class KidsResult extends MobileBaseResults implements Serializable {

    /**
     * This field is unannotated, so under Jackson's default naming it reads the key kidsList,
     * taken from the getter.
     */
    private KidsList kidsList;

    public KidsList getKidsList() {
        return kidsList;
    }

    public void setKidsList(KidsList kidsList) {
        this.kidsList = kidsList;
    }


    public static class KidsList  implements Serializable {

        /**
         * The inner JSON key is kids, even though the field is named kidsList.
         */
        @JsonProperty("kids")
        private List<KidProfile> kidsList;

        public List<KidProfile> getKidsList() {
            return kidsList;
        }

        public void setKidsList(List<KidProfile> kidsList) {
            this.kidsList = kidsList;
        }


    }


}
