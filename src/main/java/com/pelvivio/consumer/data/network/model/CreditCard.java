/*
 * Card details object that serializes itself to JSON through Jsonable.json(). Each String property
 * carries NON_NULL, so unset fields are left out of the output, while primary is always written.
 * The expiry parts and hours-until-expiry are kept as plain strings with no parsing or range
 * checks. Instances are filled through setters, or by Jackson through the public no-argument
 * constructor.
 */
package com.pelvivio.consumer.data.network.model;

import com.fasterxml.jackson.annotation.JsonInclude;

public class CreditCard extends Jsonable {

    /**
     * Jackson needs this no-argument constructor to build instances when reading JSON.
     */
    public CreditCard() { }

    /**
     * NON_NULL applies to each property separately: a null cardType is left out of json() output
     * rather than written as null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String cardType;

    public String getCardType() {
        return cardType;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String ciphertext;

    public String getCiphertext() {
        return ciphertext;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String city;

    public String getCity() {
        return city;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String expMonth;

    public String getExpMonth() {
        return expMonth;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String expYear;

    public String getExpYear() {
        return expYear;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String exponent;

    public String getExponent() {
        return exponent;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String firstName;

    public String getFirstName() {
        return firstName;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String hoursUntilExpiry;

    public String getHoursUntilExpiry() {
        return hoursUntilExpiry;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String last4Digits;

    public String getLast4Digits() {
        return last4Digits;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String lastName;

    /**
     * Returns "" instead of null. Jackson reads the value through this getter, so a null lastName
     * is serialized as "lastName":"" rather than being omitted, despite NON_NULL.
     */
    public String getLastName() {
        return lastName != null ? lastName : "";
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String modulus;

    public String getModulus() {
        return modulus;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String postalCode;

    public String getPostalCode() {
        return postalCode;
    }

    /**
     * A primitive with no inclusion rule: it defaults to false and appears in the JSON every time.
     */
    private boolean primary;

    public boolean isPrimary() {
        return primary;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String state;

    public String getState() {
        return state;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String streetAddress;

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCiphertext(String ciphertext) {
        this.ciphertext = ciphertext;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setExpMonth(String expMonth) {
        this.expMonth = expMonth;
    }

    public void setExpYear(String expYear) {
        this.expYear = expYear;
    }

    public void setExponent(String exponent) {
        this.exponent = exponent;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setHoursUntilExpiry(String hoursUntilExpiry) {
        this.hoursUntilExpiry = hoursUntilExpiry;
    }

    public void setLast4Digits(String last4Digits) {
        this.last4Digits = last4Digits;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setModulus(String modulus) {
        this.modulus = modulus;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    @Override
    public String toString() {
        // Reads fields directly, so lastName prints as null here even where getLastName would
        // return an empty string; all fifteen fields are listed.
        return "CreditCard{" +
                "primary=" + primary +
                ", cardType='" + cardType + '\'' +
                ", last4Digits='" + last4Digits + '\'' +
                ", expMonth='" + expMonth + '\'' +
                ", expYear='" + expYear + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", streetAddress='" + streetAddress + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                ", postalCode='" + postalCode + '\'' +
                ", ciphertext='" + ciphertext + '\'' +
                ", modulus='" + modulus + '\'' +
                ", exponent='" + exponent + '\'' +
                ", hoursUntilExpiry='" + hoursUntilExpiry + '\'' +
                '}';
    }
}
