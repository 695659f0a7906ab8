/*
 * Loads the signed-in account in two chained POSTs on the passport SDK's request queue. The
 * logged-in user is fetched first; only after that succeeds are the kids fetched, and they are
 * attached to the user before the listener hears of it. Both requests go through call, which sends
 * the passport session's cookies, checks the reply's success flag and passes on the results
 * object. Any failure, whether from the network, the flag or parsing, ends at the listener's error
 * method. loadKids and call are static, so they work without a SessionManager.
 */
package managers;

import android.content.Context;

import com.android.volley.Request;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelvivio.consumer.data.model.KidProfile;
import com.pelvivio.consumer.data.model.MobileUser;
import com.pelvivio.consumer.data.network.results.KidsResult;
import com.pelvivio.fnd.mobile.models.ActiveKid;
import com.pelvivio.fnd.mobile.models.ActiveSession;
import com.pelvivio.fnd.mobile.models.ActiveUser;
import com.pelvivio.passport.ActivePassport;
import com.pelvivio.passport.data.PassportSession;
import com.pelvivio.passport.network.JsonRequest;
import com.pelvivio.passport.server.PassportError;

import listeners.AccountLoadListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the account of the stored passport session: the user (POST /fitness/getLoggedInUser) and
 * the kids (POST /kids/getKids), both with the session cookies, replies
 * {"success","errorString","results":{...}}.
 */
public class SessionManager {
    /**
     * A shared Jackson mapper that ignores JSON fields the model classes lack, so extra server
     * fields do not make parsing fail.
     */
    public static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final Context context;
    private final AccountLoadListener listener;
    private final ActiveSession session;

    public SessionManager(Context context, AccountLoadListener listener, ActiveSession session) {
        this.context = context;
        this.listener = listener;
        this.session = session;
    }

    /** With useCache and a cached user, that user is the account; otherwise it is fetched. */
    public void loadAccount(boolean useCache) {
        // A cached user is returned without any request, and in that case the listener is called
        // before loadAccount returns.
        if (useCache && session.getActiveUser() != null) {
            listener.onAccountLoaded(session.getActiveUser());
            return;
        }
        final PassportSession passportSession = session.getPassportSession();
        JSONObject body = new JSONObject();
        try {
            body.put("apiVersion", 3);
            body.put("appName", context.getPackageName());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        call("/fitness/getLoggedInUser", body, passportSession, results -> {
            // If a reply has no results, or its results lack mobileUser, a JSONException is thrown
            // here; call catches it and reports it to onAccountLoadFailed.
            final ActiveUser user = new ActiveUser(MAPPER.readValue(results.getJSONObject("mobileUser").toString(), MobileUser.class));
            // The kids request uses the same passport session captured above, so both requests
            // carry the same cookies.
            loadKids(passportSession, new ResultListener<List<KidProfile>>() {
                @Override
                public void onResult(List<KidProfile> kids) {
                    List<ActiveKid> activeKids = new ArrayList<>();
                    for (KidProfile kid : kids) {
                        activeKids.add(new ActiveKid(kid));
                    }
                    // onAccountLoaded fires only once the kids are attached; a failed kids request
                    // fails the whole load even though the user was read.
                    user.addActiveKids(activeKids);
                    listener.onAccountLoaded(user);
                }

                @Override
                public void onError(Exception e) {
                    listener.onAccountLoadFailed(e);
                }
            });
        }, listener::onAccountLoadFailed);
    }

    /** The kids of the session's account as the server holds them. */
    public static void loadKids(PassportSession passportSession, final ResultListener<List<KidProfile>> listener) {
        call("/kids/getKids", new JSONObject(), passportSession, results -> {
            KidsResult kidsResult = MAPPER.readValue(results.toString(), KidsResult.class);
            // A missing kids list, outer or inner, becomes an empty list, so the listener never
            // gets null. For example, a reply of {"success":true} reaches here as results {} and
            // yields no kids.
            List<KidProfile> kids = kidsResult.getKidsList() == null || kidsResult.getKidsList().getKidsList() == null
                    ? new ArrayList<KidProfile>() : kidsResult.getKidsList().getKidsList();
            listener.onResult(kids);
        }, listener::onError);
    }

    /**
     * POSTs body to the passport server with the session's cookies; a reply without success is a
     * PassportError with its errorString.
     */
    public static void call(String path, JSONObject body, PassportSession passportSession, final Results results,
                            final ErrorListener errorListener) {
        // Posts to the queue the passport SDK holds, so this relies on ActivePassport having been
        // set up. A null passport session sends no cookies, and network errors go straight to
        // errorListener.
        ActivePassport.getRequestQueue().add(new JsonRequest(Request.Method.POST, path, body,
                passportSession == null ? null : passportSession.getCookies(), response -> {
            // A missing success flag reads as false, so such a reply counts as an error. The error
            // carries "-1" and the errorString, or null when the reply has none.
            if (!response.optBoolean("success")) {
                errorListener.onError(new PassportError("-1", response.optString("errorString", null)));
                return;
            }
            try {
                // Missing results become an empty JSONObject, so the handler never receives null.
                results.onResults(response.optJSONObject("results") == null ? new JSONObject() : response.getJSONObject("results"));
            } catch (Exception e) {
                errorListener.onError(e);
            }
        }, errorListener::onError));
    }

    /**
     * Handles the results of a successful reply; it may throw, and call passes any exception on to
     * the ErrorListener.
     */
    public interface Results {
        void onResults(JSONObject results) throws Exception;
    }

    public interface ErrorListener {
        void onError(Exception e);
    }

    public interface ResultListener<T> {
        void onResult(T result);

        void onError(Exception e);
    }
}
