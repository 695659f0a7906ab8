/*
 * Result payload holding the list of kid interests, reached through two levels of JSON: the
 * InterestList object, then the interests array inside it.
 */
package com.pelvivio.consumer.data.network.results;

import android.content.Context;

import com.pelvivio.consumer.data.model.KidsInterest;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class KidsInterestsResult extends MobileBaseResults  {
    private static final String CACHE_KID_INTERESTS = "kid_interests.data";
    private static final String LOGTAG = "KidsInterestsResult";

    public static KidsInterestsResult restore(Context context) {
        return null;
    }

    /**
     * The outer key is capitalised InterestList, while the nested list key is lower-case
     * interests, and both must match the server exactly.
     */
    @JsonProperty("InterestList")
    private InterestList interestList;

    public InterestList getInterestList() {
        return interestList;
    }


    public void setInterestList(InterestList interestList) {
        this.interestList = interestList;
    }

    public void save(Context context) {
    }

    /**
     * Declared Serializable itself, while the outer result is Serializable only through
     * MobileBaseResults.
     */
    public static class InterestList implements Serializable {
        @JsonProperty("interests")
        private List<KidsInterest> interests;

        public List<KidsInterest> getInterests() {
            return interests;
        }

        public void setInterests(List<KidsInterest> interests) {
            this.interests = interests;
        }


    }

}
