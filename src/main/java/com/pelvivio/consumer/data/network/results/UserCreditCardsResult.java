/*
 * Carries the user's cards on file as a response result; Jackson fills the card list from the JSON
 * property "cardsOnFile", and the plain getter and setter expose it.
 */
package com.pelvivio.consumer.data.network.results;

import com.pelvivio.consumer.data.network.model.CreditCardOnFile;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Wrapper for the user's list of credit cards on file.
 */
public class UserCreditCardsResult extends MobileBaseResults {

    @JsonProperty("cardsOnFile")
    private List<CreditCardOnFile> creditCardList;

    public List<CreditCardOnFile> getCreditCardList() {
        return creditCardList;
    }

    public void setCreditCardList(List<CreditCardOnFile> creditCardList) {
        this.creditCardList = creditCardList;
    }
}
