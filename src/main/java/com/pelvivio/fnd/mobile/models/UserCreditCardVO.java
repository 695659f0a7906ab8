/*
 * Turns a server card record into a serializable view object for the app's screens. The
 * constructor copies the id, type name, stored digits and primary flag, then splits the holder
 * name, reads the expiry date into year and month strings, and flattens the billing address.
 * cardType() and last4() derive display values from the stored fields. The builder methods change
 * fields only for non-null input, so a null name, date or address leaves those fields null.
 */
package com.pelvivio.fnd.mobile.models;

import android.text.TextUtils;

import com.pelvivio.consumer.data.network.model.CreditCardOnFile;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class UserCreditCardVO implements Serializable {

    private String accountId;
    private String cardNumber;
    private String firstName;
    private String lastName;
    private String billingStreetAddress;
    private String billingCity;
    private String billingState;
    private String billingPostalCode;
    private boolean primary;

    private String expDateYear;
    private String expDateMonth;
    private String cipherText;
    private String modulus;
    private String exponent;
    private String hoursUntilExpiry;
    private static final int LAST4_LENGTH = 4;

    private String cardTypeString;

    /**
     * The card number field receives only the record's last four digits, never a full number.
     */
    public UserCreditCardVO(CreditCardOnFile creditCardOnFile) {
        this.setAccountId(creditCardOnFile.getAccountId());
        this.setCardTypeString(creditCardOnFile.getCardType().name());
        this.setCardNumber(creditCardOnFile.getLastFourDigits());
        this.setPrimary(creditCardOnFile.isPrimary());
        this.buildAllNameFromHoldName(creditCardOnFile.getAccountHolderName());
        this.buildExpiryYearAndMonth(creditCardOnFile.getExpirationDate());
        this.buildBillAddress(creditCardOnFile.getAddress());
    }

    /**
     * Splits on single spaces: "Ann Marie Lee" gives first name "Ann" and last name "Marie Lee". A
     * name with no space, or one that begins with a space (indexOf returns 0), becomes the whole
     * first name with an empty last name.
     */
    public void buildAllNameFromHoldName(String allName) {

        if (allName != null && allName.indexOf(" ") > 0) {
            String[] names = allName.split(" ");
            if (names.length > 0) {
                firstName = names[0];
            }
            // Cleared before the loop, so a name whose split yields only one piece still ends with
            // an empty last name.
            lastName = "";
            if (names.length > 1) {
                for (int k = 1; k < names.length; k++) {
                    if (k == 1) {
                        lastName = names[k];
                    } else {
                        // Later pieces are rejoined with one space; consecutive spaces in the
                        // input leave empty pieces, so "A  B" gives last name " B".
                        lastName = lastName + " " + names[k];
                    }
                }
            }

        } else if (allName != null) {
            firstName = allName;
            lastName = "";
        }

    }

    public void buildBillAddress(CreditCardOnFile.Address address) {
        if(address != null) {
            StringBuilder streetAddressBuilder = new StringBuilder();
            boolean isAddLine1 = false;

            if (!TextUtils.isEmpty(address.getLine1())) {
                streetAddressBuilder.append(address.getLine1());
                isAddLine1 = true;
            }

            if (!TextUtils.isEmpty(address.getLine2())) {
                if (isAddLine1) {
                    streetAddressBuilder.append(" ");
                }
                streetAddressBuilder.append(address.getLine2());

            }

            billingStreetAddress = streetAddressBuilder.toString();

            // City, state and postal code are overwritten only with non-empty values; otherwise
            // they keep their prior value.
            if (!TextUtils.isEmpty(address.getCity())) {
                billingCity = address.getCity();
            }

            if (!TextUtils.isEmpty(address.getStateProvince())) {
                billingState = address.getStateProvince();
            }

            if (!TextUtils.isEmpty(address.getPostalCode())) {
                billingPostalCode = address.getPostalCode();
            }
        }
    }

    public void buildExpiryYearAndMonth(Date expirationDate) {
        if (expirationDate != null) {
            // Uses the device's default time zone and locale, so the year and month follow local
            // time.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(expirationDate);
            expDateYear = calendar.get(Calendar.YEAR) + "";
            // Calendar months start at zero, hence the +1: a date in March gives MONTH 2 and the
            // string "3", with no leading zero.
            expDateMonth = (calendar.get(Calendar.MONTH) + 1) + "";
        }
    }


    /**
     * A non-empty stored type name wins; only otherwise is the type guessed from the number's
     * leading digits.
     */
    public String cardType() {
        if (cardTypeString != null && cardTypeString.length() > 0) {
            return cardTypeString;
        } else {
            return cardTypeForNumber(cardNumber);
        }
    }

    public String cardTypeForNumber(String number) {
        String cardType = "OTHER";

        // Order of checks matters: "34" and "37" are tested before "5", and any number matching no
        // prefix stays "OTHER".
        if (number.startsWith("4")) {
            cardType = "VISA";
        } else if (number.startsWith("34") || number.startsWith("37")) {
            cardType = "AMEX";
        } else if (number.startsWith("5")) {
            cardType = "MASTER_CARD";
        } else if (number.startsWith("6011")) {
            cardType = "DISCOVER";
        }
        return cardType;
    }

    /**
     * Returns the last four characters when longer, the number itself when exactly four long, and
     * null when shorter or null; for example "4111111111111111" gives "1111".
     */
    public String last4() {
        if (cardNumber != null) {
            if (cardNumber.length() > LAST4_LENGTH) {
                return cardNumber.substring(cardNumber.length() - LAST4_LENGTH);
            } else if (cardNumber.length() == LAST4_LENGTH) {
                return cardNumber;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public String getAccountId() {
        return accountId;
    }

    private void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    private void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getBillingStreetAddress() {
        return billingStreetAddress;
    }

    public String getBillingCity() {
        return billingCity;
    }

    public String getBillingState() {
        return billingState;
    }

    public String getBillingPostalCode() {
        return billingPostalCode;
    }

    public boolean isPrimary() {
        return primary;
    }

    private void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public String getExpDateYear() {
        return expDateYear;
    }

    public String getExpDateMonth() {
        return expDateMonth;
    }

    public String getCipherText() {
        return cipherText;
    }

    public String getModulus() {
        return modulus;
    }

    public String getExponent() {
        return exponent;
    }

    public String getHoursUntilExpiry() {
        return hoursUntilExpiry;
    }

    public String getCardTypeString() {
        return cardTypeString;
    }

    public void setCardTypeString(String cardTypeString) {
        this.cardTypeString = cardTypeString;
    }
}
