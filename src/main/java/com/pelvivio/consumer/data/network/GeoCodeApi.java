/*
 * Searches for addresses matching a text query and reverse-geocodes coordinates, handing results
 * to a caller's SearchCallbacks.ResultListener. search() resets per-query state and stores the
 * caller's listener. It then starts the platform Geocoder on a background AsyncTask, queues a
 * Volley address-validation request, or does both, according to method. Each source reports
 * through onResultsReceived, which counts answers in resultCount and gathers them into
 * googleResults or activeResults. Once the expected number of answers has arrived, the gathered
 * list goes to the stored callback. buildCoordinateRequest does not touch that state and answers
 * its own listener directly.
 */
package com.pelvivio.consumer.data.network;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.pelvivio.consumer.data.network.results.ActiveAddressResult;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import requests.AddressValidationRequest;
import requests.GeocodeJsonRequest;
import requests.SearchCallbacks;

import app.network2.AddressValidatorRequest;
import app.network2.GeocodeRequest;

import app.location2.AddressFormatter;

public class GeoCodeApi {
    private static final String logTag = GeoCodeApi.class.getSimpleName();

    /**
     * Which sources the current search uses; onResultsReceived also reads it to decide how many
     * answers to wait for: one for GOOGLE_SERVICE, two for MIXED.
     */
    private GeoCodeApi.Method method;
    /**
     * Number of answers received for the current query, failures included; reset() zeroes it
     * before each search.
     */
    private short resultCount;

    /**
     * The running Geocoder lookup, kept so reset() can cancel it when a new search starts.
     */
    private GeocodeTask task;

    private SearchCallbacks.ResultListener callback;
    /**
     * Receives the address-validation response queued by queueNetworkSearch and feeds it into
     * onResultsReceived as an ACTIVENETWORK answer.
     */
    private SearchCallbacks.ResultListener listener = new SearchCallbacks.ResultListener() {
        @Override
        public void onResult(final Object result) {
            onActiveResult(((ActiveAddressResult) result));
        }

        // Keeps the result only if populateName leaves it with a non-empty name. Otherwise it
        // reports null, which still counts as an answer, so a MIXED search can still reach its
        // total of two.
        public void onActiveResult(ActiveAddressResult result) {
            result.populateName();

            if (!TextUtils.isEmpty(result.getName())) {
                List<ActiveAddressResult> results = new ArrayList<>();

                results.add(result);

                onResultsReceived(results, Method.ACTIVENETWORK);
            } else {
                onResultsReceived(null, Method.ACTIVENETWORK);
            }
        }

        @Override
        public void onError(Exception e) {
            // A failure is turned into a null answer rather than passed to the caller, so the
            // answer count still advances.
            Log.e(logTag, "VolleyError", e);
            onResultsReceived(null, Method.ACTIVENETWORK);
        }
    };

    /**
     * Reverse-geocodes a latitude/longitude pair. The response and any Volley error go straight to
     * resultListener without touching the search counters, and the queued Request is returned to
     * the caller.
     */
    public Request buildCoordinateRequest(
            RequestQueue queue,
            SearchCallbacks.ResultListener resultListener,
            double latitude,
            double longitude) {
        GeocodeRequest request = new GeocodeRequest.GeocodeBuilder()
                .setLatLng(latitude, longitude)
                .build();
        return buildLocationRequest(queue, resultListener, request);
    }

    public void search(
            RequestQueue queue,
            Context context,
            String query,
            SearchCallbacks.ResultListener resultListener) {

        // method is set to GOOGLE_SERVICE on every call, so the branch that runs below is the
        // Geocoder-only one.
        method = Method.GOOGLE_SERVICE;

        // Must come before storing the callback and starting lookups, so a previous query's
        // counter, lists and running task cannot mix with this one.
        reset();

        callback = resultListener;

        if (method == Method.MIXED) {
            queueNetworkSearch(queue, query);
            startGoogleSearch(context, query);
        } else if (method == Method.GOOGLE_SERVICE) {
            startGoogleSearch(context, query);
        } else {
            queueNetworkSearch(queue, query);
        }
    }

    /**
     * Clears per-query state. cancel(true) on the AsyncTask stops its onPostExecute from being
     * called, so a stale Geocoder answer never reaches onResultsReceived for the new query.
     */
    private void reset() {
        resultCount = 0;

        if (activeResults != null)
            activeResults.clear();

        if (googleResults != null)
            googleResults.clear();

        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    private Request buildLocationRequest(RequestQueue queue,
                                         SearchCallbacks.ResultListener resultListener,
                                         GeocodeRequest request) {
        // Adapts Volley's error callback to the listener's onError.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                resultListener.onError(error);
            }
        };

        GeocodeJsonRequest geocode = new GeocodeJsonRequest(
                request.buildUrl(), resultListener, errorListener);

        // RequestQueue.add returns the request it was given, and that is what the caller receives.
        return queue.add(geocode);
    }

    /**
     * Results gathered from the address-validation service and from the Geocoder. reset() clears
     * both lists, and onResultsReceived merges or returns them.
     */
    private final List activeResults = new ArrayList();
    private final List googleResults = new ArrayList();
    private void queueNetworkSearch(RequestQueue queue,
                                    String query) {
        AddressValidatorRequest request = new AddressValidatorRequest.AddressValidatorBuilder()
                .setQuery(query)
                .build();

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        };

        final AddressValidationRequest json = new AddressValidationRequest(
                request.buildUrl(), listener, errorListener);

        // The response comes back through listener, which forwards it to onResultsReceived.
        queue.add(json);
    }

    private void startGoogleSearch(Context context, String query) {
        task = new GeocodeTask(context);
        task.execute(query);
    }

    /**
     * Synchronized so the counter increment and list update happen as one step. Example in MIXED
     * mode: the validation service returns one named address and the Geocoder returns three, one
     * of which isDuplicate matches. The second call sees resultCount == 2 and delivers three
     * entries, with the service's result first.
     */
    private synchronized void onResultsReceived(List results, Method type) {
        if (type == Method.GOOGLE_SERVICE) {
            resultCount++;
            if (results != null) {
                googleResults.addAll(results);
            }
        } else if (type == Method.ACTIVENETWORK) {
            resultCount++;
            if (results != null) {
                activeResults.addAll(results);
            }
        }

        if (method == Method.MIXED) {
            if (resultCount == 2) {

                List merged;
                if (activeResults.size() > 0) {
                    merged = new ArrayList(activeResults);
                } else {
                    merged = new ArrayList();
                }

                // add Google results that the Active results don't already contain
                if (googleResults.size() > 0) {
                    for (ActiveAddressResult g : (List<ActiveAddressResult>) googleResults) {
                        // Duplicates are judged by AddressFormatter.isDuplicate against what is
                        // already merged, so Geocoder entries repeated among themselves are also
                        // dropped.
                        if (!AddressFormatter.isDuplicate(merged, g))
                            merged.add(g);
                    }
                }
                callback.onResult(merged);
            }
        } else if (method == Method.GOOGLE_SERVICE) {
            if (resultCount == 1) {
                // Passes the googleResults field itself, so the next reset() clears the same list
                // object the caller was given.
                callback.onResult(googleResults);
            }
        }
    }

    /**
     * Runs the blocking Geocoder lookup off the main thread and hands the outcome back on the main
     * thread through onPostExecute.
     */
    private class GeocodeTask extends AsyncTask<String, Void, List> {

        private Context context;

        public GeocodeTask(Context context) {
            this.context = context;
        }

        /**
         * Asks for at most 10 matches. It keeps only non-null addresses whose friendly text from
         * AddressFormatter is non-empty, copying coordinates, locality, admin area and country
         * code. An IOException is logged and yields null, which onResultsReceived counts as an
         * answer with no results.
         */
        protected List geocodeAddress(String... params) {
            // Get the location from the given address
            try {
                final String query = params[0];
                final Geocoder coder = new Geocoder(context);
                final int maxResults = 10;
                final List<Address> addresses = coder.getFromLocationName(query, maxResults);

                List<ActiveAddressResult> results = new ArrayList<>();
                for (Address address : addresses) {
                    if (address != null) {
                        final String formattedAddress = AddressFormatter.getFriendlyLocation(address, false);
                        if (!TextUtils.isEmpty(formattedAddress)) {
                            ActiveAddressResult result = new ActiveAddressResult(formattedAddress, address.getLatitude(), address.getLongitude());
                            result.setCity(address.getLocality());
                            result.setStateName(address.getAdminArea());
                            result.setCountry(address.getCountryCode());

                            results.add(result);
                        }
                    }
                }

                return results;

            } catch (IOException ex) {
                Log.e(logTag, "IOException", ex);
            }
            return null;
        }

        protected void handleResults(List results) {
            GeoCodeApi.this.onResultsReceived(results, Method.GOOGLE_SERVICE);
        }

        @Override
        protected List doInBackground(String... params) {
            return geocodeAddress(params);
        }

        @Override
        protected void onPostExecute(List result) {
            handleResults(result);
        }
    }

    /**
     * Chooses the sources search uses, and tags which source each answer came from in
     * onResultsReceived.
     */
    public enum Method {
        MIXED,
        GOOGLE_SERVICE,
        ACTIVENETWORK,
    }
}
