/*
 * Shows one event's details. It takes the event, or its asset id, from the fragment arguments and
 * fetches fresh details over the network. It then fills the header, date, location and contact
 * rows, an HTML description in a web view, and a registration banner on the host activity.
 * onCreate reads the arguments, onViewCreated binds views and installs the scroll, web view and
 * calendar-loader listeners, and onActivityCreated binds any event already known and calls
 * loadEvent if nothing has loaded yet. Each successful response stores the event, sets loaded and
 * rebinds every view; loaded then unlocks sharing, favorites and the map. Calendar presence comes
 * from a cursor loader behind a runtime permission flow and is mirrored in the toolbar's calendar
 * icon.
 */
package com.pelvivio.fnd.mobile.activities.assets;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import res.AppStrings;
import res.ColorRes;
import res.DrawableIds;
import res.LayoutIds;
import res.MenuRes;
import res.RawRes;
import res.ViewIds;

import com.pelvivio.as3client.AS3Client;
import com.pelvivio.as3client.domain.Event;
import com.pelvivio.as3client.errors.UserCancelError;
import com.pelvivio.as3client.parameters.EventDetailsParameters;
import com.pelvivio.fnd.mobile.ActiveAndroidApplication;
import com.pelvivio.fnd.mobile.activities.MainActivity;
import com.pelvivio.fnd.mobile.gcm.GooglePlayServiceHelper;
import com.pelvivio.fnd.mobile.utils.ActiveAndroidHelper;
import com.pelvivio.fnd.mobile.utils.ActiveCalenderHelper;
import com.pelvivio.fnd.mobile.utils.AppUtils;
import com.pelvivio.fnd.mobile.utils.AssetUtils;
import com.pelvivio.fnd.mobile.utils.FragmentListener;
import com.pelvivio.fnd.mobile.utils.RandomStrings;
import com.pelvivio.fnd.mobile.utils.ValidationUtils;
import com.pelvivio.fnd.mobile.widgets.FadingNetworkImageView;
import com.pelvivio.fnd.mobile.widgets.ListenedScrollView;
import com.pelvivio.fnd.mobile.widgets.OnLayoutControllableWebView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import app.auth.AuthManager;
import app.auth.BroadcastHelper;
import app.content.requests.BaseContentRequest;
import app.content.requests.EventDetailsRequest;
import app.fragments.BackPressHandler;
import app.fragments.MapFragment;
import app.fragments.WebFragment;
import app.storage.FavoritesHelper;
import app.storage.NotificationsContract;
import app.volley.NetworkDefaults;

import diagnostics.DiagnosticsLogger;
import permissions.PermissionHelper;
import permissions.PermissionRequestBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class EventDetailFragment extends AssetShareFragment implements BackPressHandler {
    public static final String TAG = "c";
    /**
     * Prints the full weekday name, full month name, unpadded day and four-digit year. Locale.US
     * keeps the names in English whatever the device language. Used for both the event date and
     * the close date rows.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.US);

    private ListenedScrollView scrollView;
    private FadingNetworkImageView imageView;
    private TextView titleView;
    private View dateRow;
    private TextView dateView;
    private View locationRow;
    private TextView locationView;
    private View closeDateRow;
    private TextView closeDateView;
    private View descriptionContainer;
    private View contactContainer;
    private View urlRow;
    private TextView urlView;
    private View phoneRow;
    private TextView phoneView;
    private View emailRow;
    private TextView emailView;
    private MenuItem calendarMenuItem;

    private AssetDetailsActivity assetActivity;
    private OnLayoutControllableWebView descriptionWebView;
    private String contentHtml;
    private Event event;
    private BaseContentRequest eventRequest;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Last vertical offset reported by the scroll view. scrollToSavedPosition restores it after
     * the description page reloads, and loadEvent resets it to 0 so a fresh load starts at the
     * top.
     */
    private int scrollY = 0;
    /**
     * Delay in milliseconds before the saved scroll position is reapplied, which gives the
     * reloaded page time to lay out first.
     */
    private int scrollDelayMs = 300;
    /**
     * True while a delayed scroll restore is queued, so repeated page-finished callbacks queue at
     * most one restore.
     */
    private boolean scrollScheduled = false;
    private MenuItem favoriteMenuItem;
    private boolean favoritePending = false;
    private boolean favoriteWanted = false;
    /**
     * Becomes true only in the success listener. Until then, share, map and favorite actions show
     * a not-loaded toast, and the placeholder image is not applied.
     */
    private boolean loaded = false;

    private String assetId;
    /**
     * Set from the arguments or by handleNewIntent. handleBackPressed uses it to decide whether to
     * relaunch the main screen.
     */
    private boolean openedFromOuter = false;
    private boolean statusBarNotification = false;
    private boolean statusBarNewIntent = false;
    private String browserSiteUrl;
    /**
     * Whether the calendar provider already holds an event with this title. It is set from the
     * loader cursor or after a successful add, and drives the calendar icon.
     */
    private boolean inCalendar = false;

    /**
     * Runs on a successful details response. Results that arrive after the fragment has left its
     * activity are ignored. The new event replaces the old one and every view is rebound.
     */
    private EventDetailsRequest.EventDetailsListener eventLoadListener = new EventDetailsRequest.EventDetailsListener() {
        @Override
        public void onEventLoaded(Event event) {
            if (isAdded()) {

                EventDetailFragment.this.event = event;
                loaded = true;
                refreshLayout.setRefreshing(false);
                bindEventViews();
                // regStatus is the status captured in loadEvent just before the request. For
                // example, REG_NOT_OPEN before and REG_OPEN after sends a broadcast carrying the
                // asset id and the new status, so other screens can update their badges.
                if (regStatus != event.getEventRegStatus()) {
                    Intent intent = new Intent();
                    intent.setAction("com.pelvivio.fnd.mobile.action.BADGE_EVENT_REG_STATUS_CHANGED");
                    intent.putExtra("ARGUMENT_ASSET_ID", EventDetailFragment.this.event.getAssetId());
                    intent.putExtra("ARGUMENT_EVENT_REG_STATUS", EventDetailFragment.this.event.getEventRegStatus());
                    BroadcastHelper.sendPermissionBroadcast(requireContext(), intent);
                }
            }
        }
    };
    /**
     * Reports failures only while the fragment is resumed. A UserCancelError returns early, so it
     * shows no alert and leaves the refresh indicator as it is. Timeouts get their own alert text;
     * every other error gets the generic network alert.
     */
    BaseContentRequest.ContentCallback errorListener = new BaseContentRequest.ContentCallback() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isResumed()) {
                if (error instanceof UserCancelError) {
                    return;
                }
                if (error instanceof TimeoutError) {
                    showAlertFromResources(AppStrings.error_timeout_title, AppStrings.error_timeout_message);
                } else {
                    showAlertFromResources(AppStrings.error_network_title, AppStrings.error_network_message);
                }
                refreshLayout.setRefreshing(false);
            }
        }
    };

    /**
     * Set when the user asks to add the event to the calendar. If a permission prompt comes first,
     * the add is carried out once the permission is granted. Cleared after each add attempt.
     */
    private boolean addToCalendarPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scrollY = 0;
        setHasOptionsMenu(true);
        // The host must be an AssetDetailsActivity, or this cast throws. The banner, title and
        // footer views used for registration all come from this activity.
        assetActivity = (AssetDetailsActivity) getActivity();
        String eventJson = getArguments().getString("ARGUMENT_EVENT_JSON");
        if (!TextUtils.isEmpty(eventJson)) {
            event = AssetUtils.parseEvent(eventJson);
        }
        assetId = getArguments().getString("ARGUMENT_ASSET_ID");
        statusBarNotification = getArguments().getBoolean("ARGUMENT_STATUS_BAR_NOTIFICATION", false);
        statusBarNewIntent = getArguments().getBoolean("ARGUMENT_STATUS_BAR_NOTIFICATION_NEW_INTENT", false);
        openedFromOuter = getArguments().getBoolean("ARGUMENT_FROM_OUTER", false);
        browserSiteUrl = getArguments().getString("ARGUMENT_BROWSER_SITE");
        // With no parsed event, no asset id and a null or empty browser site, there is nothing to
        // show, so the host activity is finished.
        if (event == null && assetId == null && (browserSiteUrl == null || browserSiteUrl.length() == 0)) {
            Log.e(TAG, "event missed!");
            requireActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_event_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        scrollView.setOnScrollListener(new ListenedScrollView.OnScrollListener() {

            @Override
            public void onTopReached() {

            }

            @Override
            public void onTopLeft() {

            }

            // Only the vertical offset is kept; the top-reached and top-left callbacks do nothing.
            @Override
            public void onScrolled(int x, int y, int oldX, int oldY) {
                scrollY = y;
            }
        });
        // On each layout change, the view first loads a blank local page and then reloads the
        // cached HTML with the same base URL as loadDescription. This makes the page lay out again
        // at the new size. Before loadDescription has run, contentHtml is null and only the blank
        // page is shown.
        descriptionWebView.setOnLayoutListener(new OnLayoutControllableWebView.OnLayoutListener() {
            @Override
            public void onLayoutChanged() {
                descriptionWebView.loadUrl("file:///android_asset/blank.html");
                if (contentHtml != null) {
                    // Re-apply the cached content after layout
                    descriptionWebView.loadDataWithBaseURL("http://www.event-site.example", contentHtml, "text/html", "utf-8", null);
                }
            }
        });
        // Returning true for ACTION_MOVE keeps drag moves from reaching the web view's own touch
        // handling, so the page does not scroll inside itself. Taps return false and still reach
        // the page, so links fire shouldOverrideUrlLoading.
        descriptionWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Move events are consumed by the web view
                boolean consumed =
                        event.getAction() == MotionEvent.ACTION_MOVE;
                return consumed;
            }
        });
        descriptionWebView.setClickable(false);
        descriptionWebView.getSettings().setSupportZoom(false);
        descriptionWebView.getSettings().setJavaScriptEnabled(true);
        descriptionWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        descriptionWebView.getSettings().setDomStorageEnabled(true);
        descriptionWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        descriptionWebView.getSettings().setJavaScriptEnabled(true);
        descriptionWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // The loader queries the platform calendar provider for rows that are not deleted and
        // whose title equals the event name. With no event or asset id, a random 10-character
        // title is used, so the query almost surely matches nothing and inCalendar stays false.
        calendarLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                String selection = "title = ? and deleted != 1";
                String[] selectionArgs = new String[]{
                        getEventTitleOrRandom()
                };
                return new CursorLoader(getActivity(),
                        Uri.parse("content://com.android.calendar/events"),
                        null,
                        selection,
                        selectionArgs,
                        null);
            }

            @Override
            public void onLoadFinished(Loader<Cursor> eventsLoader, Cursor data) {
                onCalendarCursor(eventsLoader, data);
            }

            @Override
            public void onLoaderReset(Loader<Cursor> eventsLoader) {
            }

            public void onCalendarCursor(Loader<Cursor> eventsLoader,
                                         Cursor cursor) {
                // A null cursor or zero rows counts as not in the calendar. Any match, even from
                // another calendar entry with the same title, counts as present.
                inCalendar = (cursor != null && cursor.getCount() > 0);
                updateCalendarIcon();
            }
        };

        // Swipe gestures are disabled, but loadEvent still shows the spinner through
        // setRefreshing. The refresh listener only matters if swiping is enabled elsewhere.
        refreshLayout.setColorSchemeResources(ColorRes.refresh_indicator);
        refreshLayout.setEnabled(false);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadEvent();
            }
        });
    }

    /**
     * Joins the description and the extra info, keeping each only if it is longer than 7
     * characters; a 7-character string such as "<p></p>" is skipped. The joined text has its style
     * tags stripped, is parsed as HTML, gets links added for web, email, phone and map patterns,
     * and is turned back into HTML.
     */
    private void loadDescription() {
        StringBuilder builder = new StringBuilder();
        if (event.getEventDescription() != null && event.getEventDescription().length() > 7) {
            builder.append(event.getEventDescription());
        }
        if (event.getEventInfo() != null && event.getEventInfo().length() > 7) {
            builder.append(event.getEventInfo());
        }
        String description = "";
        if (builder.length() > 0) {
            SpannableString link = new SpannableString(Html.fromHtml(ActiveAndroidHelper.stripStyleTags(builder.toString())));
            Linkify.addLinks(link, Linkify.ALL);
            description = Html.toHtml(link);
        }
        // An empty result hides the whole description block, and contentHtml keeps whatever value
        // it had before.
        if (ValidationUtils.isEmptyOrNull(description)) {
            descriptionContainer.setVisibility(View.GONE);
        } else {
            descriptionContainer.setVisibility(View.VISIBLE);
            if (descriptionWebView != null) {
                // Load the HTML template from resources
                String html = null;
                // The raw template must contain the literal [[CONTENT]] marker, which is replaced
                // with the description. A missing resource or a read failure is only logged.
                try {
                    InputStream is = getResources().openRawResource(RawRes.event_description_template);
                    html = AppUtils.readStreamToString(is);
                } catch (Resources.NotFoundException e) {
                    Log.e(TAG, e.getMessage());
                } catch (IOException e) {
                    Log.e(TAG, "IOException", e);
                }
                // Falls back to a bare page that still has the [[CONTENT]] marker, so the replace
                // below always has a target.
                if (html == null || ValidationUtils.isEmptyOrNull(html)) {
                    html = "<html><body>[[CONTENT]]</body></html>";
                }
                descriptionWebView.setWebViewClient(new EventDetailWebViewClient());
                // Cached so the layout listener can reload exactly this page after a size or
                // configuration change.
                contentHtml = html.replace("[[CONTENT]]", description);
                descriptionWebView.loadDataWithBaseURL("http://www.event-site.example", contentHtml, "text/html", "utf-8", null);
            }
        }
    }

    class EventDetailWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            scrollToSavedPosition();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("wwww.")) {
                    Fragment fragment = new WebFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("ARGUMENT_URL", url);
                    bundle.putString("ARGUMENT_FROM", getString(AppStrings.web_from_label));
                    bundle.putInt("ARGUMENT_HOME_TEXT_ID", AppStrings.web_home_text);
                    fragment.setArguments(bundle);
                    ((FragmentListener) getActivity()).onFragmentReady(fragment);
                    assetActivity.getBannerLayout().setVisibility(View.GONE);
                } else if (url.startsWith("loadlocation://")) {
                    openEventMap(null);
                } else if (url.startsWith("mailto:")) {
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse(url));
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Sent from android");
                    startActivity(Intent.createChooser(emailIntent, "Send Mail ..."));
                } else if (url.startsWith("tel:")) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(callIntent);
                }
            } catch (Exception e) {
                // Any exception here is logged and the click is dropped, for example when the host
                // is not a FragmentListener or no app can handle the intent.
                Log.e(TAG, e.getMessage());
            }
            return true;
        }
    }

    /**
     * Called once from onActivityCreated and again after each successful load. A detached fragment
     * has no views to fill. The binding order ends with the description reload and then the banner
     * on the host activity.
     */
    private void bindEventViews() {
        if (isDetached()) {
            return;
        }
        if (event != null) {
            bindHeader();
            bindEventDetails();
            bindContactViews();
            loadDescription();
            bindRegistration();
        }
    }

    /**
     * Each of the URL, phone and email rows is shown only when its value is non-empty. The contact
     * block is hidden when all three are empty. Each click re-checks its captured value with a
     * validator before launching an intent, so a row can show text whose tap does nothing; for
     * example, a phone value that fails isPhoneNumber.
     */
    private void bindContactViews() {
        boolean showContactContainer = false;

        if (ValidationUtils.isEmptyOrNull(event.getEventURL())) {
            urlRow.setVisibility(View.GONE);
        } else {
            showContactContainer = true;
            urlRow.setVisibility(View.VISIBLE);
            final String url = event.getEventURL();
            urlView.setText(event.getEventURL());
            urlView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ValidationUtils.isWebUrl(url) || ValidationUtils.isIpAddress(url)) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    }
                }
            });
        }

        if (ValidationUtils.isEmptyOrNull(event.getContactPhone())) {
            phoneRow.setVisibility(View.GONE);
        } else {
            showContactContainer = true;
            phoneRow.setVisibility(View.VISIBLE);
            final String phone = event.getContactPhone();
            phoneView.setText(phone);
            phoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ValidationUtils.isPhoneNumber(phone)) {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + phone));
                        // The dial intent is started with FLAG_ACTIVITY_NEW_TASK, so the dialer
                        // opens in its own task.
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(callIntent);
                    }
                }
            });
        }

        if (ValidationUtils.isEmptyOrNull(event.getContactEmail())) {
            emailRow.setVisibility(View.GONE);
        } else {
            showContactContainer = true;
            emailRow.setVisibility(View.VISIBLE);
            final String email = event.getContactEmail();
            emailView.setText(email);
            emailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ValidationUtils.isEmail(email)) {
                        Intent mailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + email));
                        startActivity(mailIntent);
                    }
                }
            });
        }

        if (showContactContainer) {
            contactContainer.setVisibility(View.VISIBLE);
        } else {
            contactContainer.setVisibility(View.GONE);
        }

    }


    /**
     * Both loaders are restarted on every bind, so the calendar lookup runs again with the event
     * name from the newest response.
     */
    private void bindHeader() {
        restartLoader();
        startCalendarLoader();
    }

    /**
     * A null name shows as an empty title. The date, location and close-date rows each hide when
     * their value is missing.
     */
    private void bindEventDetails() {
        titleView.setText(event.getEventName() == null ? "" : event.getEventName());

        final String imageUrl = event.getEventImageURL();


        // Only http or https image URLs that AssetUtils does not flag as the hot-race image are
        // loaded from the network.
        if (!TextUtils.isEmpty(imageUrl) && (URLUtil.isHttpsUrl(imageUrl) || URLUtil.isHttpUrl(imageUrl)) && !AssetUtils.isHotRaceImage(imageUrl)) {
            imageView.setImageUrl(imageUrl, ActiveAndroidApplication.getImageLoader());
        } else {
            // Placeholders are applied only after a network load. Before that, an event parsed
            // from arguments without a usable image leaves the image view unchanged. Passing a
            // null URL clears any loaded image so the chosen default resource shows.
            if (loaded) {
                if (AssetUtils.hasFamilyInterest(event)) {
                    imageView.setDefaultImageResId(DrawableIds.placeholder_event_alternate);
                } else {
                    imageView.setDefaultImageResId(DrawableIds.placeholder_event);
                }
                imageView.setImageUrl(null, null);
            }
        }

        if (event.getEventDate() == null) {
            dateRow.setVisibility(View.GONE);
        } else {
            dateRow.setVisibility(View.VISIBLE);
            dateView.setText(DATE_FORMAT.format(event.getEventDate()));
        }

        if (TextUtils.isEmpty(AssetUtils.formatAddress(event))) {
            locationRow.setVisibility(View.GONE);
        } else {
            locationRow.setVisibility(View.VISIBLE);
            locationView.setText(AssetUtils.formatAddress(event));
            locationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing the root view makes openEventMap post the fragment swap, so it runs
                    // after the current click has been handled.
                    openEventMap(getView());
                }
            });
        }

        if (event.getEventCloseDate() == null) {
            closeDateRow.setVisibility(View.GONE);
        } else {
            closeDateRow.setVisibility(View.VISIBLE);
            closeDateView.setText(DATE_FORMAT.format(event.getEventCloseDate()));
        }
    }

    /**
     * Registration status captured just before each request. The success listener compares the
     * response against it to decide whether to broadcast a change.
     */
    private Event.EventRegStatus regStatus;

    /**
     * Any status other than null or REG_NONE shows the banner and styles it. Only REG_OPEN makes
     * the title clickable. A click needs an active session, then opens the registration URL if
     * there is one. That branch returns early so its listener survives; every other path falls
     * through and clears the click listener, so an earlier Register listener does not linger.
     */
    private void bindRegistration() {
        Event.EventRegStatus eventRegStatus = event.getEventRegStatus();
        if (eventRegStatus != null && eventRegStatus != Event.EventRegStatus.REG_NONE) {
            assetActivity.getBannerLayout().setVisibility(View.VISIBLE);
            applyRegistrationStyle(eventRegStatus);
            if (eventRegStatus == Event.EventRegStatus.REG_CLOSED) {
                assetActivity.getTitleView().setText(AppStrings.registration_closed);
            } else {
                if (eventRegStatus == Event.EventRegStatus.REG_OPEN) {
                    assetActivity.getTitleView().setText(AppStrings.register_now);
                    assetActivity.getTitleView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!hasActiveSession()) {
                                showDefaultError();
                                return;
                            }
                            if (event.getEventRegistrationURL() != null) {
                                ActiveAndroidHelper.openWebView(event.getEventRegistrationURL(), true, getActivity(), ActiveAndroidHelper.REGISTER_WEB_VIEW_FROM.EVENT_DETAIL);
                            }
                        }
                    });
                    return;
                } else if (eventRegStatus == Event.EventRegStatus.REG_NOT_OPEN) {
                    assetActivity.getTitleView().setText(AppStrings.registration_not_open);
                } else {
                    assetActivity.getTitleView().setText(AppStrings.registration_unavailable);
                }
            }
        } else {
            assetActivity.getBannerLayout().setVisibility(View.GONE);
        }
        assetActivity.getTitleView().setOnClickListener(null);
    }


    /**
     * REG_OPEN uses the register button drawable and shows the footer. REG_CLOSED and every other
     * status use flat inactive colors with their own text colors and hide the footer.
     */
    private void applyRegistrationStyle(Event.EventRegStatus eventRegStatus) {
        if (eventRegStatus == Event.EventRegStatus.REG_OPEN) {
            assetActivity.getBannerLayout().setBackgroundColor(getResources().getColor(ColorRes.banner_reg_open));
            assetActivity.getTitleView().setBackgroundResource(DrawableIds.bg_register_button);
            assetActivity.getFooterView().setVisibility(View.VISIBLE);
        } else if (eventRegStatus == Event.EventRegStatus.REG_CLOSED) {
            assetActivity.getBannerLayout().setBackgroundColor(getResources().getColor(ColorRes.banner_reg_closed));
            assetActivity.getTitleView().setBackgroundColor(getResources().getColor(ColorRes.reg_button_inactive_background));
            assetActivity.getTitleView().setTextColor(getResources().getColor(ColorRes.reg_button_closed_text));
            assetActivity.getFooterView().setVisibility(View.GONE);
        } else {
            assetActivity.getBannerLayout().setBackgroundColor(getResources().getColor(ColorRes.banner_reg_other));
            assetActivity.getTitleView().setBackgroundColor(getResources().getColor(ColorRes.reg_button_inactive_background));
            assetActivity.getTitleView().setTextColor(getResources().getColor(ColorRes.reg_button_other_text));
            assetActivity.getFooterView().setVisibility(View.GONE);
        }
    }

    /**
     * A status-bar launch with no event but an asset id first looks the event up among stored
     * favorites. Without an event, or without an active session, an alert is shown and nothing is
     * requested.
     */
    private void loadEvent() {
        if (statusBarNotification &&
                event == null && AppUtils.isNotEmpty(assetId)) {
            event = (Event) FavoritesHelper.findAssetById(getActivity(), assetId);
        }
        if (event == null) {
            showAlert(getString(AppStrings.event_missing_title), getString(AppStrings.event_missing_message));
            return;
        }

        if (!hasActiveSession()) {
            showDefaultError();
            return;
        }

        // Posting the spinner start lets it run after the layout's queued work, so it appears even
        // when loadEvent is called before the layout is ready.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        // regStatus and scrollY are taken before the request so the response can be compared
        // against the old status and the new description starts at the top.
        regStatus = event.getEventRegStatus();
        scrollY = 0;
        EventDetailsParameters eventParams = new EventDetailsParameters.EventDetailsBuilder()
                .setAppName(getResources().getString(AppStrings.api_app_name))
                .setEvent(event)
                .setBaseUrl(AS3Client.getBaseUrl()).build();
        // Any earlier request in flight is cancelled, so only the newest request's listeners
        // should deliver.
        if (eventRequest != null) {
            AS3Client.cancel(eventRequest);
        }

        eventRequest = new EventDetailsRequest(
                eventParams,
                eventLoadListener,
                errorListener);
        // Applies the app's default timeout with the library's default retry count and backoff
        // multiplier.
        eventRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        NetworkDefaults.DEFAULT_TIMEOUT_MS,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AS3Client.submit(eventRequest);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (descriptionWebView != null) {
            descriptionWebView.requestLayoutCallback();
        }
    }

    @Override
    protected String getShareLink() {
        return getString(AppStrings.share_link);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(MenuRes.menu_event_detail, menu);
        favoriteMenuItem = menu.findItem(ViewIds.menu_favorite);
        calendarMenuItem = menu.findItem(ViewIds.menu_calendar);
        onDataLoaded();
        updateCalendarIcon();
    }

    @Override
    protected String getShareMessage() {
        return getString(AppStrings.share_message);
    }

    @Override
    protected String getShareImageUrl() {
        return (event != null &&
                event.getEventImageURL() != null &&
                event.getEventImageURL().length() != 0 &&
                !event.getEventImageURL().endsWith("hotrace.gif")) ? event.getEventImageURL() : null;
    }

    @Override
    protected String getShareTitle() {
        // The formatted date is not passed on; the date argument stays empty
        if (event.getEventDate() != null) {
            Event.EVENT_DATE_FORMAT.format(event.getEventDate());
        }
        return getResources().getString(AppStrings.share_title_format, event.getEventName(), "", event.getEventCity(), event.getEventState());
    }

    @Override
    protected String getShareCaption() {
        return resolveEventUrl();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            if (getFragmentManager().getBackStackEntryCount() >= 1) {
                ((AssetDetailsActivity) getActivity()).popBackStackOrFinish();
            } else {
                getActivity().finish();
            }
        } else if (itemId == ViewIds.menu_favorite) {
            toggleFavorite();
        } else if (itemId == ViewIds.menu_calendar) {
            requestAddToCalendar();
        } else if (itemId == ViewIds.menu_share) {
            shareEvent();
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Continues only when nothing was denied and both calendar permissions are now held. The
        // loader is then started to refresh inCalendar. A pending add goes through
        // requestAddToCalendar, which now finds the permissions and adds at once.
        String[] denied = PermissionHelper.getDeniedPermissions(permissions, grantResults);
        switch (requestCode) {
            case EVENT_CALENDAR_PERMISSION_REQUEST:
                if (denied == null && hasCalendarPermissions()) {
                    startCalendarLoader();
                    if (addToCalendarPending) {
                        DiagnosticsLogger.recordPermissionEvent("android.permission.WRITE_CALENDAR AND android.permission.READ_CALENDAR", "accept calendar permissions to add event to calendar.", AuthManager.getDisplayName());
                        requestAddToCalendar();
                        addToCalendarPending = false;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (eventRequest != null) {
            AS3Client.cancel(eventRequest);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getHostActivity() != null && getHostActivity().getSupportActionBar() != null) {
            getHostActivity().getSupportActionBar().setTitle(AppStrings.event_details_title);
        }
    }

    /**
     * Every field here is used without null checks by the binding methods, so this must run before
     * bindEventViews or any listener setup.
     */
    private void bindViews(View view) {
        scrollView = (ListenedScrollView) view.findViewById(ViewIds.scroll_view);
        imageView = (FadingNetworkImageView) view.findViewById(ViewIds.event_image);
        titleView = (TextView) view.findViewById(ViewIds.event_title);
        dateRow = view.findViewById(ViewIds.event_date_row);
        dateView = (TextView) view.findViewById(ViewIds.event_date);
        locationRow = view.findViewById(ViewIds.event_location_row);
        locationView = (TextView) view.findViewById(ViewIds.event_location);
        closeDateRow = view.findViewById(ViewIds.event_close_date_row);
        closeDateView = (TextView) view.findViewById(ViewIds.event_close_date);
        descriptionContainer = view.findViewById(ViewIds.event_description_container);
        descriptionWebView = (OnLayoutControllableWebView) view.findViewById(ViewIds.event_description_web_view);
        contactContainer = view.findViewById(ViewIds.event_contact_container);
        urlRow = view.findViewById(ViewIds.event_url_row);
        urlView = (TextView) view.findViewById(ViewIds.event_url);
        phoneRow = view.findViewById(ViewIds.event_phone_row);
        phoneView = (TextView) view.findViewById(ViewIds.event_phone);
        emailRow = view.findViewById(ViewIds.event_email_row);
        emailView = (TextView) view.findViewById(ViewIds.event_email);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(ViewIds.swipe_refresh);
    }

    /**
     * True for a non-null string of at least 7 characters; null gives false.
     */
    public static boolean hasMinimumLength(String text) {
        return text != null && text.length() >= 7;
    }

    /**
     * restartLoader with id 201 discards earlier results and runs the query again, picking up the
     * current event title. Without permission, the prompt is raised at most once per fragment
     * instance, guarded by calendarLoaderStarted.
     */
    protected void startCalendarLoader() {
        if (hasCalendarPermissions()) {
            LoaderManager.getInstance(this).restartLoader(201, null, calendarLoaderCallbacks);
        } else if (!calendarLoaderStarted) {
            calendarLoaderStarted = true;
            requestCalendarPermissions();
        }
    }

    private boolean calendarLoaderStarted = false;
    private LoaderManager.LoaderCallbacks calendarLoaderCallbacks;
    private static final int EVENT_CALENDAR_PERMISSION_REQUEST = 1;

    private boolean hasCalendarPermissions() {
        return PermissionHelper.hasPermissions(getContext(),
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
    }

    /**
     * Uses request code 1, the same code onRequestPermissionsResult checks. Each permission
     * carries its own rationale string.
     */
    private PermissionHelper buildCalendarPermissionHelper() {
        return new PermissionRequestBuilder(this)
                .setRequestCode(EVENT_CALENDAR_PERMISSION_REQUEST)
                .addPermission(Manifest.permission.WRITE_CALENDAR, AppStrings.permission_write_calendar_rationale)
                .addPermission(Manifest.permission.READ_CALENDAR, AppStrings.permission_read_calendar_rationale)
                .build();
    }

    private void requestCalendarPermissions() {
        // If the grant succeeds while an add is pending, the callback adds the event right away.
        // It uses inCalendar as known at that moment.
        buildCalendarPermissionHelper().request(new PermissionHelper.Callback() {
            @Override
            public void onResult(int requestCode, boolean succeeded) {
                if (succeeded && addToCalendarPending) {
                    addEventToCalendar();
                }
            }
        });
    }

    private void shareEvent() {
        // Sharing needs the loaded event, because the share getters read its name, URL and image.
        if (!loaded) {
            Toast.makeText(getActivity(), getString(AppStrings.event_not_loaded), Toast.LENGTH_SHORT).show();
            return;
        }
        showShareDialog();
    }

    /**
     * Relies on inCalendar from the loader or from an earlier successful add. Either way, the
     * pending flag is cleared afterwards.
     */
    private void addEventToCalendar() {
        if (!inCalendar) {
            addCalendarEvent(event);
        } else {
            showAlert(getString(AppStrings.calendar_exists_title), getString(AppStrings.calendar_exists_message));
        }
        addToCalendarPending = false;
    }

    /**
     * The pending flag is raised before the permission check, so a later grant knows to complete
     * the add.
     */
    private void requestAddToCalendar() {
        addToCalendarPending = true;
        if (hasCalendarPermissions()) {
            addEventToCalendar();
            return;
        }
        requestCalendarPermissions();
    }

    /**
     * Each helper result is mapped to user feedback. If date formatting fails, for example when
     * there is no event date, dateString stays empty and the messages without a date are used.
     * SUCCESS also marks the event as in the calendar and updates the icon without waiting for the
     * loader.
     */
    private void addCalendarEvent(Event event) {

        ActiveCalenderHelper.AddCalendarResults addCalendarResults = ActiveCalenderHelper.addEventToCalendar(event,
                getActivity());
        String dateString = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy h:mm:ss", Locale.US);
            dateString = dateFormat.format(event.getEventDate());
        } catch (Exception e) {
        }
        if (addCalendarResults == ActiveCalenderHelper.AddCalendarResults.EXCEPTION || addCalendarResults == ActiveCalenderHelper.AddCalendarResults.EMPTY_EVENT) {
            showAlert(getString(AppStrings.calendar_error_title), getString(AppStrings.calendar_error_message));
        } else if (addCalendarResults == ActiveCalenderHelper.AddCalendarResults.EXITS) {
            String message = getString(AppStrings.calendar_exists_message);
            if (AppUtils.isNotEmpty(dateString)) {
                message = getString(AppStrings.calendar_exists_message_with_date, dateString);
            }
            showAlert(getString(AppStrings.calendar_exists_title), message);
        } else if (addCalendarResults == ActiveCalenderHelper.AddCalendarResults.NO_ACCOUNT) {
            showAlertFromResources(AppStrings.calendar_no_account_title, AppStrings.calendar_no_account_message);
        } else if (addCalendarResults == ActiveCalenderHelper.AddCalendarResults.INVALID_TIME) {
            showAlert(getResources().getString(AppStrings.calendar_invalid_time_title), getResources().getString(AppStrings.calendar_invalid_time_message));
        } else if (addCalendarResults == ActiveCalenderHelper.AddCalendarResults.SUCCESS) {
            String message = getString(AppStrings.calendar_added);
            if (AppUtils.isNotEmpty(dateString)) {
                message = getString(AppStrings.calendar_added_with_date, dateString);
            }
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            inCalendar = true;
            updateCalendarIcon();
        }
    }

    private void scrollToSavedPosition() {
        // Scrolls only when the saved offset is positive and no restore is already queued. For
        // example, with scrollY at 850, a page reload finishes, and 300 ms later the view
        // smooth-scrolls to y=850.
        if (scrollView != null && scrollY > 0 && !scrollScheduled) {
            scrollScheduled = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, scrollY);
                    scrollScheduled = false;
                }
            }, scrollDelayMs);
        }
    }

    private void openEventMap(View eventDetailView) {
        // The map needs a loaded event and passes the host's Play services check. A failed check
        // returns silently.
        if (!loaded) {
            Toast.makeText(getActivity(), getString(AppStrings.event_not_loaded), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!GooglePlayServiceHelper.getInstance().checkPlayServices(getActivity())) {
            return;
        }
        if (eventDetailView != null) {
            eventDetailView.post(new Runnable() {
                @Override
                public void run() {
                    showEventMapFragment();
                }
            });
        } else {
            showEventMapFragment();
        }
    }

    /**
     * Replaces the container's fragment with the map and adds a back-stack entry, so back returns
     * to these details.
     */
    private void showEventMapFragment() {
        MapFragment mapFragment = MapFragment.newInstance(event);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(ViewIds.fragment_container, mapFragment, MapFragment.TAG);
        transaction.addToBackStack(MapFragment.TAG);
        transaction.commit();
    }

    /**
     * Needs a loaded event with an asset id. Flips hasEntries, then inserts the event into
     * favorites or removes it. A removal also deletes any stored notifications for this asset id
     * and broadcasts a badge change. onDataLoaded then redraws the favorite icon.
     */
    private void toggleFavorite() {
        if (!loaded) {
            Toast.makeText(getActivity(), getString(AppStrings.event_not_loaded), Toast.LENGTH_SHORT).show();
            return;
        }
        if (event.getAssetId() == null) {
            return;
        }

        if (event.getAssetId() == null) {
            favoritePending = true;
            favoriteWanted = !hasEntries;
            return;
        }

        // Inserting or removing favorite, cancel any pending favorites
        favoritePending = false;
        hasEntries = !hasEntries;
        if (hasEntries) {
            FavoritesHelper.insertEvent(requireContext(), event);
            showCenteredToast();
        } else {
            FavoritesHelper.removeEvent(requireContext(), event);
            // remove potential notification for event as well
            int result = requireContext().getContentResolver().delete(NotificationsContract.CONTENT_URI, "assetId=?", new String[]{
                    event.getAssetId()
            });
            if (result != -1) {
                Intent intent = new Intent();
                intent.setAction("com.pelvivio.fnd.mobile.action.BADGE_CHANGED");
                BroadcastHelper.sendPermissionBroadcast(requireContext(), intent);
            }
        }
        onDataLoaded();
    }

    /**
     * Provides the title used as the calendar query argument. The random fallback keeps the query
     * from matching real entries when there is no asset id.
     */
    private String getEventTitleOrRandom() {
        String title;
        if (event == null || ValidationUtils.isEmptyOrNull(event.getAssetId())) {
            title = RandomStrings.randomString(10);
        } else {
            title = event.getEventName();
        }
        return title;
    }

    @Override
    protected String getFavoriteAssetId() {
        String id;
        if (event == null || ValidationUtils.isEmptyOrNull(event.getAssetId())) {
            id = "-1";
        } else {
            id = event.getAssetId();
        }
        return id;
    }

    @Override
    protected void onDataLoaded() {
        if (favoriteMenuItem != null) {
            if (hasEntries) {
                favoriteMenuItem.setIcon(DrawableIds.ic_favorite_on);
            } else {
                favoriteMenuItem.setIcon(DrawableIds.ic_favorite_off);
            }
        }
    }


    @Override
    protected String getEmailSubject() {
        return getString(AppStrings.email_subject_format, event.getEventName());
    }

    @Override
    protected String getEmailBody() {
        if (event == null) {
            Log.w(TAG, "populateEmailBody mEvent == null");
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(getString(AppStrings.email_body_intro));
        String url = resolveEventUrl();
        if (url != null) {
            builder.append("<br /><br />" + event.getEventName() + " (");
            builder.append(url);
            if (builder.indexOf("?cmp=") < 0) {
                builder.append("?cmp=");
                builder.append("61-2");
            }
            builder.append(")");
        }

        return builder.append("<br /><br />").append(getString(AppStrings.email_body_footer)).toString();
    }

    private String resolveEventUrl() {
        // A null or whitespace-only URL falls back to the URL format string filled with the asset
        // id, and the fallback is logged.
        String url = event.getEventURL();
        if (url == null || url.trim().length() == 0) {
            url = getResources().getString(AppStrings.event_url_format, event.getAssetId());
            Log.e(TAG, "event url is null id:" + event.getAssetId());
        }
        return url;
    }

    public void restoreState(Bundle inState) {
        // Drops the current event and reloads from the saved flags. loadEvent finds an event again
        // only for a status-bar launch with a stored asset id; otherwise it shows the
        // missing-event alert.
        if (inState != null) {
            event = null;
            assetId = inState.getString("ARGUMENT_ASSET_ID");
            statusBarNotification = inState.getBoolean("ARGUMENT_STATUS_BAR_NOTIFICATION", false);
            statusBarNewIntent = inState.getBoolean("ARGUMENT_STATUS_BAR_NOTIFICATION_NEW_INTENT", false);
            openedFromOuter = inState.getBoolean("ARGUMENT_FROM_OUTER", false);
            loadEvent();
        }
    }

    public void handleNewIntent(Intent intent) {
        // Rebuilds the site address from the intent's host, path and optional query, always with
        // the http scheme. Then the load and favorite flags are reset, the view is marked as
        // opened from outside, and the event is reloaded.
        Uri intentData = intent.getData();
        String host = intentData.getHost();
        browserSiteUrl = String.format("http://%s%s%s", host, intentData.getPath(), (intentData.getQuery() == null ? "" : "?" + intentData.getQuery()));

        favoritePending = false;
        favoriteWanted = false;
        loaded = false;
        openedFromOuter = true;

        loadEvent();
    }

    private void updateCalendarIcon() {
        // Shows the added icon when inCalendar is true, otherwise the add icon. It does nothing
        // before the menu exists.
        if (calendarMenuItem != null) {
            if (inCalendar) {
                calendarMenuItem.setIcon(DrawableIds.ic_calendar_added);
            } else {
                calendarMenuItem.setIcon(DrawableIds.ic_calendar_add);
            }
        }
    }

    @Override
    public boolean handleBackPressed() {
        if (openedFromOuter && !statusBarNewIntent) {
            // go back to inner app
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Binds any event parsed from the arguments right away. It starts a network load only if
        // none has completed yet, so a recreated view that already loaded does not fetch again.
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        bindEventViews();
        if (!loaded) {
            loadEvent();
        }
    }
}
