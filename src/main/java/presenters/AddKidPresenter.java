/*
 * Connects the add-kid view to the held session and to the server. It reads the held kids
 * directly, and it loads, saves or deletes kids through SessionManager using the session's
 * passport session. Results and request failures go back through AddKidView methods. Besides the
 * view and session it is given, it keeps no state.
 */
package presenters;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.pelvivio.consumer.data.model.KidProfile;
import com.pelvivio.consumer.data.network.results.KidSaveResult;
import com.pelvivio.fnd.mobile.models.ActiveKid;
import com.pelvivio.fnd.mobile.models.ActiveSession;

import managers.SessionManager;
import views.AddKidView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The kid calls of the add-kid screen: the account's kids (held, and on the server), save
 * (POST /kids/saveKid, reply results {"Kid":{...}}) and delete (POST /kids/deleteKid {"id"}).
 */
public class AddKidPresenter {
    private final AddKidView view;
    private final ActiveSession session;

    public AddKidPresenter(AddKidView view, ActiveSession session) {
        this.view = view;
        this.session = session;
    }

    /** The kids the app holds for the signed-in user. */
    public void loadKids() {
        // A missing user and a null kid list both give an empty list. Otherwise the view gets a
        // copy, so changes it makes do not touch the session's list.
        List<ActiveKid> kids = session.getActiveUser() == null ? null : session.getActiveUser().getActiveKids();
        view.onKidsLoaded(kids == null ? new ArrayList<ActiveKid>() : new ArrayList<>(kids));
    }

    /** The kids the server holds for the signed-in account. */
    public void loadAccount() {
        SessionManager.loadKids(session.getPassportSession(), new SessionManager.ResultListener<List<KidProfile>>() {
            @Override
            public void onResult(List<KidProfile> kids) {
                view.onAccountKidsLoaded(kids);
            }

            @Override
            public void onError(Exception e) {
                view.onAccountLoadFailed(e);
            }
        });
    }

    public void saveKid(ActiveKid kid) {
        JSONObject body;
        try {
            // The profile is written by SessionManager's Jackson mapper and parsed back as a
            // JSONObject, so the body has exactly the fields the mapper writes. If this conversion
            // fails, the failure is reported and no request is sent.
            body = new JSONObject(SessionManager.MAPPER.writeValueAsString(kid.getProfile()));
        } catch (JsonProcessingException | JSONException e) {
            view.onSaveKidFailed(e);
            return;
        }
        SessionManager.call("/kids/saveKid", body, session.getPassportSession(), results -> {
            // The results are turned back into text and read as a KidSaveResult, so the view gets
            // the profile from the reply, not the one that was sent.
            KidSaveResult saved = SessionManager.MAPPER.readValue(results.toString(), KidSaveResult.class);
            view.onKidSaved(saved.getProfile());
        }, view::onSaveKidFailed);
    }

    public void deleteKid(final ActiveKid kid) {
        JSONObject body = new JSONObject();
        try {
            // A JSONException here is not expected, so it is rethrown unchecked instead of being
            // passed to the view.
            body.put("id", kid.getId());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The reply is not read: on success the view gets the profile of the kid passed in.
        // Failures go to onRequestFailed rather than onSaveKidFailed.
        SessionManager.call("/kids/deleteKid", body, session.getPassportSession(),
                results -> view.onKidDeleted(kid.getProfile()), view::onRequestFailed);
    }
}
