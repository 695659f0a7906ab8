/*
 * Response shape for a public-key token: a single token object with a modulus, an exponent and the
 * hours until expiry. It extends no results base class and stands alone as a serializable bean.
 */
package com.pelvivio.consumer.data.network.results;

import java.io.Serializable;

public class PublicKeyTokenResult implements Serializable {

    private Token token;

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    /**
     * All three values stay as the strings received, so callers must parse hoursUntilExpiry and
     * the key parts themselves. Nothing here checks that any of them is present.
     */
    public static class Token implements Serializable {
        private String exponent;
        private String hoursUntilExpiry;
        private String modulus;

        public String getExponent() {
            return exponent;
        }

        public String getHoursUntilExpiry() {
            return hoursUntilExpiry;
        }

        public String getModulus() {
            return modulus;
        }


        public void setExponent(String exponent) {
            this.exponent = exponent;
        }

        public void setHoursUntilExpiry(String hoursUntilExpiry) {
            this.hoursUntilExpiry = hoursUntilExpiry;
        }

        public void setModulus(String modulus) {
            this.modulus = modulus;
        }

        /**
         * Prints the modulus first, then the exponent and the expiry, each quoted, so an unset
         * value shows as 'null'.
         */
        @Override
        public String toString() {
            return "Token{" +
                    "modulus='" + modulus + '\'' +
                    ", exponent='" + exponent + '\'' +
                    ", hoursUntilExpiry='" + hoursUntilExpiry + '\'' +
                    '}';
        }
    }
}
