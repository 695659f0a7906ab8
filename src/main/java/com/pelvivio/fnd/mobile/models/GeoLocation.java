package com.pelvivio.fnd.mobile.models;

import com.pelvivio.consumer.data.network.results.ActiveAddressResult;

/**
 * A place in the search location list: the name shown and the city, state and country it is
 * matched by.
 */
public class GeoLocation {

    private String name;
    private String city;
    private String stateName;
    private String country;

    public GeoLocation() {
    }

    public GeoLocation(ActiveAddressResult address) {
        this.name = address.getName();
        this.city = address.getCity();
        this.stateName = address.getStateName();
        this.country = address.getCountry();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public String getStateName() {
        return stateName;
    }

    public String getCountry() {
        return country;
    }
}
