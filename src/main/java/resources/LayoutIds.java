package resources;

import com.pelvivio.fnd.mobile.R;

/** layout resource ids, as the app's R class gives them. */
public final class LayoutIds {
    public static final int activityInTab = R.layout.activityInTab;
    public static final int activity_asset_details = R.layout.activity_asset_details;
    public static final int activity_map_view = R.layout.activity_map_view;
    public static final int activity_web_view = R.layout.activity_web_view;
    public static final int articleDetailsFragment = R.layout.articleDetailsFragment;
    public static final int custom_toast = R.layout.custom_toast;
    public static final int eventGalleryItem = R.layout.eventGalleryItem;
    public static final int fragmentSearchResults = R.layout.fragmentSearchResults;
    public static final int itemAd = R.layout.itemAd;
    public static final int itemArticle = R.layout.itemArticle;
    public static final int itemEvent = R.layout.itemEvent;
    public static final int itemLoading = R.layout.itemLoading;
    public static final int loginFragment = R.layout.loginFragment;
    public static final int resultsHeader = R.layout.resultsHeader;
    public static final int searchTypeRadio = R.layout.searchTypeRadio;
}
