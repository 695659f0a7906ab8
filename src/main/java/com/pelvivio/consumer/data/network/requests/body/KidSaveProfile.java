/*
 * Request body for saving one kid profile, serialized with Jackson. Null age, id and interests are
 * left out of the JSON, while color, gender and nickname are always written, as null when unset.
 * Unknown keys in incoming JSON are ignored when reading. Gender is sent as the enum name MALE or
 * FEMALE.
 */
package com.pelvivio.consumer.data.network.requests.body;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(
    ignoreUnknown = true
)
public class KidSaveProfile implements Serializable {

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Integer age;
    /**
     * This field has no NON_NULL rule, so an unset color is sent as an explicit null; the same
     * holds for gender and nickname.
     */
    private String color;
    private Gender gender;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Long id;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private List<String> interests;
    private String nickname;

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

    public List<String> getInterests() {
        return interests;
    }

    public String getNickname() {
        return nickname;
    }


    public void setAge(Integer age) {
        this.age = age;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInterests(List<String> interests) {
        this.interests = interests;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public String toString() {
        // The output is labelled KidProfile; nickname and color are quoted, and id, age, gender
        // and the interest list are printed raw.
        return "KidProfile{" +
                "id=" + id +
                ", age=" + age +
                ", gender=" + gender +
                ", interests=" + interests +
                ", nickname='" + nickname + '\'' +
                ", color='" + color + '\'' +
                '}';
    }

    /**
     * Jackson's default enum handling writes the constant name, so renaming a constant changes the
     * value sent.
     */
    public enum Gender {
        MALE,
        FEMALE
    }
}
