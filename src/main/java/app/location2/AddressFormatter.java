/*
 * Static helpers for address text: getFriendlyLocation turns an Android Address into a
 * comma-separated place line, and isDuplicate checks whether an ActiveAddressResult matches any
 * entry of a list, either by name or by a joined city, state and country key built by
 * buildLocationString. No state is kept between calls.
 */
package app.location2;

import android.location.Address;
import android.text.TextUtils;
import android.util.Log;

import com.pelvivio.consumer.data.network.results.ActiveAddressResult;

import java.util.List;

public abstract class AddressFormatter {

    private static final String TAG = "a";

    public static String getFriendlyLocation(Address address, boolean overrideCountryCheck) {
        String friendlyLoc = "";

        if (address != null) {

            // Logs the whole address at warning level on every non-null call.
            Log.w(TAG, " getActiveFriendlyLocation invoked with address == (\"" + address + "\")");

            String countryCode = address.getCountryCode();

            // Unless overrideCountryCheck is set, only the exact code US yields text; any other or
            // empty code returns the empty string. Example: locality Austin, admin area Texas,
            // code US gives "Austin, Texas, US"; with no locality it gives "Texas, US".
            if (overrideCountryCheck
                    || (!TextUtils.isEmpty(countryCode) && countryCode
                            .equals("US"))) {

                /* concatenate available address parts into a physical address */
                if (!TextUtils.isEmpty(address.getLocality())) {
                    friendlyLoc += address.getLocality();
                }
                if (!TextUtils.isEmpty(address.getAdminArea())) {
                    if (!TextUtils.isEmpty(friendlyLoc)) {
                        friendlyLoc += ", " + address.getAdminArea();
                    } else {
                        friendlyLoc += address.getAdminArea();
                    }
                }
                if (!TextUtils.isEmpty(countryCode)) {
                    if (!TextUtils.isEmpty(friendlyLoc)) {
                        friendlyLoc += ", " + countryCode;
                    } else {
                        friendlyLoc += countryCode;
                    }
                }

            }
        }
        return friendlyLoc;
    }

    public static boolean isDuplicate(List<ActiveAddressResult> addresses, ActiveAddressResult address) {

        boolean foundDuplicate = false;

        if(addresses != null && address != null ) {
            String addressStr = buildLocationString(address.getCity(), address.getStateName(), address.getCountry());

            // Every entry is checked with no early exit, and one match is enough. Names match when
            // non-empty and equal, or when both are null, so two empty names fall through to the
            // location key.
            for (ActiveAddressResult foundAddress : addresses) {
                if (!TextUtils.isEmpty(address.getName()) && address.getName()
                        .equals(foundAddress.getName())
                        || (address.getName() == null && foundAddress.getName() == null)) {
                    foundDuplicate = true;
                } else if (!TextUtils.isEmpty(addressStr) && addressStr
                        .equals(buildLocationString(foundAddress.getCity(), foundAddress.getStateName(),
                                foundAddress.getCountry()))) {
                    foundDuplicate = true;
                }
            }
        }

        return foundDuplicate;
    }

    private static String buildLocationString(String city, String state, String country) {
        // Parts are joined with no separator, so Austin, TX, US gives "AustinTXUS"; empty or null
        // parts are skipped, and an all-empty result never counts as a match in isDuplicate.
        String addressStr = "";
        if (!TextUtils.isEmpty(city)) {
            addressStr += city;
        }
        if (!TextUtils.isEmpty(state)) {
            addressStr += state;
        }
        if (!TextUtils.isEmpty(country)) {
            addressStr += country;
        }
        return addressStr;
    }
}
