/*
 * Stored-card record read from JSON, with a nested billing Address and a CardType enum. Unknown
 * top-level keys are ignored. expirationDate is parsed by CreditCardDateDeserializer, so an
 * unparseable date leaves it null. Both the record and Address implement Serializable, so a whole
 * card can go through Java serialization. CardType.valueOfCardNumber sorts a card number into a
 * brand by its leading digits.
 */
package com.pelvivio.consumer.data.network.model;

import android.text.TextUtils;

import com.pelvivio.consumer.data.network.convertor.CreditCardDateDeserializer;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;
import java.util.Date;

/**
 * ignoreUnknown covers this class only; Address has no such annotation, so unknown keys inside the
 * address object follow the mapper's own settings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreditCardOnFile implements Serializable {
    private String accountId;
    public String getAccountId() {
        return accountId;
    }

    private boolean primary;
    public boolean isPrimary() {
        return primary;
    }

    /**
     * By default Jackson matches enum constants by name, so the JSON must hold values such as
     * "VISA" or "MASTER_CARD".
     */
    private CardType cardType;
    public CardType getCardType() {
        return cardType;
    }

    private String accountHolderName;
    public String getAccountHolderName() {
        return accountHolderName;
    }

    private String lastFourDigits;
    public String getLastFourDigits() {
        return lastFourDigits;
    }

    private Address address;
    public Address getAddress() {
        return address;
    }

    /**
     * Expects "M/d/yy" text read as midnight UTC.
     */
    @JsonDeserialize(using = CreditCardDateDeserializer.class)
    private Date expirationDate;
    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setAccountHolderName(String accountHolderName) {
        this.accountHolderName = accountHolderName;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setLastFourDigits(String lastFourDigits) {
        this.lastFourDigits = lastFourDigits;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    @Override
    public String toString() {
        return "CreditCardOnFile{" +
                "expirationDate=" + expirationDate +
                ", accountId='" + accountId + '\'' +
                ", primary=" + primary +
                ", lastFourDigits='" + lastFourDigits + '\'' +
                ", cardType=" + cardType +
                ", accountHolderName='" + accountHolderName + '\'' +
                ", address=" + address +
                '}';
    }

    /**
     * Billing address. It must be Serializable because the enclosing Serializable record holds it
     * in a field.
     */
    public static class Address implements Serializable {
        private String city;
        public String getCity() {
            return city;
        }

        private String country;
        public String getCountry() {
            return country;
        }

        private String line1;
        public String getLine1() {
            return line1;
        }

        private String line2;
        public String getLine2() {
            return line2;
        }

        private String postalCode;
        public String getPostalCode() {
            return postalCode;
        }

        private String stateProvince;
        public String getStateProvince() {
            return stateProvince;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setLine1(String line1) {
            this.line1 = line1;
        }

        public void setLine2(String line2) {
            this.line2 = line2;
        }

        public void setPostalCode(String postalCode) {
            this.postalCode = postalCode;
        }

        public void setStateProvince(String stateProvince) {
            this.stateProvince = stateProvince;
        }

        @Override
        public String toString() {
            return "Address{" +
                    "stateProvince='" + stateProvince + '\'' +
                    ", postalCode='" + postalCode + '\'' +
                    ", line1='" + line1 + '\'' +
                    ", line2='" + line2 + '\'' +
                    ", city='" + city + '\'' +
                    ", country='" + country + '\'' +
                    '}';
        }
    }

    public enum CardType {
        VISA,
        AMEX,
        MASTER_CARD,
        DISCOVER,
        OTHER;

        /**
         * Prefixes compared against the start of the card number by valueOfCardNumber.
         */
        private static final String START_VISA_4 = "4";
        private static final String START_AMEX_34 = "34";
        private static final String START_AMEX_37 = "37";
        private static final String START_MASTER_CARD_5 = "5";
        private static final String START_DISCOVER_6011 = "6011";

        /**
         * Determine the card <Code>CardType</Code> for the card number
         *
         * @param creditCardNumber the card number to identify
         * @return the <code>CardType</code>, or <code>OTHER</code> if it can not be determined
         */
        public static CardType valueOfCardNumber(String creditCardNumber) {
            // Only prefixes are compared, with no length or checksum test. For example "4…" gives
            // VISA, "34…" or "37…" gives AMEX, "5…" gives MASTER_CARD and "6011…" gives DISCOVER,
            // while "65…" or "30…" fall through to OTHER.
            if (TextUtils.isEmpty(creditCardNumber)) return CardType.OTHER;
            if (creditCardNumber.startsWith(START_VISA_4)) {
                return VISA;
            } else if (creditCardNumber.startsWith(START_AMEX_34) || creditCardNumber.startsWith(START_AMEX_37)) {
                return AMEX;
            } else if (creditCardNumber.startsWith(START_MASTER_CARD_5)) {
                return MASTER_CARD;
            } else if (creditCardNumber.startsWith(START_DISCOVER_6011)) {
                return DISCOVER;
            } else {
                return OTHER;
            }
        }
    }

}
