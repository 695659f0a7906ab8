/*
 * Shows the details screen for one article. It fetches the full article and a short list of
 * upcoming events, then renders the article HTML into web views under a sliding events header.
 * onCreate parses the article from the arguments, and onActivityCreated binds the views. It then
 * either re-renders content already in memory or starts loadArticle and loadEvents. Their
 * listeners store the results in mArticle and mEvents and call renderArticle or populateEvents,
 * but only while the fragment is resumed. Scroll position is shared through mScrollY, which the
 * scroll listener writes and restoreScrollPosition reads after each page finishes loading.
 */
package com.pelvivio.fnd.mobile.activities.assets;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import resources.AnimRes;
import resources.AppStrings;
import resources.ColorRes;
import resources.DrawableIds;
import resources.LayoutIds;
import resources.MenuRes;
import resources.ViewIds;

import app.storage.FavoritesHelper;
import app.search.SearchPreferences;
import app.fragments.BackPressHandler;
import app.fragments.WebFragment;
import injection.Injector;
import app.volley.NetworkDefaults;
import app.content.requests.ArticleDetailsRequest;
import app.content.requests.BaseContentRequest;
import app.content.requests.EventSearchRequest;

import com.pelvivio.as3client.AS3Client;
import com.pelvivio.as3client.domain.Article;
import com.pelvivio.as3client.domain.Event;
import com.pelvivio.as3client.domain.Topic;
import com.pelvivio.as3client.parameters.ArticleDetailsParameters;
import com.pelvivio.as3client.parameters.EventPassthroughParameters;
import com.pelvivio.as3client.parameters.PassthroughParameters;
import com.pelvivio.fnd.mobile.utils.ActiveAndroidHelper;
import com.pelvivio.fnd.mobile.utils.AppUtils;
import com.pelvivio.fnd.mobile.utils.AssetUtils;
import com.pelvivio.fnd.mobile.utils.DateFormats;
import com.pelvivio.fnd.mobile.utils.FragmentListener;
import com.pelvivio.fnd.mobile.utils.LongHashMap;
import com.pelvivio.fnd.mobile.utils.ValidationUtils;
import com.pelvivio.fnd.mobile.widgets.ListenedScrollView;
import com.pelvivio.fnd.mobile.widgets.OnLayoutControllableWebView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * handleBackPressed always returns false, so this fragment never claims a back press; favorite
 * state is kept in hasEntries, which this class reads and flips but does not declare.
 */
public class ArticleDetailsFragment extends AssetShareFragment implements BackPressHandler {

    /**
     * Log tag for the article-missing and missing-URL messages.
     */
    public static final String TAG = "ArticleDetailsFragment";

    /**
     * Caller label from ARGUMENT_FROM; onCreate replaces null or empty with an empty string.
     */
    private String mFrom;
    /**
     * Set only when the details response arrives; it gates favorite and share actions and lets
     * onActivityCreated re-render from memory instead of fetching again.
     */
    private boolean mArticleLoaded = false;
    private MenuItem mFavoriteMenuItem;
    /**
     * The in-flight request of each kind; a new submit cancels the previous one, and onDestroy
     * cancels both.
     */
    private BaseContentRequest mArticleRequest;
    private BaseContentRequest mEventsRequest;
    private TextView mEventCounterView;
    private ImageView mLoadingIcon;
    private TextView mTitleView;
    /**
     * Starts as the article parsed from the arguments and is replaced by the fuller article from
     * the details response.
     */
    private Article mArticle;
    /**
     * Null until the events response arrives; while null, the adapter shows a single progress
     * item.
     */
    private ArrayList mEvents;
    /**
     * Denominator of the gallery's position counter; initViews presets 4, matching the per_page of
     * the events query, and populateEvents sets the real size.
     */
    private int mEventCount = 0;
    private Gallery mEventsGallery;
    private LinearLayout mEventsLayout;
    private EventsAdapter mEventsAdapter;
    /**
     * Fallback view that loads the article's own URL when the body is too short to render.
     */
    private WebView mArticleWebView;
    /**
     * Shows the byline and source line above the body.
     */
    private WebView mSummaryWebView;
    /**
     * Shows the rebuilt article body inside mScrollView.
     */
    private OnLayoutControllableWebView mContentWebView;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Host activity, cast once in onCreate; initViews uses it to hide the banner, so the host must
     * be an AssetDetailsActivity.
     */
    private AssetDetailsActivity activity;

    /**
     * Whether the events header may be shown and animated; cleared when the article has no topics
     * or channel, when no events come back, on an events error, and when the fallback URL page is
     * shown.
     */
    private boolean mHasEvents = true;

    // events
    private boolean mHeaderVisible;
    private boolean mAnimatingHeader = false;
    /**
     * The full HTML page last given to mContentWebView, kept so a layout change can reload it; it
     * stays null before rendering and when the fallback URL page is used.
     */
    private String mBodyHtml;
    private ListenedScrollView mScrollView;
    /**
     * Last vertical scroll offset reported by mScrollView; loadArticle resets it to 0.
     */
    private int mScrollY = 0;
    /**
     * Delay in milliseconds before a queued scroll restore runs.
     */
    private int mScrollDelay = 300;
    /**
     * True while a scroll restore is queued, so repeated page-finished callbacks queue only one.
     */
    private boolean mScrollPending = false;
    /**
     * Reset to NONE whenever a fresh article load starts.
     */
    private FETCH_IMAGE_SIZE_RESULT mImageSizeResult = FETCH_IMAGE_SIZE_RESULT.NONE;

    /**
     * Supplies the location label and radius for the events query; this class does not assign it,
     * so it must be set by the injection in onCreate before loadEvents runs.
     */
    SearchPreferences mSearchPreferences;

    /**
     * Hands any download started in the content view to an external app as an ACTION_VIEW intent
     * with the URL and MIME type.
     */
    DownloadListener mDownloadListener = new DownloadListener() {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            // Ignored when the fragment is not resumed, so no activity is started from the
            // background.
            if (isResumed()) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimeType);
                // If no app handles the type, the exception is swallowed and nothing happens.
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                }
            }
        }

    };

    /**
     * Sizing outcome for a fetched image; only NONE is assigned in this class.
     */
    private enum FETCH_IMAGE_SIZE_RESULT {
        NONE,
        SQUARE,
        RECTANGLE
    }

    /**
     * Runs after the view exists, because initViews looks up views from getView; the branch below
     * decides between re-rendering and starting both requests.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Null here means onCreate could not parse an article and has already asked the activity
        // to finish.
        if (mArticle == null) {
            return;
        }

        initViews();

        restartLoader();

        showTitle();
        // Reached when the fragment is recreated with the article already fetched; content is
        // rebuilt from memory without new requests.
        if (mArticleLoaded) {
            renderArticle();
            populateEvents();
        }
        else {
            mImageSizeResult = FETCH_IMAGE_SIZE_RESULT.NONE;
            // Without an active session, an error is shown and no request is sent.
            if (!hasActiveSession()) {
                showDefaultError();
            }
            else {
                loadArticle();
                loadEvents();
                // Posted so the refresh indicator is turned on after the pending layout pass
                // instead of during this callback; the article listener or article error listener
                // turns it off.
                mRefreshLayout.post(new Runnable() {

                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(true);
                    }

                });
            }
        }
    }


    /**
     * The title can hold markup or entities, so it goes through Html.fromHtml; an empty title
     * leaves the view's existing text.
     */
    private void showTitle() {
        if (!ActiveAndroidHelper.isNullOrEmpty(mArticle.getArticleTitle())) {
            mTitleView.setText(Html.fromHtml(mArticle.getArticleTitle()));
        }
    }

    /**
     * Null yields an empty string. Otherwise newlines are stripped and relative asset and
     * stylesheet paths are made absolute. Percent signs become &#37;, and the last pass removes
     * any dollar-delimited token of up to 20 characters, for example "a $X$ b" becomes "a  b".
     */
    private String sanitizeHtml(String text) {
        if (text == null) {
            return "";
        }
        text = text.replaceAll("\\n", "");
        text = text.replaceAll("$InlineAd$", "");
        text = text.replaceAll("$PageBreak$", "");
        text = text.replaceAll("src=\"../../Assets", "src=\"http://www.portal.example/Assets");
        text = text.replaceAll("<link rel=\"stylesheet\" href=\"/", "<link rel=\"stylesheet\" href=\"http://www.portal.example/");
        text = text.replaceAll("%", "&#37;");
        text = text.replaceAll("\\$.{0,20}\\$", "");

        return text;
    }


    /**
     * Builds two pages from mArticle: a summary page from the byline and source, and a body page
     * from the body plus footer. If the rewritten body is almost empty, it loads the article URL
     * in mArticleWebView instead. mBodyHtml is cleared first, so it stays null on that fallback
     * path.
     */
    private void renderArticle() {
        mBodyHtml = null;
        String inlineImageString = "";
        // The article's lead image is added only when the body has no image of its own.
        boolean hasContentImage = hasContentImage(mArticle.getArticleBody());
        if ((!hasContentImage) && (!TextUtils.isEmpty(mArticle.getImageUrl()))) {
            inlineImageString = String.format("<div><img src=\"%s\" style=\"width: auto; height: auto;\"/></div>", mArticle.getImageUrl());
        }

        String articleBody = mArticle.getArticleBody();
        // The auto-width rewrite runs on the raw body, before the footer is appended and before
        // sanitizing.
        articleBody = fixAutoWidthImages(articleBody);
        if (AppUtils.isNotEmpty(mArticle.getArticleFooter())) {
            articleBody += mArticle.getArticleFooter();
        }
        // Sanitizing after the footer is appended cleans the footer too.
        articleBody = sanitizeHtml(articleBody);

        // Replaces each script-driven link opening with a plain href made of "active" plus the
        // captured target; for example onclick="a.openBrowser('page1'); return false;" href="#"
        // becomes href="activepage1".
        String convertedBody = articleBody.replaceAll("<a .*?onclick=\"a\\.openBrowser\\('(.*?)'\\); return false;\" href=\"#\">", "<a href=\"active$1\">");
        // A body under 20 characters, or just an empty body and div wrapper, counts as no content,
        // and the article URL is loaded instead.
        if ((convertedBody == null) || (convertedBody.length() < 20) || convertedBody.equals("<body><div></div></body>")) {
            if (!ActiveAndroidHelper.isNullOrEmpty(mArticle.getArticleURL())) {
                // The fallback view gets a fixed user agent string, zoom controls, a wide viewport
                // loaded in overview mode and DOM storage, while JavaScript stays off.
                mArticleWebView.getSettings().setUserAgentString("exampleapp/2.1.1.2 CFNetwork/548.1.4 Darwin/11.0.0");
                mArticleWebView.getSettings().setBuiltInZoomControls(true);
                mArticleWebView.getSettings().setSupportZoom(true);
                mArticleWebView.getSettings().setUseWideViewPort(true);
                mArticleWebView.getSettings().setDomStorageEnabled(true);
                mArticleWebView.getSettings().setLoadWithOverviewMode(true);
                mArticleWebView.getSettings().setJavaScriptEnabled(false);
                mArticleWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                mArticleWebView.setScrollbarFadingEnabled(true);
                // This client shows the spinning icon while the page loads, then hides it and
                // restores the last scroll offset.
                mArticleWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        hideLoadingIcon();
                        restoreScrollPosition();
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        showLoadingIcon();
                        super.onPageStarted(view, url, favicon);
                    }
                });

                // The cookie is set for the article URL and synced before loadUrl, so it is in the
                // store when the first request is made.
                CookieSyncManager.createInstance(getActivity());
                CookieManager.getInstance().setCookie(mArticle.getArticleURL(), "mdr_browser=desktop;");
                CookieSyncManager.getInstance().sync();

                mArticleWebView.loadUrl(mArticle.getArticleURL());
                // The fallback view replaces the scroll view; clearing mHasEvents keeps the header
                // animations from firing.
                mArticleWebView.setVisibility(View.VISIBLE);
                mScrollView.setVisibility(View.GONE);
                mHasEvents = false;
            }
            // Returns here whether or not a URL existed, so an empty body with no URL renders
            // nothing.
            return;
        }
        // In the byline, script link openings are removed, leaving their text and closing tags.
        // Leading spaces inside src values are trimmed, root-relative src paths are made absolute,
        // and one fixed server address is swapped for the public host name.
        String authorHtml = mArticle.getArticleByline();
        if (authorHtml == null) {
            authorHtml = "";
        }
        else {
            authorHtml = authorHtml.replaceAll("<a .*?onclick=\"a\\.openBrowser\\('(.*?)'\\); return false;\" href=\"#\">", "");
            // The two-space pass must come first: with `src="  x`, the one-space pass alone would
            // remove only one space and leave `src=" x`.
            authorHtml = authorHtml.replaceAll("src=\"  ", "src=\"");
            authorHtml = authorHtml.replaceAll("src=\" ", "src=\"");
            authorHtml = authorHtml.replaceAll("src=\"/", "src=\"http://www.portal.example/");
            authorHtml = authorHtml.replaceAll("10.126.60.25", "www.portal.example");
        }

        // The source line gets the same link and src fixes, plus a second link pattern and removal
        // of every img tag.
        String articleSource = mArticle.getArticleSource();
        if (articleSource == null) {
            articleSource = "";
        }
        else {
            articleSource = articleSource.replaceAll("<a .*?onclick=\"a\\.openBrowser\\('(.*?)'\\); return false;\" href=\"#\">", "<a href=\"active$1\">");
            // This looser pattern also catches openings with more attributes after href="#", such
            // as a trailing target attribute.
            articleSource = articleSource.replaceAll("<a .*?onclick=\"a\\.openBrowser\\('(.*?)'\\); return false;\" href=\"#\".*?>", "<a href=\"active$1\">");
            articleSource = articleSource.replaceAll("src=\"  ", "src=\"");
            articleSource = articleSource.replaceAll("src=\" ", "src=\"");
            articleSource = articleSource.replaceAll("src=\"/", "src=\"http://www.portal.example/");
            articleSource = articleSource.replaceAll("10.126.60.25", "www.portal.example");
            articleSource = articleSource.replaceAll("<img ([^>]*)>", ""); // Removing image
        }

        // The byline is passed as a format argument, not as part of the format string, so percent
        // signs in it are kept as text; the paragraph and body tags opened here are closed by the
        // summary formats below.
        String templateBody = String.format("<style>body { " + "font-family: helvetica; "

                        + "font-size: 14px; " + "margin: 0px auto; "

                        + "padding:0px; " + "color:#757575} " + "a { color: #4cb6e2; }</style>"
                        + "<body align=left style=\"margin-left: 0px;\"><p align=left>%s",
                authorHtml);
        String summary = "";
        // When a source exists, it follows the byline after " - "; otherwise only the closing tags
        // are added.
        if (!ValidationUtils.isEmptyOrNull(articleSource)) {
            summary = String.format("%s - %s</p></body>", templateBody, articleSource);
        }
        else {
            summary = String.format("%s</p></body>", templateBody);
        }
        // Links in the summary open in a WebFragment instead of inside this small view.
        mSummaryWebView.setWebViewClient(new ArticleLinkClient());
        mSummaryWebView.loadData(summary, "text/html", "utf-8");
        String content = convertedBody;
        // Root-relative image paths in the body become absolute.
        content = content.replaceAll("src=\"/", "src=\"http://www.portal.example/");
        // An image-only leading paragraph followed by a horizontal rule is reduced to the image
        // alone.
        content = fixLeadingImage(content);
        // In this format string "%%" yields a literal percent sign for max-width; the two %s slots
        // receive the optional lead image and then the body.
        mBodyHtml = String.format("<html>"
                        + "<head>"
                        + "<style>body { "
                        + "font-family: helvetica; font-size: 14px; color:#555555; line-height:20px; margin: 0px auto}"
                        + "h1 { font-size: 17px; font-weight:bold; color: #00356c; margin-bottom: 3px; }"
                        + "h2 { font-size: 16px; font-weight:bold; }"
                        + "a { color: #4cb6e2; }"
                        + "img {"
                        + "height: auto;"
                        + "display:block;"
                        + "max-width:100%%;"
                        + "}"
                        + "embed {"
                        + "height: auto;"
                        + "display:block;"
                        + "max-width:100%%;"
                        + "}"
                        + "</style>"
                        + "</head>"
                        + "<body><div id=\"content\">%s%s</div></body></html>",
                inlineImageString, content);
        // Replaces the client set in initViews, so body links go through ArticleLinkClient, and
        // each finished load restores the scroll offset.
        mContentWebView.setWebViewClient(new ArticleLinkClient());
        mContentWebView.loadDataWithBaseURL("http://www.portal.example", mBodyHtml, "text/html", "utf-8", null);
        mContentWebView.setDownloadListener(mDownloadListener);
    }


    /**
     * Shows the gallery only when events exist and the header is still allowed. It builds a new
     * adapter so the counter and click handling use the final list; otherwise the header is hidden
     * and disabled.
     */
    private void populateEvents() {
        if (mEvents != null && mEvents.size() > 0 && mHasEvents) {
            mEventCount = mEvents.size();
            mEventsAdapter = new EventsAdapter(getActivity());
            mEventsGallery.setAdapter(mEventsAdapter);
            mEventsGallery.setOnItemSelectedListener(mEventsAdapter);
            mEventsGallery.setOnItemClickListener(mEventsAdapter);
            mEventsLayout.setVisibility(View.VISIBLE);
        }
        else {
            mEventsLayout.setVisibility(View.GONE);
            mHasEvents = false;
        }
    }

    /**
     * Does nothing but show a toast until the article has loaded, and does nothing when the
     * article has no id. Otherwise it flips hasEntries, stores or removes the favorite, and
     * refreshes the menu icon through onDataLoaded.
     */
    private void toggleFavorite() {
        if (!mArticleLoaded) {
            Toast.makeText(getActivity(), getString(AppStrings.articleNotLoaded), Toast.LENGTH_SHORT).show();
            return;
        }
        if (mArticle.getArticleId() == null)
            return;

        hasEntries = !hasEntries;
        if (hasEntries) {
            FavoritesHelper.insertArticle(getActivity(), mArticle);

            // Confirmation toast is shown only when adding, not when removing.
            showCenteredToast();

        }
        else {
            FavoritesHelper.removeArticle(getActivity(), mArticle);
        }

        onDataLoaded();
    }

    /**
     * Supplies gallery items and also handles selection (the position counter) and clicks (opening
     * event details) for the same gallery.
     */
    public class EventsAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
        private Context mContext;
        private LayoutInflater mInflater;
        private LongHashMap viewCache;
        private int itemWidth;
        private int itemHeight;

        public EventsAdapter(Context context) {
            this.mContext = context;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Weak references to holders keyed by position, so the cache does not keep views
            // alive.
            viewCache = new LongHashMap<WeakReference<EventViewHolder>>();

            // Each item is 80% of the display, with the two sizes swapped so itemWidth is the
            // shorter side. For example, a 1080x1920 display gives height 1536 and width 864;
            // rotated, it gives 864 and 1536, which are swapped back to the same values.
            Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
            itemHeight = (int) (display.getHeight() * 0.8);
            itemWidth = (int) (display.getWidth() * 0.8);
            if (itemHeight < itemWidth) {
                int temp = itemHeight;
                itemHeight = itemWidth;
                itemWidth = temp;
            }
        }

        @Override
        public int getCount() {
            // Returns one item while events are loading so the gallery can show a progress
            // placeholder.
            return mEvents == null ? 1 : mEvents.size();
        }

        @Override
        public Object getItem(int position) {
            return mEvents == null ? null : mEvents.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Shows a 1-based position out of mEventCount, for example position 0 of 4 passes "1" and
         * "4" to the format string.
         */
        @Override
        public void onItemSelected(AdapterView parent, View view, int position, long id) {
            mEventCounterView.setText(getResources().getString(AppStrings.eventCountFormat,
                    String.valueOf(position + 1),
                    String.valueOf(mEventCount)));
        }

        @Override
        public void onNothingSelected(AdapterView parent) {
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The placeholder gets no holder tag, so if it is later passed back as convertView,
            // the null tag forces the inflate branch below.
            if (mEvents == null) {
                // Events are still loading: show a progress item
                View out = mInflater.inflate(LayoutIds.eventGalleryItem, null);
                out.setBackgroundColor(Color.TRANSPARENT);
                ProgressBar pb = (ProgressBar) out.findViewById(ViewIds.progressBar);
                pb.setVisibility(View.VISIBLE);
                return out;
            }

            View out = null;
            EventViewHolder eventHoler = null;
            // Drops any cached holder for this position; the put below stores the holder actually
            // in use.
            if (convertView != null) {
                eventHoler = (EventViewHolder) convertView.getTag();
                viewCache.remove(position);
            }
            if (convertView == null || eventHoler == null) {
                eventHoler = new EventViewHolder();
                eventHoler.position = position;
                out = mInflater.inflate(LayoutIds.eventGalleryItem, null);
                // Landscape uses itemHeight, the longer side, and portrait uses itemWidth, the
                // shorter side; height always wraps content.
                int orientation = mContext.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    out.setLayoutParams(new Gallery.LayoutParams(itemHeight, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                else {
                    out.setLayoutParams(new Gallery.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                eventHoler.progressBar = (ProgressBar) out.findViewById(ViewIds.progressBar);
                eventHoler.monthView = (TextView) out.findViewById(ViewIds.monthText);
                eventHoler.dayView = (TextView) out.findViewById(ViewIds.dayText);
                eventHoler.yearView = (TextView) out.findViewById(ViewIds.yearText);
                eventHoler.nameView = (TextView) out.findViewById(ViewIds.nameText);
                eventHoler.descriptionView = (TextView) out.findViewById(ViewIds.descriptionText);
                eventHoler.container = out.findViewById(ViewIds.container);
                out.setTag(eventHoler);
            }
            else {
                out = convertView;
            }
            viewCache.put(position, new WeakReference<EventViewHolder>(eventHoler));
            // Real items always hide the progress bar, including holders reused from earlier
            // items.
            eventHoler.progressBar.setVisibility(View.GONE);
            Event event = (Event) mEvents.get(position);
            bindEventView(eventHoler, event);
            return out;
        }

        /**
         * The formatted date is sliced by fixed indexes: characters 0 to 3 are the year, 4 to 6
         * the month, and 7 onward the day. This relies on DateFormats.dateFormat producing that
         * layout.
         */
        private void bindEventView(EventViewHolder eventHoler, Event event) {
            eventHoler.nameView.setText(event.getEventName());
            eventHoler.container.setVisibility(View.VISIBLE);

            eventHoler.descriptionView.setText(AssetUtils.formatCityState(event));

            Date date = event.getEventDate();
            if (date != null) {
                eventHoler.monthView.setVisibility(View.VISIBLE);
                eventHoler.dayView.setVisibility(View.VISIBLE);
                eventHoler.yearView.setVisibility(View.VISIBLE);
                String formattedDate = DateFormats.dateFormat.format(date);

                eventHoler.dayView.setText(formattedDate.substring(7).toUpperCase());
                eventHoler.monthView.setText(formattedDate.substring(4, 7).toUpperCase());
                eventHoler.yearView.setText(formattedDate.substring(0, 4).toUpperCase());
            }
            else {
                // INVISIBLE rather than GONE keeps the item's layout the same size when an event
                // has no date.
                eventHoler.monthView.setVisibility(View.INVISIBLE);
                eventHoler.dayView.setVisibility(View.INVISIBLE);
                eventHoler.yearView.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Opens the tapped event in an EventDetailFragment, passing it as JSON; the host activity
         * must implement FragmentListener, because it is cast without a check.
         */
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            Fragment frag = new EventDetailFragment();

            Bundle bundle = new Bundle();
            bundle.putString("ARGUMENT_EVENT_JSON", ((Event) mEvents.get(position)).toJson());
            bundle.putString("ARGUMENT_FROM", getResources().getString(AppStrings.fromLabel));
            frag.setArguments(bundle);

            ((FragmentListener) getActivity()).onFragmentReady(frag);
        }
    }

    /**
     * View references for one gallery item; position records the position the holder was created
     * for and is not updated on reuse.
     */
    static class EventViewHolder {
        TextView monthView;
        TextView dayView;
        TextView yearView;
        TextView nameView;
        TextView descriptionView;
        ProgressBar progressBar;
        View container;
        int position;
    }

    /**
     * Resets the saved scroll offset, cancels any earlier details request, and submits a new one
     * with the shared timeout and Volley's default retries and backoff.
     */
    private void loadArticle() {
        mScrollY = 0; // reset
        ArticleDetailsParameters params = new ArticleDetailsParameters.ArticleDetailsBuilder().setAppName(getResources().getString(AppStrings.appName)).setArticle(mArticle)
                .setBaseUrl(AS3Client.getBaseUrl())
                .build();
        if (mArticleRequest != null) {
            AS3Client.cancel(mArticleRequest);
        }
        mArticleRequest = new ArticleDetailsRequest(params, mArticleListener, mArticleErrorListener);
        mArticleRequest.setRetryPolicy(new DefaultRetryPolicy(NetworkDefaults.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AS3Client.submit(mArticleRequest);

    }

    /**
     * Results that arrive while the fragment is not resumed are dropped, so mArticleLoaded stays
     * false and no rendering happens; events are not repopulated here.
     */
    private ArticleDetailsRequest.ArticleDetailsListener mArticleListener = new ArticleDetailsRequest.ArticleDetailsListener() {
        @Override
        public void onArticleLoaded(Article article) {
            if (!isResumed()) {
                return;
            }
            mArticle = article;

            mRefreshLayout.setRefreshing(false);
            mArticleLoaded = true;

            restartLoader();

            renderArticle();
        }

    };


    /**
     * Intercepts every navigation from the page it is attached to and opens the URL in a
     * WebFragment through the host; returning true keeps the web view from navigating.
     */
    class ArticleLinkClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Fragment frag = new WebFragment();
            Bundle bundle = new Bundle();
            bundle.putString("ARGUMENT_URL", url);
            bundle.putString("ARGUMENT_FROM", getString(AppStrings.fromLabel));
            bundle.putInt("ARGUMENT_HOME_TEXT_ID", AppStrings.homeTextId);
            frag.setArguments(bundle);

            ((FragmentListener) getActivity()).onFragmentReady(frag);
            return true;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            restoreScrollPosition();
        }
    }

    /**
     * An empty or null result hides the header and disables it; otherwise the gallery is built.
     */
    private EventSearchRequest.EventListListener mEventsListener = new EventSearchRequest.EventListListener() {
        @Override
        public void onEventsLoaded(ArrayList e) {
            if (!isResumed()) {
                return;
            }
            mEvents = e;

            if (mEvents != null && mEvents.size() != 0) {
                mHasEvents = true;
            }
            else {
                mHasEvents = false;
                mEventsLayout.setVisibility(View.GONE);
                return;
            }

            populateEvents();
        }

    };

    /**
     * A timeout gets its own alert, and any other error a generic one; in both cases the refresh
     * indicator started in onActivityCreated is turned off.
     */
    BaseContentRequest.ContentCallback mArticleErrorListener = new BaseContentRequest.ContentCallback() {

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!isResumed()) {
                return;
            }
            if (error instanceof TimeoutError) {
                showAlertFromResources(AppStrings.timeoutTitle, AppStrings.timeoutMessage);

            }
            else {
                showAlertFromResources(AppStrings.errorTitle, AppStrings.errorMessage);
            }

            mRefreshLayout.setRefreshing(false);
        }

    };

    /**
     * Any events failure hides and disables the header before alerting; the refresh indicator is
     * left to the article request.
     */
    BaseContentRequest.ContentCallback mEventsErrorListener = new BaseContentRequest.ContentCallback() {

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!isResumed()) {
                return;
            }

            mHasEvents = false;
            mEventsLayout.setVisibility(View.GONE);

            if (error instanceof TimeoutError) {
                showAlertFromResources(AppStrings.timeoutTitle, AppStrings.timeoutMessage);

            }
            else {
                showAlertFromResources(AppStrings.errorTitle, AppStrings.errorMessage);
            }

        }

    };

    /**
     * Needs topics or a channel to build a query; without either, the header is hidden and no
     * request is sent.
     */
    private void loadEvents() {
        if ((mArticle.getAssetTopics() == null || mArticle.getAssetTopics().size() == 0) && ActiveAndroidHelper.isNullOrEmpty(mArticle.getChannel())) {
            mEventsLayout.setVisibility(View.GONE);
            mHasEvents = false;
            return;
        }
        mHasEvents = true;

        String locationname = mSearchPreferences.getLocationLabel();
        int radius = mSearchPreferences.getRadiusValue();
        // A radius of 3000 or more searches the whole country. For example, label "New York" with
        // radius 50 becomes "New+York" and then "New York" again, while a stored label "USA" with
        // radius 25 becomes an empty near value.
        if (radius >= 3000)
            locationname = "USA";
        if (locationname != null) {
            locationname = locationname.replaceAll(" ", "+");

            if (locationname.equals("USA") && radius < 3000)
                locationname = "";
        }

        // Converts the plus signs back to spaces, so any plus sign already in the label also ends
        // up as a space.
        locationname = locationname.replaceAll("\\+", " ");

        // Asks for the first page of at most four events, sorted by ascending date, starting today
        // with an open end ("date.."), near the location within the radius.
        PassthroughParameters.PassthroughBuilder builder = new EventPassthroughParameters.EventPassthroughBuilder().setAppName(getString(AppStrings.passthroughName))
                .addIntParameter("apiVersion", 3)
                .addIntParameter("current_page", 1)
                .addIntParameter("per_page", 4)
                .addParameter("sort", "date_asc")
                .addParameter("start_date", String.format("%s..", SearchPreferences.isoDateFormat.format(new Date())))
                .addParameter("near", locationname)
                .addIntParameter("radius", radius)
                .setBaseUrl(AS3Client.getBaseUrl());

        // Only events that accept registration and have a registration URL are returned.
        builder.addBooleanParameter("registerable_only", true);
        builder.addParameter("exists", "asset.registrationUrlAdr");

        // Topic names are joined with " OR ", for example "Running OR Cycling".
        if (mArticle.getAssetTopics() != null && mArticle.getAssetTopics().size() > 0) {
            StringBuilder out = new StringBuilder();
            for (Topic topic : mArticle.getAssetTopics()) {
                if (out.length() > 0) {
                    out.append(" OR ");
                }
                out.append(topic.getTopicName());
            }
            builder.addParameter("topic_name", out.toString());
        }
        else {
            // The channel is cut at its first backslash, for example "Running\Trail" becomes
            // "Running"; a backslash at index 0 leaves the whole string.
            String channelKey = mArticle.getChannel();
            int slashIndex = channelKey.indexOf("\\");

            if (slashIndex > 0) {
                channelKey = channelKey.substring(0, slashIndex);
            }
            builder.addParameter("query", channelKey);
        }

        if (mEventsRequest != null) {
            AS3Client.cancel(mEventsRequest);
        }
        mEventsRequest = new EventSearchRequest(builder.build(), mEventsListener, mEventsErrorListener);
        mEventsRequest.setRetryPolicy(new DefaultRetryPolicy(NetworkDefaults.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AS3Client.submit(mEventsRequest);

    }

    /**
     * Falls back to a link built from the article id when the article has no URL, and logs the
     * missing URL.
     */
    private String getArticleLink() {
        String url = mArticle.getArticleURL();
        if (url == null || url.trim().length() == 0) {
            url = getResources().getString(AppStrings.articleLinkFormat, mArticle.getArticleId());
            Log.e(TAG, "article url is null id:" + mArticle.getArticleId());
        }
        return url;
    }

    /**
     * Skipped when there is no scroll view or the saved offset is at the top. Otherwise a single
     * smooth scroll to mScrollY is queued after mScrollDelay ms on the calling thread's looper.
     */
    private void restoreScrollPosition() {
        if (mScrollView == null || mScrollY <= 0) {
            return;
        }
        if (mScrollPending) {
            return;
        }
        mScrollPending = true;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.smoothScrollTo(0, mScrollY);
                mScrollPending = false;
            }
        }, mScrollDelay);
    }

    /**
     * The events header slides in when the scroll reaches the top and slides out when it leaves.
     * mHeaderVisible ensures each direction starts only once, and every scroll also records
     * mScrollY for later restores.
     */
    private void setupScrollAnimations() {
        final TranslateAnimation slideInAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getActivity(), AnimRes.slideIn);
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible when the slide-in starts, so the animation is seen.
                mEventsLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        final TranslateAnimation slideOutAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getActivity(), AnimRes.slideOut);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation is cleared before GONE is applied, so the header is hidden after
                // sliding out.
                mEventsLayout.clearAnimation();
                mEventsLayout.setVisibility(View.GONE);

            }
        });
        mScrollView.setOnScrollListener(new ListenedScrollView.OnScrollListener() {

            @Override
            public void onScrolled(int x, int y, int oldX, int oldY) {
                mScrollY = y;
            }

            @Override
            public void onTopLeft() {
                if (mHasEvents && mHeaderVisible) {
                    // translate out
                    mHeaderVisible = false;
                    mEventsLayout.clearAnimation();
                    mEventsLayout.startAnimation(slideOutAnimation);
                }
            }

            @Override
            public void onTopReached() {
                if (mHasEvents && !mHeaderVisible) {
                    // translate in
                    mHeaderVisible = true;
                    mEventsLayout.clearAnimation();
                    mEventsLayout.startAnimation(slideInAnimation);
                }
            }

        });
    }


    /**
     * Sharing waits for the full article, because the share texts are built from it.
     */
    private void onShareClicked() {
        if (!mArticleLoaded) {
            Toast.makeText(getActivity(), getString(AppStrings.articleNotLoaded), Toast.LENGTH_SHORT).show();
            return;
        }
        showShareDialog();
    }


    /**
     * Spins the icon about its centre, 700 ms per turn; a repeat count of 100 means 101 turns,
     * about 70.7 seconds, after which the icon hides itself.
     */
    private void showLoadingIcon() {
        // show the loading animation
        Animation rotation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatMode(Animation.RESTART);
        rotation.setRepeatCount(100);
        rotation.setDuration(700);
        rotation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLoadingIcon.setVisibility(View.GONE);
            }
        });
        mLoadingIcon.startAnimation(rotation);
        mLoadingIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Cancels the spin right away when the fallback page finishes.
     */
    private void hideLoadingIcon() {
        mLoadingIcon.clearAnimation();
        mLoadingIcon.setVisibility(View.GONE);
    }

    /**
     * Refreshing the adapter lets getView pick item widths for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mEventsAdapter != null) {
            mEventsAdapter.notifyDataSetChanged();
        }
        if (mContentWebView != null) {
            mContentWebView.requestLayoutCallback();
        }
    }

    /**
     * Must run after the view is created and after onCreate has set activity. The refresh layout
     * is disabled and its listener does nothing, so it serves only as a loading indicator.
     */
    private void initViews() {
        final View root = getView();
        mRefreshLayout = (SwipeRefreshLayout) root.findViewById(ViewIds.refreshLayout);
        mRefreshLayout.setColorSchemeResources(ColorRes.refreshColor);
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

            }
        });
        mScrollView = (ListenedScrollView) root.findViewById(ViewIds.scrollView);
        mScrollView.setHorizontalScrollBarEnabled(false);

        mContentWebView = (OnLayoutControllableWebView) root.findViewById(ViewIds.contentWebView);
        mContentWebView.setHorizontalScrollBarEnabled(false);
        mContentWebView.setClickable(false);
        // Consume move events so the web view itself does not scroll
        mContentWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false for every action other than move lets down and up events reach
                // the web view, so taps still work.
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });

        // On a layout change the stored body is reloaded, with a blank asset page loaded first;
        // nothing happens before the body is built or on the fallback path.
        mContentWebView.setOnLayoutListener(new OnLayoutControllableWebView.OnLayoutListener() {

            @Override
            public void onLayoutChanged() {
                if (mBodyHtml != null) {
                    mContentWebView.loadUrl("file:///android_asset/blank.html");
                    mContentWebView.loadDataWithBaseURL("http://www.portal.example",
                            mBodyHtml, "text/html", "utf-8", null);
                }
            }

        });

        mTitleView = (TextView) root.findViewById(ViewIds.titleView);
        // The header starts visible, matching the state the scroll animations expect.
        mHeaderVisible = true;

        mEventsLayout = (LinearLayout) root.findViewById(ViewIds.eventsLayout);
        mEventCounterView = (TextView) root.findViewById(ViewIds.eventCounter);
        mEventCount = 4;
        mEventsGallery = (Gallery) root.findViewById(ViewIds.eventsGallery);
        // With mEvents still null, this adapter shows one progress item until populateEvents
        // replaces it.
        mEventsAdapter = new EventsAdapter(getActivity());
        mEventsGallery.setAdapter(mEventsAdapter);

        setupScrollAnimations();

        mLoadingIcon = (ImageView) root.findViewById(ViewIds.loadingIcon);
        mLoadingIcon.setVisibility(View.GONE);


        mContentWebView.getSettings().setSupportZoom(false);
        // The content view runs JavaScript, unlike the fallback article view.
        mContentWebView.getSettings().setJavaScriptEnabled(true);
        mContentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mContentWebView.getSettings().setDomStorageEnabled(true);
        mContentWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        WebChromeClient webviewChrome = new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

        };
        mContentWebView.setWebChromeClient(webviewChrome);

        // Loads links inside the same view; renderArticle replaces this client with
        // ArticleLinkClient.
        WebViewClient webviewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        };
        mContentWebView.setWebViewClient(webviewClient);

        mSummaryWebView = (WebView) getView().findViewById(ViewIds.summaryWebView);
        mSummaryWebView.setVerticalScrollBarEnabled(false);
        mSummaryWebView.setHorizontalScrollBarEnabled(false);
        activity.getBannerLayout().setVisibility(View.GONE);

        mArticleWebView = (WebView) getView().findViewById(ViewIds.articleWebView);

    }


    /**
     * If the argument JSON is missing or does not parse to an article with an id, the activity is
     * finished; onActivityCreated then stops early when mArticle is null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.from(getActivity()).injectArticleDetails(this);
        setHasOptionsMenu(true);
        hasEntries = false;

        activity = (AssetDetailsActivity) getActivity();
        mScrollY = 0;
        Bundle args = getArguments();
        String articleString = args.getString("ARGUMENT_ARTICLE_JSON");
        if (!TextUtils.isEmpty(articleString)) {
            mArticle = AssetUtils.parseArticle(articleString);
        }
        if (mArticle == null || ActiveAndroidHelper.isNullOrEmpty(mArticle.getArticleId())) {
            Log.e(TAG, "Article missed");
            getActivity().finish();
            return;
        }
        else {
            mFrom = getArguments().getString("ARGUMENT_FROM");
            if (ActiveAndroidHelper.isNullOrEmpty(mFrom)) {
                mFrom = "";
            }
        }

    }


    /**
     * Inflates the layout that initViews later searches for views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(LayoutIds.articleDetailsFragment, container, false);
    }


    /**
     * Keeps the favorite item so onDataLoaded can switch its icon, and sets the icon right away.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(MenuRes.articleMenu, menu);
        mFavoriteMenuItem = menu.findItem(ViewIds.favoriteItem);
        onDataLoaded();
    }


    /**
     * Home pops the back stack through the host when it has entries, otherwise it finishes the
     * activity; every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if (getFragmentManager().getBackStackEntryCount() >= 1) {
                ((AssetDetailsActivity) getActivity()).popBackStackOrFinish();
            }
            else {
                getActivity().finish();
            }
        }
        else if (item.getItemId() == ViewIds.favoriteItem) {
            toggleFavorite();
        }
        else if (item.getItemId() == ViewIds.shareItem) {
            onShareClicked();
        }
        return true;
    }

    /**
     * Cancels both requests so their listeners are not called after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        if (mArticleRequest != null) {
            AS3Client.cancel(mArticleRequest);
        }
        if (mEventsRequest != null) {
            AS3Client.cancel(mEventsRequest);
        }
        super.onDestroy();
    }

    /**
     * Returns "-1" when there is no article id.
     */
    @Override
    protected String getFavoriteAssetId() {
        if (mArticle != null && !TextUtils.isEmpty(mArticle.getArticleId())) {
            return mArticle.getArticleId();
        }
        return "-1";
    }

    @Override
    protected String getShareTitle() {
        return mArticle.getArticleTitle();
    }

    @Override
    protected String getShareMessage() {
        return getString(AppStrings.shareMessage);
    }

    @Override
    protected String getShareLink() {
        return getString(AppStrings.shareLinkText);
    }

    /**
     * Returns no image when the URL is missing, empty, or ends with a specific placeholder file
     * name.
     */
    @Override
    protected String getShareImageUrl() {
        if (mArticle == null || mArticle.getImageUrl() == null || mArticle.getImageUrl().length() == 0 || mArticle.getImageUrl().endsWith("hotrace.gif")) {
            return null;
        }
        return mArticle.getImageUrl();
    }

    /**
     * The caption is the article link, with the same fallback as getArticleLink.
     */
    @Override
    protected String getShareCaption() {

        return getArticleLink();
    }

    @Override
    protected String getEmailSubject() {
        return getString(AppStrings.emailSubjectFormat, mArticle.getArticleTitle());
    }

    /**
     * Builds an HTML body: intro, then title and link, then outro. A campaign parameter is
     * appended unless "?cmp=" already appears anywhere in the text built so far; the null check on
     * the link never triggers, because getArticleLink falls back.
     */
    @Override
    protected String getEmailBody() {
        if (mArticle == null) {
            Log.w(TAG, "populateEmailBody mArticle == null");
            return null;
        }
        StringBuilder body = new StringBuilder();
        body.append(getString(AppStrings.emailIntro));
        String articleUrl = getArticleLink();
        if (articleUrl != null) {
            body.append("<br /><br />" + mArticle.getArticleTitle() + " (");
            body.append(articleUrl);
            if (body.indexOf("?cmp=") < 0) {
                body.append("?cmp=");
                body.append("61-2");
            }
            body.append(")");
        }

        body.append("<br /><br />").append(getString(AppStrings.emailOutro));
        return body.toString();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reset on each resume.
        mAnimatingHeader = false;

        if ((getHostActivity() != null) && (getHostActivity().getSupportActionBar() != null)) {
            getHostActivity().getSupportActionBar().setTitle(AppStrings.pageTitle);
        }
    }

    /**
     * Sets the favorite icon from hasEntries; this is a no-op until the options menu has been
     * created.
     */
    @Override
    protected void onDataLoaded() {
        if (mFavoriteMenuItem != null) {
            if (hasEntries) {
                mFavoriteMenuItem.setIcon(DrawableIds.favoriteOn);
            }
            else {
                mFavoriteMenuItem.setIcon(DrawableIds.favoriteOff);
            }
        }
    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Matches only when the content starts with a paragraph holding just an image, optionally
     * followed by &nbsp;, then spaces and a horizontal rule. For example `<p><img src="a.jpg"
     * />&nbsp;</p> <hr /><p>T</p>` becomes `<p><img src="a.jpg" /></p><p>T</p>`. The dot pattern
     * does not match newlines, but sanitizeHtml has already removed them.
     */
    private String fixLeadingImage(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }

        Pattern pattern = Pattern.compile("^<p><img ([^>]*) />(&nbsp;)?</p>[ ]*<hr />(.*)");
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {

            return String.format("<p><img %s /></p>%s", matcher.group(1), matcher.group(3));
        }

        return content;
    }

    /**
     * Null yields an empty string. Each img tag containing "width: auto;" gets "display: block;
     * width: 100%;" instead. The matcher restarts after each replacement because the text has
     * changed, and the loop ends because rewritten tags no longer match. quoteReplacement keeps
     * dollar signs and backslashes in the tag literal.
     */
    public String fixAutoWidthImages(String content) {
        if (content == null) {
            return "";
        }
        Pattern pattern = Pattern.compile("<img [^>]*(width: auto;)[^>]* />");
        Matcher matcher = pattern.matcher(content);

        while (matcher.find()) {
            content = matcher.replaceFirst(Matcher.quoteReplacement(matcher.group().replace("width: auto;", "display: block; width: 100%;")));
            matcher = pattern.matcher(content);
        }

        return content;
    }

    /**
     * Only the first self-closing img tag is examined; if it has a specific logo alt text, the
     * body counts as having no image, even when later images exist.
     */
    private boolean hasContentImage(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        Pattern pattern = Pattern.compile("<img [^>]* />");
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            if (matcher.group().contains("alt=\"Active logo\"")) {
                return false;
            }
            return true;
        }

        return false;
    }

}
