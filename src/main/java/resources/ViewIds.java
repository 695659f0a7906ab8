package resources;

import com.pelvivio.fnd.mobile.R;

/** id resource ids, as the app's R class gives them. */
public final class ViewIds {
    public static final int buttonRetry = R.id.buttonRetry;
    public static final int errorView = R.id.errorView;
    public static final int textContent = R.id.textContent;
    public static final int textError = R.id.textError;
    public static final int textHead = R.id.textHead;
    public static final int webView = R.id.webView;
}
