package sharing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

/**
 * The share and callback holder of one AssetDetailsActivity: a Facebook share dialog shown from
 * that activity, and the callback manager that receives the dialog's activity results (the
 * activity forwards every onActivityResult here) and hands them to the registered callback.
 */
public class ShareManager {

    private final CallbackManager callbackManager;
    private final ShareDialog shareDialog;

    public ShareManager(Activity activity) {
        // The dialog needs the SDK; it is started with the application context, as ActivePassport does.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
        }
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void registerCallback(FacebookCallback<Sharer.Result> callback) {
        shareDialog.registerCallback(callbackManager, callback);
    }

    /**
     * Shares the link with the title as its quote. A link share of this SDK carries only the URL
     * and a quote; its caption and picture come from the linked page itself, so caption and
     * imageUrl are not sent.
     */
    public void share(String link, String title, String caption, String imageUrl) {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(link))
                .setQuote(title)
                .build();
        shareDialog.show(content);
    }
}
