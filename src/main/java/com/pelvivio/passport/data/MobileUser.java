/*
 * Holds a Passport user's profile as read from JSON by Jackson, with plain getters and setters and
 * Java serialization support. Unknown JSON properties are ignored, so extra fields from the server
 * don't make parsing fail.
 */
package com.pelvivio.passport.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Representation for a passport user.
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class MobileUser implements Serializable {
    /**
     * Read from and written to the JSON key emailAddress rather than email.
     */
    @JsonProperty("emailAddress")
    private String email;
    /**
     * Mapped to the JSON key public. It stays true when that key is absent, because the field
     * initializer runs before Jackson sets any property.
     */
    @JsonProperty("public")
    private boolean access = true;
    private String displayName;
    private String enterprisePersonUuid;
    /**
     * A boxed Long, so it stays null when the JSON has no userId. The int sharing fields below
     * fall back to 0 instead.
     */
    private Long userId;
    private String pictureUrl;
    private String firstName;
    private String lastName;
    private int friendSharing;
    private int userSharing;
    private String userType;

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getEnterprisePersonUuid() {
        return enterprisePersonUuid;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getFriendSharing() {
        return friendSharing;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public Long getUserId() {
        return userId;
    }

    public int getUserSharing() {
        return userSharing;
    }

    public String getUserType() { return userType; }

    /**
     * Jackson derives the logical name access from this getter, but the field's JsonProperty
     * annotation makes the serialized key public.
     */
    public boolean isAccess() {
        return access;
    }

    public void setAccess(boolean access) {
        this.access = access;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEnterprisePersonUuid(String enterprisePersonUuid) {
        this.enterprisePersonUuid = enterprisePersonUuid;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFriendSharing(int friendSharing) {
        this.friendSharing = friendSharing;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUserSharing(int userSharing) {
        this.userSharing = userSharing;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
