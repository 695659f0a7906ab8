package listeners;

import com.pelvivio.fnd.mobile.models.ActiveUser;

/** Told when the signed-in account (user and kids) has been loaded, or could not be. */
public interface AccountLoadListener {
    void onAccountLoaded(ActiveUser accountProfile);

    void onAccountLoadFailed(Exception e);
}
