package com.pelvivio.consumer.data.network.results;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One place found by an address search: its display name, coordinates and the city, state and
 * country parts. Read from the address validator's JSON by its property names, or built from a
 * platform Geocoder address.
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
     * A result without a name is named from its non-empty city, state and country joined with
     * ", ", e.g. "Austin, TX, US"; with none of them the name stays empty.
     */
    public void populateName() {
        if (!TextUtils.isEmpty(name)) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (String part : new String[]{city, stateName, country}) {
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

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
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
