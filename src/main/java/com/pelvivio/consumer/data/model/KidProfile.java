/*
 * Child profile data bound by Jackson, whose identity is its id alone: equals and hashCode both
 * look only at id, so profiles differing in every other field still match. copy builds a separate
 * profile, and setColor normalizes color input to a bare 3- or 6-digit hex string or null.
 */
package com.pelvivio.consumer.data.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@JsonIgnoreProperties(ignoreUnknown = true)
public class KidProfile implements Serializable {

    public enum Gender {
        MALE,
        FEMALE
    }

    /**
     * Bare hex color without '#': exactly 3 or 6 hex digits in either case, e.g. 'fa0' or
     * 'FFAA00'.
     */
    private static final String HEX_COLOR_PATTERN = "^([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$";
    private static final char POUND_SIGN = '#';

    /**
     * A null age is left out when Jackson serializes the profile, as are null id and interests
     * below.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Integer age;

    private String color;

    private Gender gender;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Long id;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private List<KidsInterest> interests;

    private String nickname;

    public KidProfile() {
    }

    public KidProfile copy() {
        KidProfile kidProfile = new KidProfile();
        kidProfile.setId(id);
        kidProfile.setNickname(nickname);
        kidProfile.setAge(age);
        kidProfile.setColor(color);
        kidProfile.setGender(gender);
        // A null or empty interest list is not copied, so the copy's interests stay null in both
        // cases; otherwise the list is new but its elements are shared.
        if (interests != null && !interests.isEmpty()) {
            kidProfile.setInterests(new ArrayList<>(interests));
        }

        return kidProfile;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        KidProfile kidProfile = (KidProfile) o;

        // Two profiles that both have a null id count as equal.
        return !(id != null ? !id.equals(kidProfile.id) : kidProfile.id != null);

    }

    public Integer getAge() {
        return age;
    }

    public String getColor() {
        return color;
    }

    public Gender getGender() {
        return gender;
    }

    public Long getId() {
        return id;
    }

    public List<KidsInterest> getInterests() {
        return interests;
    }

    public String getNickname() {
        return nickname;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public void setColor(String color) {

        // Null or empty input clears the color, which also keeps chars[0] below from indexing an
        // empty array.
        if (TextUtils.isEmpty(color)) {
            this.color = null;
            return;
        }
        char[] chars = color.toCharArray();

        // One leading '#' is stripped, so '#FFAA00' is stored as 'FFAA00'; '#' alone leaves an
        // empty string, which fails the pattern and stores null.
        if (chars[0] == POUND_SIGN) {
            color = color.substring(1);
        }

        Pattern pattern = Pattern.compile(HEX_COLOR_PATTERN);
        Matcher matcher = pattern.matcher(color);
        // Input failing the pattern, such as five digits 'FFAA0', stores null rather than keeping
        // the previous color.
        if (matcher.matches()) {
            this.color = color;
        } else {
            this.color = null;
        }
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInterests(List<KidsInterest> interests) {
        this.interests = interests;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public String toString() {
        return "KidProfile{" +
                "id=" + id +
                ", age=" + age +
                ", gender=" + gender +
                ", interests=" + interests +
                ", nickname='" + nickname + '\'' +
                ", color='" + color + '\'' +
                '}';
    }
}
