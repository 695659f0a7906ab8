/*
 * Fetches the signed-in user's profile and event lists and sends profile updates as JSON requests,
 * reporting results through one of three listener interfaces. Each public request method first
 * checks the passport session from ActivePassportTokenRefreshHelper: an unusable session fails at
 * once, a refreshable one is refreshed and the method re-runs itself, and a valid one builds a g
 * request, tags it and hands it to ActiveAndroidApplication.m(). The isSending flag allows one
 * request at a time per helper and is shared by every path, so success, error, cancel and refresh
 * all clear it before anything else runs.
 */
package com.pelvivio.fnd.mobile.models.mystuff.UserInfo;

import android.content.res.Resources;
import android.util.Log;

import com.pelvivio.fnd.mobile.ActiveAndroidApplication;
import com.pelvivio.fnd.mobile.j.a;
import com.pelvivio.fnd.mobile.models.mystuff.MyStuffEvent;
import com.pelvivio.fnd.mobile.utils.ActiveApiUrlHelper;
import com.pelvivio.fnd.mobile.utils.ActiveAppSettingHelper;
import com.pelvivio.fnd.mobile.utils.ActivePassportTokenRefreshHelper;
import com.pelvivio.fnd.mobile.utils.b_2;
import com.pelvivio.fnd.mobile.utils.g;
import com.pelvivio.passport.data.PassportSession;
import com.android.volley.VolleyError;
import com.android.volley.c_2;
import com.android.volley.j;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileDataHelper {

    /**
     * Receives the parsed profile from fetchUserProfile; it is also called with null when the
     * server reports failure or the JSON cannot be read.
     */
    public interface UserProfileFetchListen {
        public void onSuccess(UserProfile profile);
    }

    /**
     * Receives the update outcome: true with a null message on success, or false with the server's
     * errorString after b_2.v.
     */
    public interface UserProfileUpdateListen {
        public void onSuccess(boolean isSuccess, String message);
    }

    /**
     * Receives the two event lists; they are the helper's own lists, which the next
     * fetchUserEvents clears and refills in place.
     */
    public interface UserEventsListen {
        public void onSuccess(ArrayList<MyStuffEvent> allComingEvents, ArrayList<MyStuffEvent> allPastEvents);
    }

    /**
     * Each request is tagged with one of these constants through P, and cancel passes its tag to
     * ActiveAndroidApplication.m().d, so the tag given to cancel should be one of them.
     */
    public static final String TAG_FETCH_USER_EVENTS = "TAG_FETCH_USER_EVENTS";
    public static final String TAG_FETCH_USER_PROFILE = "TAG_FETCH_USER_PROFILE";
    public static final String TAG_UPDATE_USER_PROFILE = "TAG_UPDATE_USER_PROFILE";

    /**
     * Only one of the three listener fields is set, by whichever constructor was used, so a helper
     * should only be used for the call whose listener it was built with.
     */
    private UserProfileFetchListen mUserInfoFetchListen = null;
    private UserProfileUpdateListen mUserProfileUpdateListen = null;
    private UserEventsListen mUserEventsListen = null;
    /**
     * Gets network and JSON errors, invalid-session errors, and the immediate error when a call
     * arrives while another is still running.
     */
    private j.a mErrorListener = null;

    private static final String TAG = "UserProfileDataHelper";

    /**
     * Holds the most recently built request; each new call overwrites it.
     */
    private g mRequest = null;

    // update user profile fields
    private static final String KEY_PROFILE_TOKEN = "profileToken";
    private static final String KEY_FIRST_NAME = "firstName";
    private static final String KEY_LAST_NAME = "lastName";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_DATE_OF_BIRTH = "dateOfBirth";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PHONE_NUMBER = "phoneNumber";
    private static final String KEY_ADDRESS1 = "addressLine1";
    private static final String KEY_ADDRESS2 = "addressLine2";
    private static final String KEY_CITY = "city";
    private static final String KEY_STATE = "stateProvince";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_ZIP_CODE = "postalCode";

    /**
     * Single-flight guard: set by each public request method and cleared by the first result
     * callback, cancel or a refresh. Callbacks deliver only while it is set, so a response
     * arriving after cancel is dropped.
     */
    private boolean isSending = false;

    /**
     * Created on the first fetchUserEvents and reused afterwards, so parseEvents needs
     * fetchUserEvents to have run first.
     */
    private ArrayList<MyStuffEvent> allComingEvents = null;
    private ArrayList<MyStuffEvent> allPastEvents = null;

    /**
     * The three constructors differ only by listener type, so the argument's static type picks the
     * constructor; a lambda argument would need a cast.
     */
    public UserProfileDataHelper(UserProfileFetchListen listen, j.a errorListener) {
        mUserInfoFetchListen = listen;
        mErrorListener = errorListener;
    }

    public UserProfileDataHelper(UserProfileUpdateListen listen, j.a errorListen) {
        mUserProfileUpdateListen = listen;
        mErrorListener = errorListen;
    }

    public UserProfileDataHelper(UserEventsListen userEventsListen, j.a
            errorListener) {
        mUserEventsListen = userEventsListen;
        mErrorListener = errorListener;
    }

    /**
     * Reports an error at most once per request: the guard is cleared before the listener is
     * called, so a second failure for the same request is ignored.
     */
    private void onError(VolleyError error) {
        if (isSending) {
            isSending = false;
            mErrorListener.onErrorResponse(error);
        }
    }

    /**
     * The profile may be null; the guard makes sure only one outcome reaches the listener per
     * request.
     */
    private void onFetchProfileSuccess(UserProfile profile) {
        if (isSending) {
            isSending = false;
            mUserInfoFetchListen.onSuccess(profile);
        }
    }

    private void onFetchEventsSuccess() {
        if (isSending) {
            isSending = false;
            mUserEventsListen.onSuccess(allComingEvents, allPastEvents);
        }
    }

    private void onUpdateSuccess(boolean isSuccess, String message) {
        if (isSending) {
            isSending = false;
            mUserProfileUpdateListen.onSuccess(isSuccess, message);
        }
    }

    /**
     * Clearing isSending first means any later response or error for the cancelled request is
     * swallowed by the guards, and a new request can start at once. The queue is only asked to
     * cancel when the application object exists and b_2.s accepts the tag.
     */
    public void cancel(String tag) {
        if (isSending) {
            isSending = false;
            if (ActiveAndroidApplication.m() != null) {
                if (b_2.s(tag)) {
                    String message = "User Credit Card Data request cancel: " + tag;
                    ActiveAndroidApplication.m().d(tag);
                }
            }
        }
    }

    /**
     * Loads coming and past events into the two lists and reports them through mUserEventsListen,
     * or reports an error through mErrorListener.
     */
    public void fetchUserEvents() {
        // A second call while one is running fails right away without touching the running request
        // or its isSending state.
        if (isSending) {
            mErrorListener.onErrorResponse(new VolleyError("previous request doesn't finish"));
            return;
        }
        isSending = true;
        // The session is read fresh on each call, so the re-run after a refresh picks up the
        // refreshed session rather than using newSession.
        PassportSession session = ActivePassportTokenRefreshHelper.b();
        ActivePassportTokenRefreshHelper.ASSET_SESSION_VALID_RESULT statusCode = ActivePassportTokenRefreshHelper.a(session);
        if (statusCode == ActivePassportTokenRefreshHelper.ASSET_SESSION_VALID_RESULT.EXPIRED_CAN_NOT_REFRESH
                || statusCode == ActivePassportTokenRefreshHelper.ASSET_SESSION_VALID_RESULT.LOGOUT) {
            onError(new VolleyError("passport session is invalid"));
        } else if (statusCode == ActivePassportTokenRefreshHelper
                .ASSET_SESSION_VALID_RESULT.EXPIRED_CAN_REFRESH) {
            // The refresh runs asynchronously, with isSending still set, so other calls stay
            // blocked until it finishes.
            session.p(ActiveAndroidApplication.k(),
                    new ActivePassportTokenRefreshHelper.b_2() {
                        @Override
                        public void onSessionRefreshed(PassportSession newSession) {
                            // isSending must be cleared before the recursive call, or the call
                            // would hit the busy guard and report "previous request doesn't
                            // finish" instead of retrying.
                            isSending = false;
                            fetchUserEvents();
                        }

                        @Override
                        public void onRefreshFailed() {
                            onError(new VolleyError("passport session is invalid"));
                        }
                    });
        } else {
            // Lists are cleared rather than replaced, so results from an earlier fetch never mix
            // with new ones, but a listener holding the old references sees them emptied.
            if (allComingEvents == null) {
                allComingEvents = new ArrayList<MyStuffEvent>();
            } else {
                allComingEvents.clear();
            }

            if (allPastEvents == null) {
                allPastEvents = new ArrayList<MyStuffEvent>();
            } else {
                allPastEvents.clear();
            }

            String url = ActiveApiUrlHelper.j();
            String logTag = TAG;
            String message = "fetch user events Url: " + url;
            // The request is built with a null body; the response is a JSONObject whose boolean
            // "success" decides the outcome.
            mRequest = new g(url, b_2.h(session), null,
                    new j.b_2<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            String tag = TAG;
                            String message = "user events fetch finish:" + response.toString();
                            try {
                                // getBoolean throws JSONException when "success" is missing, which
                                // is reported through onError.
                                boolean success = response.getBoolean("success");
                                if (success) {
                                    // parseEvents catches its own JSON errors, so a partly
                                    // malformed payload still reaches onFetchEventsSuccess with
                                    // whatever was parsed.
                                    parseEvents(response);
                                    onFetchEventsSuccess();
                                } else {
                                    // A false "success" is turned into an error, using a
                                    // Resources.NotFoundException as the cause.
                                    Resources.NotFoundException e = new Resources.NotFoundException();
                                    onError(new VolleyError("response error", e));
                                }
                            } catch (JSONException e) {
                                VolleyError volleyError = new VolleyError(e);
                                onError(volleyError);
                            } catch (Resources.NotFoundException e) {
                                onError(new VolleyError(e));
                            }
                        }
                    }, new j.a() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String tag = TAG;
                    String message = "user events fetch error:" + error.toString();
                    onError(error);
                }
            });

            // Every request gets a c_2 built from a.a, 1 and 1.0F before it is queued; the profile
            // fetch and update do the same.
            mRequest.N(new c_2(a.a,
                    1, 1.0F));
            // The tag must be set before the request is queued for cancel to reach it.
            mRequest.P(TAG_FETCH_USER_EVENTS);
            ActiveAndroidApplication.m().a(mRequest);
        }
    }

    /**
     * Unlike the events and update paths, a failed or unreadable response is not reported as an
     * error: it reaches the fetch listener as a null profile.
     */
    public void fetchUserProfile() {
        if (isSending) {
            mErrorListener.onErrorResponse(new VolleyError("previous request doesn't finish"));
            return;
        }
        isSending = true;
        PassportSession session = ActivePassportTokenRefreshHelper.b();
        ActivePassportTokenRefreshHelper.ASSET_SESSION_VALID_RESULT statusCode = ActivePassportTokenRefreshHelper.a(session);
        if (statusCode == ActivePassportTokenRefreshHelper.ASSET_SESSION_VALID_RESULT.EXPIRED_CAN_NOT_REFRESH
                || statusCode == ActivePassportTokenRefreshHelper.ASSET_SESSION_VALID_RESULT.LOGOUT) {
            onError(new VolleyError("passport session is invalid"));
        } else if (statusCode == ActivePassportTokenRefreshHelper
                .ASSET_SESSION_VALID_RESULT.EXPIRED_CAN_REFRESH) {
            session.p(ActiveAndroidApplication.k(),
                    new ActivePassportTokenRefreshHelper.b_2() {
                        @Override
                        public void onSessionRefreshed(PassportSession newSession) {
                            isSending = false;
                            fetchUserProfile();
                        }

                        @Override
                        public void onRefreshFailed() {
                            onError(new VolleyError("passport session is invalid"));
                        }
                    });
        } else {
            // The request has a null body and the same session-derived argument b_2.h(session) as
            // the other requests.
            String url = ActiveApiUrlHelper.k();
            mRequest = new g(url, b_2.h(session), null,
                    new j.b_2<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            String tag = TAG;
                            String message = "user info fetch finish:" + response.toString();
                            // Stays null unless "success" is true and both "results" and
                            // "results.userProfile" parse.
                            UserProfile profile = null;
                            try {
                                boolean success = response.getBoolean("success");
                                if (success) {
                                    JSONObject results = response.getJSONObject("results");
                                    JSONObject data = results.getJSONObject("userProfile");
                                    profile = new UserProfile(data);
                                }
                            } catch (JSONException e) {
                                Log.e(TAG, "user info fetch error " + e.toString());
                            } catch (Resources.NotFoundException e) {
                                Log.e(TAG, "user info fetch error " + e.toString());
                            }
                            // Called on every path that reaches the response callback, so the
                            // listener gets exactly one call with either a profile or null.
                            onFetchProfileSuccess(profile);
                        }
                    }, new j.a() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String tag = TAG;
                    String message = "user info fetch error:" + error.toString();
                    onError(error);
                }
            });

            mRequest.N(new c_2(a.a,
                    1, 1.0F));
            mRequest.P(TAG_FETCH_USER_PROFILE);
            ActiveAndroidApplication.m().a(mRequest);
        }
    }

    /**
     * Appends to allComingEvents and allPastEvents without clearing them. A missing "results" or
     * "summary" object, or a missing array, throws JSONException, which is only logged. For
     * example, if "comingEvents" parses but "pastEvents" is absent, the coming events stay in the
     * list but the asset type loops below never run.
     */
    public void parseEvents(JSONObject response) {
        try {
            JSONObject jsonResult = response.getJSONObject("results");
            if (jsonResult != null) {
                JSONObject jsonSummary = jsonResult.getJSONObject("summary");
                if (jsonSummary != null) {
                    // Each element is turned into a MyStuffEvent in array order; a non-object
                    // element throws and ends parsing at that point.
                    JSONArray jsonComingEvents = jsonSummary.getJSONArray("comingEvents");
                    if (jsonComingEvents != null) {
                        for (int i = 0; i < jsonComingEvents.length(); i++) {
                            JSONObject jsonObject = jsonComingEvents.getJSONObject(i);
                            allComingEvents.add(new MyStuffEvent(jsonObject));
                        }
                    }

                    // Read after the coming events are added, so a failure here keeps those coming
                    // events.
                    JSONArray jsonPastEvents = jsonSummary.getJSONArray("pastEvents");
                    if (jsonPastEvents != null) {
                        for (int i = 0; i < jsonPastEvents.length(); i++) {
                            JSONObject jsonObject = jsonPastEvents.getJSONObject(i);
                            allPastEvents.add(new MyStuffEvent(jsonObject));
                        }
                    }
                }
                // Every parsed event, coming and past, is given this same fixed asset type id once
                // both arrays have been read.
                final String eventAssetTypeId = "dfaa997a-d591-44ca-9fb7-bf4a4c8984f1";

                for (MyStuffEvent comingEvent : allComingEvents) {
                    comingEvent.setAssetTypeId(eventAssetTypeId);
                }

                for (MyStuffEvent pastEvent : allPastEvents) {
                    pastEvent.setAssetTypeId(eventAssetTypeId);
                }
            }
        } catch (JSONException e) {
            Log.w(TAG, "Parse events error", e);
        }
    }

    /**
     * Sends the profile fields as a JSON body and reports the server's verdict through
     * mUserProfileUpdateListen. The final userProfile is captured so the re-run after a session
     * refresh sends the same object.
     */
    public void updateUserProfile(final UserProfile userProfile) {
        if (isSending) {
            mErrorListener.onErrorResponse(new VolleyError("previous request doesn't finish"));
            return;
        }
        isSending = true;
        PassportSession session = ActivePassportTokenRefreshHelper.b();
        ActivePassportTokenRefreshHelper.ASSET_SESSION_VALID_RESULT statusCode = ActivePassportTokenRefreshHelper.a(session);
        if (statusCode == ActivePassportTokenRefreshHelper.ASSET_SESSION_VALID_RESULT.EXPIRED_CAN_NOT_REFRESH
                || statusCode == ActivePassportTokenRefreshHelper.ASSET_SESSION_VALID_RESULT.LOGOUT) {
            onError(new VolleyError("passport session is invalid"));
        } else if (statusCode == ActivePassportTokenRefreshHelper
                .ASSET_SESSION_VALID_RESULT.EXPIRED_CAN_REFRESH) {
            session.p(ActiveAndroidApplication.k(),
                    new ActivePassportTokenRefreshHelper.b_2() {
                        @Override
                        public void onSessionRefreshed(PassportSession newSession) {
                            isSending = false;
                            updateUserProfile(userProfile);
                        }

                        @Override
                        public void onRefreshFailed() {
                            onError(new VolleyError("passport session is invalid"));
                        }
                    });
        } else {
            // The null check comes after the session check, so with an invalid session a null
            // profile gets the session error instead.
            if (userProfile == null) {
                onError(new VolleyError("user profile data is empty"));
                return;
            }

            String url = ActiveApiUrlHelper.i();
            String logTag = TAG;
            String message = "update user profile url: " + url;
            JSONObject request = new JSONObject();

            try {
                // The profile token comes from the saved profile's getUserId, not from the profile
                // being sent, and is left out when there is no saved profile.
                UserProfile savedUserProfile = ActiveAppSettingHelper.g().h();
                if (savedUserProfile != null) {
                    String profileToken = savedUserProfile.getUserId();
                    if (b_2.s(profileToken)) {
                        request.put(KEY_PROFILE_TOKEN, profileToken);
                    }
                }

                // Each field is added only when b_2.s accepts it, so left-out fields are simply
                // absent from the body instead of being sent as null.
                String firstName = userProfile.getFirstName();
                if (b_2.s(firstName)) {
                    request.put(KEY_FIRST_NAME, firstName);
                }

                String lastName = userProfile.getLastName();
                if (b_2.s(lastName)) {
                    request.put(KEY_LAST_NAME, lastName);
                }

                String gender = userProfile.genderToString();
                if (b_2.s(gender)) {
                    request.put(KEY_GENDER, gender);
                }

                String dob = userProfile.dateOfBirthToString();
                if (b_2.s(dob)) {
                    request.put(KEY_DATE_OF_BIRTH, dob);
                }

                String email = userProfile.getMail();
                if (b_2.s(email)) {
                    request.put(KEY_EMAIL, email);
                }

                String phone = userProfile.getPhoneNumber();
                if (b_2.s(phone)) {
                    request.put(KEY_PHONE_NUMBER, phone);
                }

                String address1 = userProfile.getAddressLine1();
                if (b_2.s(address1)) {
                    request.put(KEY_ADDRESS1, address1);
                }

                String address2 = userProfile.getAddressLine2();
                // addressLine2 is gated only on non-null rather than on b_2.s, so a value that
                // b_2.s would reject is still sent.
                if (address2 != null) {
                    request.put(KEY_ADDRESS2, address2);
                }

                String city = userProfile.getCity();
                if (b_2.s(city)) {
                    request.put(KEY_CITY, city);
                }

                String state = userProfile.getState();
                if (b_2.s(state)) {
                    request.put(KEY_STATE, state);
                }

                String country = userProfile.getCountry();
                if (b_2.s(country)) {
                    request.put(KEY_COUNTRY, country);
                }

                String zipCode = userProfile.getZipCode();
                if (b_2.s(zipCode)) {
                    request.put(KEY_ZIP_CODE, zipCode);
                }
            } catch (JSONException e) {
                onError(new VolleyError("composition error"));
                return;
            }
            // Unlike the two fetches, this request carries the composed JSON body.
            mRequest = new g(url, b_2.h(session), request,
                    new j.b_2<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            String tag = TAG;
                            String message = "user info fetch finish:" + response.toString();
                            try {
                                boolean success = response.getBoolean("success");
                                if (success) {
                                    onUpdateSuccess(success, null);
                                } else {
                                    // A false "success" without an "errorString" throws
                                    // JSONException and goes to onError instead of
                                    // onUpdateSuccess.
                                    String errorMessage = response.getString("errorString");
                                    errorMessage = b_2.v(errorMessage);
                                    onUpdateSuccess(success, errorMessage);
                                }
                            } catch (JSONException e) {
                                onError(new VolleyError(e));
                            } catch (Resources.NotFoundException e) {
                                onError(new VolleyError(e));
                            }
                        }
                    }, new j.a() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String tag = TAG;
                    String message = "user info fetch error:" + error.toString();
                    onError(error);
                }
            });

            mRequest.N(new c_2(a.a,
                    1, 1.0F));
            mRequest.P(TAG_UPDATE_USER_PROFILE);
            ActiveAndroidApplication.m().a(mRequest);
        }
    }
}
