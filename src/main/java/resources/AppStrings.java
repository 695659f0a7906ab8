package resources;

import com.pelvivio.fnd.mobile.R;

/** string resource ids, as the app's R class gives them. */
public final class AppStrings {
    public static final int CANCEL_BUTTON = R.string.CANCEL_BUTTON;
    public static final int EMAIL_ERROR_MESSAGE = R.string.EMAIL_ERROR_MESSAGE;
    public static final int EMAIL_ERROR_TITLE = R.string.EMAIL_ERROR_TITLE;
    public static final int SUPPORT_APP_NAME = R.string.SUPPORT_APP_NAME;
    public static final int SUPPORT_SUBJECT = R.string.SUPPORT_SUBJECT;
    public static final int appName = R.string.appName;
    public static final int app_url_scheme = R.string.app_url_scheme;
    public static final int articleAppName = R.string.articleAppName;
    public static final int articleLinkFormat = R.string.articleLinkFormat;
    public static final int articleNotLoaded = R.string.articleNotLoaded;
    public static final int asset_details_title = R.string.asset_details_title;
    public static final int defaultSearchTitle = R.string.defaultSearchTitle;
    public static final int dialogCancel = R.string.dialogCancel;
    public static final int emailIntro = R.string.emailIntro;
    public static final int emailOutro = R.string.emailOutro;
    public static final int emailSubjectFormat = R.string.emailSubjectFormat;
    public static final int errorMessage = R.string.errorMessage;
    public static final int errorTitle = R.string.errorTitle;
    public static final int eventAppName = R.string.eventAppName;
    public static final int eventCountFormat = R.string.eventCountFormat;
    public static final int fromEventDetail = R.string.fromEventDetail;
    public static final int fromLabel = R.string.fromLabel;
    public static final int fromMap = R.string.fromMap;
    public static final int homeEventDetail = R.string.homeEventDetail;
    public static final int homeMap = R.string.homeMap;
    public static final int homeTextId = R.string.homeTextId;
    public static final int noArticlesFound = R.string.noArticlesFound;
    public static final int noEventsFound = R.string.noEventsFound;
    public static final int no_email_client_message = R.string.no_email_client_message;
    public static final int no_email_client_title = R.string.no_email_client_title;
    public static final int pageTitle = R.string.pageTitle;
    public static final int passthroughName = R.string.passthroughName;
    public static final int progress_message = R.string.progress_message;
    public static final int registerTitle = R.string.registerTitle;
    public static final int searchErrorMessage = R.string.searchErrorMessage;
    public static final int searchErrorTitle = R.string.searchErrorTitle;
    public static final int shareLinkText = R.string.shareLinkText;
    public static final int shareMessage = R.string.shareMessage;
    public static final int share_error_format = R.string.share_error_format;
    public static final int timeoutErrorMessage = R.string.timeoutErrorMessage;
    public static final int timeoutErrorTitle = R.string.timeoutErrorTitle;
    public static final int timeoutMessage = R.string.timeoutMessage;
    public static final int timeoutTitle = R.string.timeoutTitle;
    public static final int toolbarTitle = R.string.toolbarTitle;
    public static final int unknown_address = R.string.unknown_address;
    public static final int web_error_message = R.string.web_error_message;
    public static final int web_error_title = R.string.web_error_title;
}
