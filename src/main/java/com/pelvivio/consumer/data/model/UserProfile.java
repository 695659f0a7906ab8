/*
 * Holds the signed-in user's profile as Jackson reads it from JSON: unknown fields are skipped,
 * gender is converted by GenderDeserializer, and the rest are plain strings behind getters and
 * setters. Being Serializable, a whole profile can be written out with Java serialization.
 */
package com.pelvivio.consumer.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.pelvivio.consumer.data.network.convertor.GenderDeserializer;

import java.io.Serializable;

/**
 * The signed-in user's profile as the profile API returns it ("userProfile").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserProfile implements Serializable {

    /**
     * NONE is the fallback for a missing or unrecognised gender, e.g. "female" gives FEMALE but
     * "other" gives NONE.
     */
    public enum Gender {
        NONE, MALE, FEMALE;

        /** "MALE" or "FEMALE" in any case; anything else, and null, is NONE. */
        public static Gender fromString(String value) {
            if ("MALE".equalsIgnoreCase(value)) {
                return MALE;
            }
            if ("FEMALE".equalsIgnoreCase(value)) {
                return FEMALE;
            }
            return NONE;
        }
    }

    /**
     * These stay null when the reply lacks the field.
     */
    private String firstName;
    private String lastName;
    private String email;
    private String avatarUrl;

    /**
     * Starts as NONE, so a reply without a gender leaves NONE rather than null; setGender can
     * still store null.
     */
    @JsonDeserialize(using = GenderDeserializer.class)
    private Gender gender = Gender.NONE;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }
}
