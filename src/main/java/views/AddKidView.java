package views;

import com.pelvivio.consumer.data.model.KidProfile;

import java.util.List;

/** The screen side of AddKidPresenter. */
public interface AddKidView {
    void onRequestFailed(Exception e);

    void onSaveKidFailed(Exception e);

    /** The kids of the account as the app holds them (ActiveKid). */
    void onKidsLoaded(List kidModelList);

    void onAccountLoadFailed(Exception e);

    void onKidSaved(KidProfile kidProfile);

    /** The kids of the account as the server holds them (KidProfile). */
    void onAccountKidsLoaded(List<KidProfile> kidProfiles);

    void onKidDeleted(KidProfile kidProfile);
}
