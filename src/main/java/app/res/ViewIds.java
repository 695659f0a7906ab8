/*
 * Gives view id resources short names for Java code, each field holding the matching R.id value;
 * fragment_container keeps its resource-style name.
 */
package app.res;

import com.pelvivio.fnd.mobile.R;

/** id resource ids, as the app's R class gives them. */
public final class ViewIds {
    public static final int alertIcon = R.id.alertIcon;
    public static final int alertMessage = R.id.alertMessage;
    public static final int alertsList = R.id.alertsList;
    public static final int backView = R.id.backView;
    public static final int deleteButton = R.id.deleteButton;
    public static final int emptyView = R.id.emptyView;
    public static final int fragment_container = R.id.fragment_container;
}
