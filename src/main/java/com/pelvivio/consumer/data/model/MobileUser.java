/*
 * Plain user record bound from and to JSON by Jackson, ignoring unknown keys; it has no logic
 * beyond getters and setters, and userId is a boxed Long so a missing id stays null rather than 0.
 */
package com.pelvivio.consumer.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MobileUser implements Serializable {

    private String displayName;

    private String firstName;

    /**
     * The sharing fields are primitive ints, so an absent value reads as 0.
     */
    private int friendSharing;

    private String lastName;

    private String pictureUrl;

    private Long userId;

    private int userSharing;

    /**
     * Mapped to the JSON key 'public', which cannot be a Java field name; it defaults to true when
     * the JSON leaves it out.
     */
    @JsonProperty("public")
    private boolean access = true;

    public String getDisplayName() {
        return displayName;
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

    public boolean isAccess() {
        return access;
    }

    public void setAccess(boolean access) {
        this.access = access;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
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
}
