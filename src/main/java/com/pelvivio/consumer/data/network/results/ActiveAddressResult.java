package com.pelvivio.consumer.data.network.results;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One place found for a location search: a display name, its coordinates and, when known, the
 * city, state and country it lies in.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ActiveAddressResult implements Serializable {

    private String name;
    private double latitude;
    private double longitude;
    private String city;
    private String stateName;
    private String country;

    public ActiveAddressResult() {
    }

    public ActiveAddressResult(String name, double latitude, double longitude) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Without a name, builds one from the non-empty city, state and country joined with ", ",
     * e.g. "Austin, TX, US"; with none of them the name stays empty.
     */
    public void populateName() {
        if (!TextUtils.isEmpty(name)) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (String part : new String[] {city, stateName, country}) {
            if (!TextUtils.isEmpty(part)) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(part);
            }
        }
        name = builder.toString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
