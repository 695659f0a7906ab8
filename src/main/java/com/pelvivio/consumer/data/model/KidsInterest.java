/*
 * Interest entry bound by Jackson with unknown keys ignored. equals and hashCode use the same four
 * fields, id, name, subTopic and searchText, so sub2Topic never affects equality and interests
 * differing only there count as the same in sets and maps.
 */
package com.pelvivio.consumer.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class KidsInterest implements Serializable {

    private long id;

    private String name;

    private String searchText;

    private String subTopic;

    private String sub2Topic;

    public KidsInterest() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        KidsInterest that = (KidsInterest) o;

        if (id != that.id) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (subTopic != null ? !subTopic.equals(that.subTopic) : that.subTopic != null)
            return false;
        // String fields are compared null-safely: both null is a match, one null is a mismatch.
        return !(searchText != null ? !searchText.equals(that.searchText) : that.searchText != null);

    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSearchText() {
        return searchText;
    }

    public String getSub2Topic() {
        return sub2Topic;
    }

    public String getSubTopic() {
        return subTopic;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low halves, so id 1 gives 1 and
        // id 2^32 also gives 1, then mixes in each string hash with 31, using 0 for null.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (subTopic != null ? subTopic.hashCode() : 0);
        result = 31 * result + (searchText != null ? searchText.hashCode() : 0);
        return result;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setSub2Topic(String sub2Topic) {
        this.sub2Topic = sub2Topic;
    }

    public void setSubTopic(String subTopic) {
        this.subTopic = subTopic;
    }

    @Override
    public String toString() {
        return "KidsInterest{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", subTopic='" + subTopic + '\'' +
                ", searchText='" + searchText + '\'' +
                ", sub2Topic='" + sub2Topic + '\'' +
                '}';
    }
}
