/*
 * Holds a topic name and taxonomy pair and moves it between forms: a JSON object read by
 * setDetails and written by toJsonObject, and an Android Parcel written by writeToParcel and read
 * back through CREATOR. Equality and hashing both use exactly these two strings, null-safe, so
 * topics can serve as keys in hash-based collections.
 */
package com.pelvivio.as3client.domain;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Topic object contains a topic name and its taxonomy
 */
public class Topic extends Asset {
    /**
     * JSON keys shared by setDetails and toJsonObject, so a topic written by one is read back by
     * the other.
     */
    private static final String TOPIC_NAME = "topicName", TOPIC_TAXONOMY = "topicTaxonomy";
    private String topicName;
    private String topicTaxonomy;

    /**
     * Default constructor
     */
    public Topic() {
    }

    /**
     * Constructor initializes topic name and taxonomy
     */
    public Topic(String topicName, String topicTaxonomy) {
        this.topicName = topicName;
        this.topicTaxonomy = topicTaxonomy;
    }

    /**
     * Constructor initializes all fields
     */
    public Topic(JSONObject jsonObject) throws JSONException {
        setDetails(jsonObject);
    }

    /**
     * Reads the two strings in the same order writeToParcel writes them; changing either order
     * swaps name and taxonomy when unparcelling.
     */
    protected Topic(Parcel in) {
        topicName = in.readString();
        topicTaxonomy = in.readString();
    }

    public static final Parcelable.Creator<Topic> CREATOR = new Parcelable.Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel in) {
            return new Topic(in);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };

    /**
     * This method determines if the objects passed are equal to this.
     *
     * @param o Object to compare
     * @return true if objects are considered to be equal; false otherwise
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An instanceof test rather than a class comparison, so an instance of a subclass of Topic
        // can compare equal when both strings match.
        if (!(o instanceof Topic)) {
            return false;
        }

        Topic topic = (Topic) o;

        // Two null names count as equal; a null on only one side makes the topics differ, and the
        // taxonomy check below follows the same rule.
        if (topicName != null) {
            if (!topicName.equals(topic.topicName)) {
                return false;
            }
        } else if (topic.topicName != null) {
            return false;
        }

        if (topicTaxonomy != null) {
            return topicTaxonomy.equals(topic.topicTaxonomy);
        } else return topic.topicTaxonomy == null;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getTopicTaxonomy() {
        return topicTaxonomy;
    }

    @Override
    public int hashCode() {
        // Combines the two hashes as 31 * name + taxonomy, using 0 for null, so topics equal under
        // equals hash alike; with both fields null the result is 0.
        int result = (topicName != null ? topicName.hashCode() : 0);
        result = 31 * result + (topicTaxonomy != null ? topicTaxonomy.hashCode() : 0);
        return result;
    }

    @Override
    public void setDetails(JSONObject jsonObject) throws JSONException {
        // A null object is ignored, and a key that is missing or JSON null leaves the current
        // field value as it is rather than clearing it.
        if (jsonObject == null) {
            return;
        }

        if (jsonObject.has(TOPIC_NAME) && !jsonObject.isNull(TOPIC_NAME)) {
            topicName = jsonObject.getString(TOPIC_NAME);
        }

        if (jsonObject.has(TOPIC_TAXONOMY) && !jsonObject.isNull(TOPIC_TAXONOMY)) {
            topicTaxonomy = jsonObject.getString(TOPIC_TAXONOMY);
        }
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public void setTopicTaxonomy(String topicTaxonomy) {
        this.topicTaxonomy = topicTaxonomy;
    }

    /**
     * This method converts Topic into JSONObject
     *
     * @return Topic JSON representation
     */
    JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();

        // org.json's put drops the key when the value is null, so a null field is simply absent
        // from the output, and setDetails then leaves that field unchanged when reading it back.
        json.put(TOPIC_NAME, topicName);
        json.put(TOPIC_TAXONOMY, topicTaxonomy);

        return json;
    }

    @Override
    public String toString() {
        return "Topic{" +
                "topicName='" + topicName + '\'' +
                ", topicTaxonomy='" + topicTaxonomy + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(topicName);
        dest.writeString(topicTaxonomy);
    }
}
