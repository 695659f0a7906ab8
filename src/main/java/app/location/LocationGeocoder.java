/*
 * Turns the device's current position into an address and keeps it briefly. locateCurrentAddress
 * gets a fix from LocationFetcher with a 3000 ms wait, and requestGeocode sends its coordinates to
 * GeoCodeApi. A non-empty first result is written with a timestamp to the default
 * SharedPreferences, where getCachedAddress treats it as valid for one hour. searchLocations runs
 * a separate text search and wraps each hit as a GeoLocation. Callbacks may be null, which
 * requestAddressIfMissing uses to refill the cache without a listener.
 */
package app.location;

import android.Manifest;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import resources.AppStrings;

import com.pelvivio.consumer.data.network.GeoCodeApi;
import com.pelvivio.consumer.data.network.results.ActiveAddressResult;
import com.pelvivio.consumer.data.network.results.GoogleGeoCodeResult;
import com.pelvivio.fnd.mobile.ActiveAndroidApplication;
import com.pelvivio.fnd.mobile.models.GeoLocation;

import permissions.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

import requests.SearchCallbacks;

public class LocationGeocoder {

    /**
     * Resolved once when the class loads, so the application instance and its resources must
     * already exist by then.
     */
    public static final String unknownAddress = ActiveAndroidApplication.getInstance().getResources().getString(AppStrings.unknown_address);
    /**
     * Holds the fix most recently passed to reverse geocoding.
     */
    private static Location lastLocation;

    private void requestGeocode(final Location location, final AddressCallback callback) {
        GeoCodeApi api = new GeoCodeApi();
        api.buildCoordinateRequest(ActiveAndroidApplication.getAppComponent().getRequestQueue(), new SearchCallbacks.ResultListener<GoogleGeoCodeResult>() {
            @Override
            public void onResult(GoogleGeoCodeResult result) {
                String address = "";
                // An OK status with a results list counts as success even if the list is empty;
                // the callback then receives an empty address and nothing is cached.
                if (GoogleGeoCodeResult.StatusCode.OK.equals(result.getStatus()) && result.getResults() != null) {

                    address = result.getResults().size() > 0 ?
                            result.getResults().get(0).getAddress() : "";
                    // Cached before the callback, which reads the cached address.
                    if (!TextUtils.isEmpty(address)) {
                        cacheAddress(address);
                    }

                    if (callback != null) {
                        callback.onAddress(address);
                    }
                } else {
                    // The service's own error text replaces this default when present.
                    String message = "Can not get geo code from google";
                    if (!TextUtils.isEmpty(result.getErrorMessage())) {
                        message = result.getErrorMessage();
                    }
                    if (callback != null) {
                        callback.onFailure(new Exception(message));
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        }, location.getLatitude(), location.getLongitude());
    }

    public static String getCachedAddress() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ActiveAndroidApplication.getInstance());
        // A stored time of 0, written by cacheAddress for an empty address, marks the cache as
        // cleared.
        long cachedLocationTime = preferences.getLong("PREFERENCE_CACHED_LOCATION_TIME", 0);
        if (cachedLocationTime <= 0) {
            return "";
        }

        // 3600000 ms is one hour: for an address cached at time t, a read at t+1800000 returns it,
        // and a read at t+3600000 returns the empty string.
        if (System.currentTimeMillis() - cachedLocationTime < 3600000) {
            return preferences.getString("PREFERENCE_CACHED_LOCATION", "");
        }
        return "";
    }

    public static void requestAddressIfMissing() {
        if (TextUtils.isEmpty(getCachedAddress())) {
            // Runs only with fine location permission; the null callback means the fetched address
            // only refills the cache.
            if (PermissionHelper.hasPermission(ActiveAndroidApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                LocationGeocoder locationGeocoder = new LocationGeocoder();
                locationGeocoder.locateCurrentAddress(null);
            }
        }
    }

    public static void cacheAddress(String address) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ActiveAndroidApplication.getInstance());
        SharedPreferences.Editor editor = preferences.edit();
        // An empty or null address clears both entries, so getCachedAddress reports nothing.
        if (TextUtils.isEmpty(address)) {
            editor.putLong("PREFERENCE_CACHED_LOCATION_TIME", 0);
            editor.putString("PREFERENCE_CACHED_LOCATION", "");
        } else {
            editor.putLong("PREFERENCE_CACHED_LOCATION_TIME", System.currentTimeMillis());
            editor.putString("PREFERENCE_CACHED_LOCATION", address);
        }
        // apply writes to disk asynchronously, but the in-memory preferences already hold the new
        // values for the next read.
        editor.apply();
    }

    public void searchLocations(String address, final LocationsCallback callback) {
        GeoCodeApi api = new GeoCodeApi();
        api.search(ActiveAndroidApplication.getAppComponent().getRequestQueue(), ActiveAndroidApplication.getInstance(), address, new SearchCallbacks.ResultListener<List<ActiveAddressResult>>() {
            @Override
            public void onResult(List<ActiveAddressResult> activeAddressResultList) {
                if (callback != null) {
                    // A null list is a failure, while an empty list is delivered as an empty
                    // result; the order of the hits is kept.
                    if (activeAddressResultList != null) {
                        List<GeoLocation> locations = new ArrayList<>();
                        for (ActiveAddressResult addressResult : activeAddressResultList) {
                            locations.add(new GeoLocation(addressResult));
                        }
                        callback.onLocations(locations);
                    } else {
                        callback.onFailure(new Exception("Can not get locations"));
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    public void locateCurrentAddress(final AddressCallback callback) {
        LocationFetcher locationFetcher = new LocationFetcher();
        // The fetcher may call back later from its timer thread or its listener, after this method
        // has returned.
        boolean gotLocation = locationFetcher.requestLocation(new LocationFetcher.LocationCallback() {
            @Override
            public void onLocation(Location location) {
                // The fetcher reports null when the timeout found no last known location.
                if (location == null) {
                    if (callback != null) {
                        callback.onFailure(new NullPointerException("Got null location."));
                    }
                    return;
                }
                lastLocation = location;
                requestGeocode(location, callback);
            }
        }, 3000);
        // False means no provider was enabled or permission was missing; this failure is reported
        // synchronously, before the method returns.
        if (!gotLocation && callback != null) {
            callback.onFailure(new IllegalAccessException("Can not get location."));
        }
    }

    public interface AddressCallback {
        void onAddress(String address);

        void onFailure(Exception e);
    }

    public interface LocationsCallback {
        /**
         * The list holds the GeoLocation items built by searchLocations.
         */
        void onLocations(List locations);

        void onFailure(Exception e);
    }
}
