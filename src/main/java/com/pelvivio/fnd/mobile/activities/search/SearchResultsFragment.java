/*
 * Shows paged search results for either events or articles in one RecyclerView, with a radio row
 * to switch lists and a header holding location and map shortcuts. Search inputs come from the
 * intent extras and from the settings object through readArguments, are turned into passthrough
 * parameters, and go out as AS3Client requests. The shared success and error callbacks append
 * pages to eventResults or articleResults and update each list's load state. The adapter lays out
 * two fixed header rows, then the results, then a trailing loading row whose binding requests the
 * next page, so scrolling to the end drives paging. reloadResults resets both lists and page
 * counters and starts every fresh load: the first one, pull-to-refresh, a submitted search and a
 * SearchRefreshEvent.
 */
package com.pelvivio.fnd.mobile.activities.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvivio.as3client.AS3Client;
import com.pelvivio.as3client.domain.Article;
import com.pelvivio.as3client.domain.Event;
import com.pelvivio.as3client.errors.UserCancelError;
import com.pelvivio.as3client.parameters.ArticlePassthroughParameters;
import com.pelvivio.as3client.parameters.EventPassthroughParameters;
import com.pelvivio.as3client.parameters.EventSearchParameters;
import com.pelvivio.as3client.parameters.PassthroughParameters;
import com.pelvivio.fnd.mobile.ActiveAndroidApplication;
import com.pelvivio.fnd.mobile.activities.assets.EventDetailFragment;
import com.pelvivio.fnd.mobile.activities.base.MapViewActivity;
import com.pelvivio.fnd.mobile.gcm.GooglePlayServiceHelper;
import com.pelvivio.fnd.mobile.models.SearchTopic;
import com.pelvivio.fnd.mobile.utils.AppUtils;
import com.pelvivio.fnd.mobile.utils.AssetUtils;
import com.pelvivio.fnd.mobile.utils.DateFormats;
import com.pelvivio.fnd.mobile.utils.JsonUtils;
import com.pelvivio.fnd.mobile.widgets.FadingNetworkImageView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import config.ServiceBConfig;

import events.EventBusRegistrar;
import events.SearchRefreshEvent;

import app.fragments.BackPressHandler;

import injection.Injector;

import dagger.Lazy;

import navigation.ActivityLauncher;

import app.volley.NetworkDefaults;

import app.search.SearchPreferences;

import app.content.requests.ArticleSearchRequest;
import app.content.requests.BaseContentRequest;
import app.content.requests.EventSearchRequest;

import resources.AppStrings;
import resources.ColorRes;
import resources.DrawableIds;
import resources.LayoutIds;
import resources.MenuRes;
import resources.ViewIds;

import java.util.ArrayList;
import java.util.Date;

public class SearchResultsFragment
extends AbsSearchFragment
implements BackPressHandler, ServiceBConfig {
    public static final String TAG = "SearchResultsFragment";
    /**
     * Query fallback when no keywords are set, and the first choice for the title text in
     * updateTitle.
     */
    private String category;
    /**
     * Accumulated article pages. Null means nothing has arrived since the last reset, which
     * hasResults and updateEmptyView treat differently from an empty list.
     */
    private ArrayList articleResults;
    private ArticleSearchRequest.ArticleListListener articleListener;
    // Load states: 1 idle, 2 loading, 3 loaded, 4 failed.
    private int articleLoadState;
    private ArticleSearchRequest articleRequest;
    private BaseContentRequest.ContentCallback articleErrorListener;
    /**
     * Set when a page comes back shorter than pageSize. This removes the loading row, so no
     * further article page is requested until fetchArticles clears it.
     */
    private boolean articlesEnded;
    /**
     * List type taken from the intent and kept in step with the radio group. reloadResults uses it
     * to pick the list to show.
     */
    private boolean typeIsArticle;
    private View filterDivider;
    private View filterHeader;
    private View radioView;
    /**
     * Single header view that the adapter reuses for position 1. Its top edge decides whether the
     * pinned headerPanel is shown.
     */
    View stickyHeader;
    private ArrayList eventResults;
    /**
     * Final and set only to regOpen in the constructor, so buildEventParams always takes the
     * registerable-only branch.
     */
    private final EventSearchParameters.EVENTFILTERSVALUE eventFilter;
    private EventSearchRequest.EventListListener eventListener;
    private int eventLoadState;
    private EventSearchRequest eventRequest;
    private BaseContentRequest.ContentCallback eventErrorListener;
    private boolean eventsEnded;
    /**
     * Tells the adapter, empty view, refresh and map which list is current. It is true unless the
     * article tab is selected.
     */
    private volatile boolean showingEvents = true;
    private LayoutInflater inflater;
    private String keywords;
    /**
     * Value sent as the near parameter. readArguments stores it with spaces as '+', or as 'USA' or
     * empty for nationwide searches.
     */
    private String location;
    /**
     * Radius from settings. Values of 3000 or more are treated as a nationwide search in both
     * readArguments and setupHeader.
     */
    private int radius;
    private SearchTopic topic;
    private Date startDate;
    private Date endDate;
    private EventSearchParameters.EVENTSORTVALUE sortValue;
    /**
     * One-based page numbers. Binding the loading row increments them, an error rolls them back,
     * and reloadResults resets them to 1.
     */
    private int eventPage = 1;
    private int articlePage = 1;
    private final int initialPageSize = 10;
    /**
     * Article page size and the threshold for articlesEnded. Events use a fixed 10 both in their
     * request and in their listener.
     */
    private int pageSize = 10;
    private TextView emptyView;
    private TextView locationLabel;
    private TextView locationLabelAlt;
    private RecyclerView recyclerView;
    private ImageView mapIcon;
    private ImageView mapIconAlt;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Pinned copy of the filter header that sits outside the list. It is shown once the in-list
     * header scrolls to the top.
     */
    private View headerPanel;
    private SearchResultsAdapter adapter;
    private boolean radioChanged;
    private RadioGroup typeRadioGroup;
    Lazy pendingListener;

    /**
     * Sets the default filter and sort and builds the four request callbacks once, so every
     * request from fetchEvents and fetchArticles shares them. readArguments later replaces
     * sortValue with the value from settings.
     */
    public SearchResultsFragment() {
        this.eventFilter = EventSearchParameters.EVENTFILTERSVALUE.regOpen;
        this.sortValue = EventSearchParameters.EVENTSORTVALUE.date_asc;
        this.eventListener = new EventSearchRequest.EventListListener(){

            @Override
            public void onEventsLoaded(ArrayList records) {
                // Stops the pull-to-refresh spinner as soon as a page arrives.
                SearchResultsFragment.this.setSwipeRefreshing(true);
                // A page of fewer than 10 records is taken as the last one. For example, 7 records
                // on page 3 set eventsEnded, so getItemCount drops the loading row and paging
                // stops.
                if (records != null && records.size() < 10) {
                    SearchResultsFragment.this.eventsEnded = true;
                }
                // After a reset the first page becomes the list itself; later pages are appended
                // in the order they arrive.
                if (SearchResultsFragment.this.eventResults == null) {
                    SearchResultsFragment.this.eventResults = records;
                } else {
                    SearchResultsFragment.this.eventResults.addAll(records);
                }
                // Marks the event list loaded and refreshes both the adapter and the empty view.
                SearchResultsFragment.this.onLoadFinished(true);
            }
        };
        this.eventErrorListener = new BaseContentRequest.ContentCallback(){

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("AS3Client Event Search Error:");
                    stringBuilder.append(volleyError.toString());
                    stringBuilder.append(" message:");
                    stringBuilder.append(volleyError.getMessage());
                    Log.e(TAG, stringBuilder.toString());
                }
                // A UserCancelError is skipped entirely, leaving the load state, the page and any
                // dialog untouched.
                if (!(volleyError instanceof UserCancelError)) {
                    // The failed state hides the loading row in getItemCount and
                    // isLoadingPosition, so no further page is requested until a reload or a new
                    // loadMore.
                    SearchResultsFragment.this.eventLoadState = 4;
                    SearchResultsFragment.this.setSwipeRefreshing(false);
                    // Rolls back the page that the loading row advanced. A failed page 3 leaves
                    // eventPage at 2, so the next attempt asks for page 3 again; page 1 is never
                    // decremented.
                    if (SearchResultsFragment.this.eventPage > 1) {
                        SearchResultsFragment.this.eventPage = SearchResultsFragment.this.eventPage - 1;
                    }
                    // A dialog appears only while the fragment is resumed; otherwise the failure
                    // is only recorded in the state and the page.
                    if (SearchResultsFragment.this.isResumed()) {
                        // A timeout gets its own title and message, and every other error gets the
                        // generic search error.
                        if (volleyError instanceof TimeoutError) {
                            SearchResultsFragment.this.showErrorDialog(AppStrings.timeoutErrorTitle, AppStrings.timeoutErrorMessage);
                        } else {
                            SearchResultsFragment.this.showErrorDialog(AppStrings.searchErrorTitle, AppStrings.searchErrorMessage);
                        }
                    }
                }
            }
        };
        this.articleListener = new ArticleSearchRequest.ArticleListListener(){

            @Override
            public void onArticlesLoaded(ArrayList records) {
                // Stops the refresh spinner once article data arrives.
                SearchResultsFragment.this.setSwipeRefreshing(true);
                // Article paging compares against pageSize, the same value sent as per_page in
                // buildArticleParams. For example, 4 results against a size of 10 ends paging.
                if (records != null && records.size() < SearchResultsFragment.this.pageSize) {
                    SearchResultsFragment.this.articlesEnded = true;
                }
                if (SearchResultsFragment.this.articleResults == null) {
                    SearchResultsFragment.this.articleResults = records;
                } else {
                    SearchResultsFragment.this.articleResults.addAll(records);
                }
                // false selects the article list in onLoadFinished.
                SearchResultsFragment.this.onLoadFinished(false);
            }
        };
        this.articleErrorListener = new BaseContentRequest.ContentCallback(){

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("AS3Client Article Search Error:");
                    stringBuilder.append(volleyError.toString());
                    stringBuilder.append(" message:");
                    stringBuilder.append(volleyError.getMessage());
                    Log.e(TAG, stringBuilder.toString());
                }
                // Same handling as the event error callback, applied to the article state, the
                // article page and the same dialogs.
                if (!(volleyError instanceof UserCancelError)) {
                    SearchResultsFragment.this.articleLoadState = 4;
                    SearchResultsFragment.this.setSwipeRefreshing(false);
                    if (SearchResultsFragment.this.articlePage > 1) {
                        SearchResultsFragment.this.articlePage = SearchResultsFragment.this.articlePage - 1;
                    }
                    if (SearchResultsFragment.this.isResumed()) {
                        if (volleyError instanceof TimeoutError) {
                            SearchResultsFragment.this.showErrorDialog(AppStrings.timeoutErrorTitle, AppStrings.timeoutErrorMessage);
                        } else {
                            SearchResultsFragment.this.showErrorDialog(AppStrings.searchErrorTitle, AppStrings.searchErrorMessage);
                        }
                    }
                }
            }
        };
    }

    /**
     * Checks for a non-null list, not a non-empty one. An empty first page still counts as
     * results, which is what lets updateEmptyView show the empty message.
     */
    private boolean hasResults(boolean isEventTab) {
        if (isEventTab) {
            return this.eventResults != null;
        }
        return this.articleResults != null;
    }

    /**
     * Builds the article query from articlePage and pageSize. A text query wins over a topic, and
     * a topic is sent as attribute_value or as topic depending on isAttribute. With neither, only
     * the paging and app fields are sent.
     */
    private PassthroughParameters buildArticleParams() {
        PassthroughParameters.PassthroughBuilder builder = new ArticlePassthroughParameters.ArticlePassthroughBuilder().setAppName(this.getString(AppStrings.articleAppName)).addIntParameter("apiVersion", 3).addIntParameter("current_page", this.articlePage).addIntParameter("per_page", this.pageSize).setBaseUrl(AS3Client.getBaseUrl());
        builder.addParameter("exclude_children", "true");
        if (!TextUtils.isEmpty(this.getQuery())) {
            builder.addParameter("query", this.getQuery());
        } else if (this.topic != null) {
            if (this.topic.isAttribute()) {
                builder.addParameter("attribute_value", this.topic.getSearchKey());
            } else {
                builder.addParameter("topic", this.topic.getSearchKey());
            }
        }
        return builder.build();
    }

    /**
     * Builds the event query for eventPage with a fixed size of 10, plus the sort name, the date
     * range, the location, the radius and exclude_children.
     */
    private PassthroughParameters buildEventParams() {
        // Turns the '+' separators back into spaces (the query string encodes them) and writes the
        // result back to the field.
        this.location = this.location.replaceAll("\\+", " ");
        PassthroughParameters.PassthroughBuilder builder = new EventPassthroughParameters.EventPassthroughBuilder().setAppName(this.getString(AppStrings.eventAppName)).addIntParameter("apiVersion", 3).addIntParameter("current_page", this.eventPage).addIntParameter("per_page", 10).addParameter("sort", this.sortValue.name()).addParameter("start_date", this.formatDateRange(this.startDate, this.endDate)).addParameter("near", this.location).addIntParameter("radius", this.radius).addParameter("exclude_children", "true").setBaseUrl(AS3Client.getBaseUrl());
        // Virtual events are requested only when the settings ask for virtual events alone.
        if (this.settings.isVirtualEventOnly()) {
            builder.addBooleanParameter("include_virtual_events", true);
        }
        // The registerable-only path also requires the registration URL field to exist on the
        // asset.
        if (EventSearchParameters.EVENTFILTERSVALUE.regOpen.equals(this.eventFilter)) {
            builder.addBooleanParameter("registerable_only", true);
            builder.addParameter("exists", "asset.registrationUrlAdr");
        } else {
            builder.addBooleanParameter("registerable_only", false);
        }
        // Same precedence as the article query: keywords first, then category, then the topic key.
        if (!TextUtils.isEmpty(this.getQuery())) {
            builder.addParameter("query", this.getQuery());
        } else if (this.topic != null) {
            if (this.topic.isAttribute()) {
                builder.addParameter("attribute_value", this.topic.getSearchKey());
            } else {
                builder.addParameter("topic", this.topic.getSearchKey());
            }
        }
        return builder.build();
    }

    /**
     * Produces 'start..end' with a side left empty when its date is null, so a missing end date
     * gives 'start..' and two null dates give '..'.
     */
    private String formatDateRange(Date start, Date end) {
        String startText = start != null ? SearchPreferences.isoDateFormat.format(start) : "";
        String endText = end != null ? SearchPreferences.isoDateFormat.format(end) : "";
        return String.format("%s..%s", startText, endText);
    }

    /**
     * Keywords take priority over category. The result is null when neither is set, which makes
     * both parameter builders fall back to the topic.
     */
    private String getQuery() {
        if (this.keywords != null) {
            return this.keywords;
        }
        if (this.category != null) {
            return this.category;
        }
        return null;
    }

    /**
     * With a bundle, this overwrites category, topic, keywords and list type. With null, as from
     * onEvent and the refresh path, only the settings-based location, radius, dates and sort are
     * refreshed.
     */
    private void readArguments(Bundle bundle) {
        if (bundle != null) {
            this.category = bundle.getString("param_category");
            String interestJson = bundle.getString("param_interest_json");
            // A topic is parsed only from non-empty JSON; otherwise the previous topic stays.
            if (!TextUtils.isEmpty(interestJson)) {
                this.topic = (SearchTopic)JsonUtils.fromJson(interestJson, SearchTopic.class);
            }
            // Bundle.getString returns null for an absent key, so a bundle without keywords clears
            // earlier keywords and lets category or topic drive the query.
            this.keywords = bundle.getString("param_keywords");
            this.typeIsArticle = bundle.getBoolean("param_type_is_article");
        }
        this.location = this.settings.getLocationLabel();
        // Display label: 'USA' is shown as 'Everywhere', and any other label loses its '+'
        // separators.
        String locationText = this.location.equals("USA") ? "Everywhere" : this.location.replaceAll("\\+", "");
        this.radius = this.settings.getRadiusValue();
        // A radius of 3000 or more forces a nationwide search, setting location to 'USA' and the
        // label to 'Everywhere' whatever the stored label says.
        if (this.radius >= 3000) {
            this.location = "USA";
            locationText = "Everywhere";
        }
        // Both labels are still null on the first call from onActivityCreated, because that call
        // runs before locationLabel is looked up; setupHeader fills them afterwards.
        if (this.locationLabel != null && this.locationLabelAlt != null) {
            this.locationLabel.setText(locationText);
            this.locationLabelAlt.setText(locationText);
        }
        // Spaces become '+' for the near parameter, so a label 'A B' is stored as 'A+B'.
        if (this.location != null) {
            this.location = this.location.replaceAll(" ", "+");
        }
        // A 'USA' label with a radius under 3000 sends an empty location instead of 'USA'.
        if (this.location.equals("USA") && this.radius < 3000) {
            this.location = "";
        }
        this.startDate = this.settings.getDateBound(this.settings.getStartDateOffset(), true);
        this.endDate = this.settings.getDateBound(this.settings.getEndDateOffset(), false);
        // The stored sort type is used as an index into the enum's values. It must be a valid
        // ordinal, or this throws ArrayIndexOutOfBoundsException.
        this.sortValue = EventSearchParameters.EVENTSORTVALUE.values()[this.settings.getSortType()];
        this.updateTitle();
    }

    // Always stops the refresh indicator, whatever the argument.
    private void setSwipeRefreshing(boolean bl) {
        this.swipeRefresh.setRefreshing(false);
    }

    /**
     * Refreshes the adapter only when the visible list is null or empty. It is called after an
     * error dialog is dismissed, so the rows reflect the failed state.
     */
    private void notifyIfEmpty() {
        if (this.showingEvents) {
            if (this.eventResults == null || this.eventResults.size() == 0) {
                this.adapter.notifyDataSetChanged();
            }
        } else if (this.articleResults == null || this.articleResults.size() == 0) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears articlesEnded before each request, so an earlier short page no longer blocks paging;
     * the response sets it again if needed.
     */
    private void fetchArticles() {
        this.articlesEnded = false;
        PassthroughParameters passthroughParameters = this.buildArticleParams();
        // Cancels any article request still in flight, so only the newest request feeds the shared
        // callbacks.
        if (this.articleRequest != null) {
            AS3Client.cancel(this.articleRequest);
        }
        this.articleRequest = new ArticleSearchRequest(passthroughParameters, this.articleListener, this.articleErrorListener);
        // Uses the network default timeout, one retry and a backoff multiplier of 1.0.
        this.articleRequest.setRetryPolicy(new DefaultRetryPolicy(NetworkDefaults.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AS3Client.submit(this.articleRequest);
    }

    /**
     * Event counterpart of fetchArticles: it clears eventsEnded, cancels the previous request and
     * submits the new one with the same retry policy.
     */
    private void fetchEvents() {
        this.eventsEnded = false;
        PassthroughParameters passthroughParameters = this.buildEventParams();
        if (this.eventRequest != null) {
            AS3Client.cancel(this.eventRequest);
        }
        this.eventRequest = new EventSearchRequest(passthroughParameters, this.eventListener, this.eventErrorListener);
        this.eventRequest.setRetryPolicy(new DefaultRetryPolicy(NetworkDefaults.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AS3Client.submit(this.eventRequest);
    }

    /**
     * Fills both location labels and wires the same click handlers to the in-list header and to
     * the pinned panel, so either copy opens the full filters screen or the map.
     */
    private void setupHeader() {
        // The label reads 'Everywhere' when the current location equals the default or the radius
        // is 3000 or more; otherwise it shows the location with its '+' separators as spaces.
        boolean isDefaultLocation = this.settings.getCurrentLocation().equals(SearchPreferences.defaultLocation);
        String label = "Everywhere";
        String locationText = isDefaultLocation ? "Everywhere" : this.location.replaceAll("\\+", " ");
        if (this.radius < 3000) {
            label = locationText;
        }
        this.locationLabel.setText(label);
        this.locationLabelAlt.setText(label);
        View.OnClickListener filtersClickListener = new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SearchResultsFragment.this.getContext(), FiltersActivity.class);
                intent.putExtra("EXTRA_FILTER_SIMPLE", false);
                ActivityLauncher.start(SearchResultsFragment.this.getActivity(), intent);
            }
        };
        this.locationLabel.setOnClickListener(filtersClickListener);
        this.locationLabelAlt.setOnClickListener(filtersClickListener);
        View.OnClickListener mapClickListener = new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // The map opens only if the Play services check passes and at least one event is
                // loaded. The loaded event list is passed in the MAP_EVENTLIST extra.
                if (GooglePlayServiceHelper.getInstance().checkPlayServices(SearchResultsFragment.this.getActivity()) && SearchResultsFragment.this.eventResults != null && SearchResultsFragment.this.eventResults.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("MAP_EVENTLIST", SearchResultsFragment.this.eventResults);
                    Intent intent = new Intent(SearchResultsFragment.this.getActivity(), MapViewActivity.class);
                    intent.putExtras(bundle);
                    SearchResultsFragment.this.startActivity(intent);
                }
            }
        };
        this.mapIcon.setOnClickListener(mapClickListener);
        this.mapIconAlt.setOnClickListener(mapClickListener);
    }

    /**
     * Resolves both string resources and shows a cancelable dialog whose only button cancels it.
     * Nothing is shown once the fragment is detached.
     */
    private void showErrorDialog(int titleId, int messageId) {
        if (this.isDetached()) {
            return;
        }
        String title = this.getResources().getString(titleId);
        String message = this.getResources().getString(messageId);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setMessage(message).setCancelable(true).setNegativeButton(AppStrings.dialogCancel, new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.cancel();
                // After dismissal, the adapter refreshes if the visible list is still empty.
                SearchResultsFragment.this.notifyIfEmpty();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(title);
        alertDialog.show();
    }

    /**
     * Matches the empty text to the visible list. It runs whenever showingEvents is set, in
     * reloadResults and in the radio listener.
     */
    private void setEmptyMessage() {
        if (this.showingEvents) {
            this.emptyView.setText(AppStrings.noEventsFound);
        } else {
            this.emptyView.setText(AppStrings.noArticlesFound);
        }
    }

    // The empty message shows only once a search has returned an empty list.
    private void updateEmptyView() {
        if (this.showingEvents && this.eventResults != null && this.eventResults.size() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else if (this.showingEvents) {
            this.emptyView.setVisibility(View.GONE);
        } else if (this.articleResults != null && this.articleResults.size() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the loaded state and redraws only when the list is non-null. The empty view is updated
     * either way. loadIfNeeded also calls this to show a cached list.
     */
    private void onLoadFinished(boolean isEventTab) {
        if (this.hasResults(isEventTab)) {
            if (isEventTab) {
                this.eventLoadState = 3;
            } else {
                this.articleLoadState = 3;
            }
            this.adapter.notifyDataSetChanged();
        }
        this.updateEmptyView();
    }

    /**
     * Starts a fetch of the current page for one list unless a request is already out. Without an
     * active session, the list is marked failed and an error is shown instead, so no request is
     * made.
     */
    private void loadMore(boolean isEventTab) {
        if (isEventTab) {
            if (!this.hasActiveSession()) {
                this.eventLoadState = 4;
                this.setSwipeRefreshing(false);
                this.showDefaultError();
                return;
            }
            // State 2 means a request is out, so a repeated call while loading does nothing rather
            // than replacing that request.
            if (this.eventLoadState != 2) {
                this.updateEmptyView();
                this.eventLoadState = 2;
                this.fetchEvents();
                // Redraws after fetchEvents has cleared eventsEnded, so the loading row is counted
                // while the request runs.
                this.adapter.notifyDataSetChanged();
            }
        } else {
            if (!this.hasActiveSession()) {
                this.articleLoadState = 4;
                this.setSwipeRefreshing(false);
                this.showDefaultError();
                return;
            }
            if (this.articleLoadState != 2) {
                this.updateEmptyView();
                this.articleLoadState = 2;
                this.fetchArticles();
                // Same redraw for articles, after fetchArticles has cleared articlesEnded.
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Restarts both lists from page 1, so the hidden list is also fetched again when it is next
     * selected. A non-null bundle first replaces the search inputs.
     */
    public void reloadResults(Bundle bundle) {
        if (bundle != null) {
            this.readArguments(bundle);
        }
        this.eventResults = null;
        this.articleResults = null;
        this.eventPage = 1;
        this.articlePage = 1;
        if (this.typeIsArticle) {
            this.showingEvents = false;
            // radioChanged is set only when check() will really change the selection. RadioGroup
            // does not notify for an id that is already checked, so otherwise the flag would
            // swallow the next user change.
            if (this.typeRadioGroup.getCheckedRadioButtonId() != ViewIds.articlesRadio) {
                this.radioChanged = true;
            }
            this.typeRadioGroup.check(ViewIds.articlesRadio);
            this.updateFilterBarVisibility();
        } else {
            this.showingEvents = true;
            if (this.typeRadioGroup.getCheckedRadioButtonId() != ViewIds.eventsRadio) {
                this.radioChanged = true;
            }
            this.typeRadioGroup.check(ViewIds.eventsRadio);
            this.updateFilterBarVisibility();
        }
        this.setEmptyMessage();
        // false forces a fetch of the visible list. Both lists were just cleared, so nothing
        // cached would be reused anyway.
        this.loadIfNeeded(false);
        this.updateTitle();
    }

    /**
     * Runs after onCreateView and relies on its views. The radio row and the results header are
     * inflated here with no parent, because the adapter hands them to the list as rows 0 and 1.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Bundle extras = this.getActivity().getIntent().getExtras();
        // Intent extras supply the first search. This must run before setupHeader, which reads
        // location and radius.
        this.readArguments(extras);
        this.radioView = this.inflater.inflate(LayoutIds.searchTypeRadio, null);
        this.stickyHeader = this.inflater.inflate(LayoutIds.resultsHeader, null);
        this.filterHeader = this.stickyHeader.findViewById(ViewIds.filterHeader);
        this.filterDivider = this.stickyHeader.findViewById(ViewIds.filterDivider);
        this.locationLabel = (TextView)this.filterHeader.findViewById(ViewIds.locationLabel);
        this.mapIcon = (ImageView)this.filterHeader.findViewById(ViewIds.mapIcon);
        this.stickyHeader.findViewById(ViewIds.filterDivider).setVisibility(View.VISIBLE);
        this.setupHeader();
        this.typeRadioGroup = (RadioGroup)this.radioView.findViewById(ViewIds.searchTypeGroup);
        this.typeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // A programmatic check sets the flag, so that change is skipped once.
                if (SearchResultsFragment.this.radioChanged) {
                    SearchResultsFragment.this.radioChanged = false;
                    return;
                }
                // Only user changes made while the fragment is resumed switch lists. The choice is
                // saved to settings as 'e' or 'a', and loadIfNeeded(true) reuses a list that is
                // already loaded.
                if (SearchResultsFragment.this.isResumed()) {
                    SearchResultsFragment.this.showingEvents = checkedId == ViewIds.eventsRadio;
                    SearchResultsFragment.this.setEmptyMessage();
                    if (SearchResultsFragment.this.showingEvents) {
                        SearchResultsFragment.this.settings.setSearchType("e");
                    } else {
                        SearchResultsFragment.this.settings.setSearchType("a");
                    }
                    SearchResultsFragment.this.typeIsArticle = !SearchResultsFragment.this.showingEvents;
                    SearchResultsFragment.this.updateFilterBarVisibility();
                    SearchResultsFragment.this.loadIfNeeded(true);
                }
            }
        });
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Re-evaluated on every scroll, so the pinned panel appears as soon as the in-list
                // header reaches the top.
                SearchResultsFragment.this.updateFilterBarVisibility();
            }
        });
        this.swipeRefresh.setColorSchemeResources(ColorRes.refreshScheme);
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

            @Override
            public void onRefresh() {
                // Ignored while the visible list is loading. Otherwise the reload is posted 100 ms
                // later through a Handler on the calling thread's looper.
                if (SearchResultsFragment.this.showingEvents && SearchResultsFragment.this.eventLoadState != 2 || !SearchResultsFragment.this.showingEvents && SearchResultsFragment.this.articleLoadState != 2) {
                    new Handler().postDelayed(new Runnable(){

                        @Override
                        public void run() {
                            SearchResultsFragment.this.reloadResults(null);
                        }
                    }, 100L);
                }
            }
        });
        // The adapter is attached only now, after radioView and stickyHeader exist for rows 0 and
        // 1.
        this.recyclerView.setAdapter(this.adapter);
        // Initial load of the selected list.
        this.reloadResults(null);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Injection happens here, before onActivityCreated and the other methods that use
        // settings.
        Injector.from(this).injectSearchResults(this);
        this.setHasOptionsMenu(true);
        // This inflater is kept for the radio row, the header and every item view the adapter
        // creates.
        this.inflater = (LayoutInflater)this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Rebuilds the menu and re-reads keywords from the intent extras before seeding the search
     * view with them.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menu.clear();
        menuInflater.inflate(MenuRes.searchResults, menu);
        Bundle bundle = this.getActivity().getIntent().getExtras();
        if (bundle != null) {
            this.keywords = bundle.getString("param_keywords");
        }
        this.setupSearchView(menu, this.keywords);
    }

    /**
     * Finds the list and the pinned panel, sets both load states to idle and creates the adapter.
     * The load states must be set here, before any fetch decides based on them.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(LayoutIds.fragmentSearchResults, viewGroup, false);
        this.recyclerView = (RecyclerView)view.findViewById(ViewIds.resultsList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.headerPanel = view.findViewById(ViewIds.headerPanel);
        this.locationLabelAlt = (TextView)this.headerPanel.findViewById(ViewIds.locationLabel);
        this.mapIconAlt = (ImageView)this.headerPanel.findViewById(ViewIds.mapIcon);
        this.swipeRefresh = (SwipeRefreshLayout)view.findViewById(ViewIds.swipeRefresh);
        this.emptyView = (TextView)view.findViewById(ViewIds.emptyText);
        this.eventLoadState = 1;
        this.articleLoadState = 1;
        this.adapter = new SearchResultsAdapter();
        return view;
    }

    /**
     * Cancels any outstanding event and article request before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        if (this.eventRequest != null) {
            AS3Client.cancel(this.eventRequest);
        }
        if (this.articleRequest != null) {
            AS3Client.cancel(this.articleRequest);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Registration spans onViewCreated to onDestroyView, so onEvent is delivered only while
        // the views exist.
        EventBusRegistrar.unregister(this);
        super.onDestroyView();
    }

    /**
     * Settings changed elsewhere: this re-reads only the settings-based inputs, keeps keywords,
     * category and topic, and reloads from page 1 at the top of the list.
     */
    public void onEvent(SearchRefreshEvent event) {
        this.scrollToTop();
        this.readArguments(null);
        this.reloadResults(null);
    }

    /**
     * Home collapses an expanded search view first and finishes the activity only when the view is
     * already collapsed. Every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            if (this.searchView == null || this.searchView.isIconified()) {
                this.getActivity().finish();
            } else {
                this.searchView.setIconified(true);
            }
        } else if (itemId == ViewIds.actionFilter) {
            Intent intent = new Intent(this.getContext(), FiltersActivity.class);
            intent.putExtra("EXTRA_FILTER_SIMPLE", false);
            ActivityLauncher.start(this.getActivity(), intent);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        EventBusRegistrar.register(this);
    }

    @Override
    protected void configureSearchView(SearchView searchView) {
        // Starts the search view collapsed to its icon.
        if (searchView != null) {
            searchView.setIconified(true);
        }
    }

    /**
     * true reuses a non-null list of the visible type without a request; false always goes through
     * loadMore.
     */
    public void loadIfNeeded(boolean reuseLoaded) {
        if (reuseLoaded) {
            if (this.hasResults(this.showingEvents)) {
                this.onLoadFinished(this.showingEvents);
            } else {
                this.loadMore(this.showingEvents);
            }
        } else {
            this.loadMore(this.showingEvents);
        }
    }

    @Override
    protected void onSearchClosed() {
    }

    @Override
    protected void onSearchOpened() {
    }

    @Override
    protected void onSearchSubmitted(Bundle bundle) {
        // The submitted bundle replaces the search inputs before the reload.
        this.scrollToTop();
        this.reloadResults(bundle);
    }

    public void scrollToTop() {
        if (this.recyclerView != null) {
            // Guards against a call made before onCreateView has found the list.
            this.recyclerView.smoothScrollToPosition(0);
        }
    }

    // Shows the pinned filter panel once the in-list header has reached the top.
    public void updateFilterBarVisibility() {
        // The event list shows the filter row and divider; the article list hides them along with
        // the pinned panel.
        if (this.showingEvents) {
            this.filterHeader.setVisibility(View.VISIBLE);
            this.filterDivider.setVisibility(View.VISIBLE);
            // Before layout the height is 0, and the pinned panel is left as it is.
            if (this.stickyHeader.getHeight() > 0) {
                if (this.stickyHeader.getTop() <= 0) {
                    this.headerPanel.setVisibility(View.VISIBLE);
                } else {
                    this.headerPanel.setVisibility(View.GONE);
                }
            }
        } else {
            this.filterHeader.setVisibility(View.GONE);
            this.filterDivider.setVisibility(View.GONE);
            this.headerPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Title precedence is category, then topic name, then the default title. Nothing happens when
     * the host activity or its action bar is null.
     */
    public void updateTitle() {
        if (this.getHostActivity() != null && this.getHostActivity().getSupportActionBar() != null) {
            String title = !TextUtils.isEmpty(this.category) ? this.category : (this.topic != null ? this.topic.getName() : this.getString(AppStrings.defaultSearchTitle));
            this.getHostActivity().getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Holds the article row views. The static layout params are built by the first holder and
     * shared by every article row: full width, wrapped height and a 3 dp bottom margin.
     */
    static class ArticleViewHolder
    extends RecyclerView.ViewHolder {
        static LinearLayout.LayoutParams itemLayoutParams;
        FadingNetworkImageView imageView;
        LinearLayout container;
        TextView teaserView;
        TextView titleView;

        public ArticleViewHolder(View view) {
            super(view);
            if (itemLayoutParams == null) {
                itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemLayoutParams.bottomMargin = AppUtils.dpToPx(3);
            }
            view.setLayoutParams(itemLayoutParams);
            this.titleView = (TextView)view.findViewById(ViewIds.articleTitle);
            this.teaserView = (TextView)view.findViewById(ViewIds.articleTeaser);
            this.imageView = (FadingNetworkImageView)view.findViewById(ViewIds.articleImage);
            this.container = (LinearLayout)view.findViewById(ViewIds.articleContainer);
        }
    }

    /**
     * Holds the event row views, with the same shared static layout params as the article holder.
     */
    static class EventViewHolder
    extends RecyclerView.ViewHolder {
        static LinearLayout.LayoutParams itemLayoutParams;
        LinearLayout container;
        View detailsView;
        TextView locationView;
        TextView monthView;
        View regOpenBadge;
        TextView dayView;
        TextView titleView;
        TextView weekdayView;

        public EventViewHolder(View view) {
            super(view);
            if (itemLayoutParams == null) {
                itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemLayoutParams.bottomMargin = AppUtils.dpToPx(3);
            }
            view.setLayoutParams(itemLayoutParams);
            this.monthView = (TextView)view.findViewById(ViewIds.eventMonth);
            this.weekdayView = (TextView)view.findViewById(ViewIds.eventWeekday);
            this.dayView = (TextView)view.findViewById(ViewIds.eventDay);
            this.titleView = (TextView)view.findViewById(ViewIds.eventTitle);
            this.locationView = (TextView)view.findViewById(ViewIds.eventLocation);
            this.detailsView = view.findViewById(ViewIds.eventDetails);
            this.regOpenBadge = view.findViewById(ViewIds.eventRegOpen);
            this.container = (LinearLayout)view.findViewById(ViewIds.eventContainer);
        }
    }

    private class SearchResultsAdapter
    extends RecyclerView.Adapter {

        /**
         * Shows the teaser only when it meets EventDetailFragment's minimum length, and renders it
         * as HTML; otherwise the teaser is empty.
         */
        private void bindArticle(ArticleViewHolder articleViewHolder, final Article article) {
            articleViewHolder.titleView.setText(article.getArticleTitle());
            String teaser = EventDetailFragment.hasMinimumLength(article.getTeaserText()) ? article.getTeaserText() : "";
            articleViewHolder.teaserView.setText(Html.fromHtml(teaser));
            // With no image URL, the pending request is cleared and the article placeholder is
            // used. Otherwise the image loads through the application image loader behind a color
            // placeholder.
            if (TextUtils.isEmpty(article.getImageUrl())) {
                articleViewHolder.imageView.setImageUrl(null, null);
                articleViewHolder.imageView.setDefaultImageResId(DrawableIds.articlePlaceholder);
            } else {
                articleViewHolder.imageView.setImageUrl(article.getImageUrl(), ActiveAndroidApplication.getImageLoader());
                articleViewHolder.imageView.setDefaultImageResId(ColorRes.imagePlaceholder);
            }
            // The click opens asset details with the article serialized as JSON.
            articleViewHolder.itemView.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    Intent intent = ActiveAndroidApplication.createAssetDetailsIntent(SearchResultsFragment.this.getActivity());
                    intent.putExtra("ARGUMENT_ARTICLE_JSON", article.toJson());
                    SearchResultsFragment.this.startActivity(intent);
                }
            });
            // Empties the container on every bind.
            articleViewHolder.container.removeAllViews();
        }

        /**
         * Binds the name, city and state, date parts and registration badge, and opens details
         * with the event JSON on click.
         */
        private void bindEvent(EventViewHolder eventViewHolder, final Event event) {
            eventViewHolder.titleView.setText(event.getEventName());
            eventViewHolder.locationView.setText(AssetUtils.formatCityState(event));
            Date date = event.getEventDate();
            if (date != null) {
                eventViewHolder.monthView.setVisibility(View.VISIBLE);
                eventViewHolder.weekdayView.setVisibility(View.VISIBLE);
                eventViewHolder.dayView.setVisibility(View.VISIBLE);
                // Splits the formatted date by position: characters 0–3 for the weekday, 4–6 for
                // the month and the rest for the day. This depends on DateFormats.dateFormat
                // producing that layout.
                String formattedDate = DateFormats.dateFormat.format(date);
                eventViewHolder.weekdayView.setText(formattedDate.substring(0, 4).toUpperCase());
                eventViewHolder.monthView.setText(formattedDate.substring(4, 7).toUpperCase());
                eventViewHolder.dayView.setText(formattedDate.substring(7).toUpperCase());
            } else {
                // INVISIBLE rather than GONE, so a row without a date keeps the same layout.
                eventViewHolder.monthView.setVisibility(View.INVISIBLE);
                eventViewHolder.weekdayView.setVisibility(View.INVISIBLE);
                eventViewHolder.dayView.setVisibility(View.INVISIBLE);
            }
            // The badge shows only for the REG_OPEN status and is hidden otherwise.
            if (Event.EventRegStatus.REG_OPEN.equals(event.getEventRegStatus())) {
                eventViewHolder.regOpenBadge.setVisibility(View.VISIBLE);
            } else {
                eventViewHolder.regOpenBadge.setVisibility(View.GONE);
            }
            eventViewHolder.itemView.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    Intent intent = ActiveAndroidApplication.createAssetDetailsIntent(SearchResultsFragment.this.getActivity());
                    intent.putExtra("ARGUMENT_EVENT_JSON", event.toJson());
                    SearchResultsFragment.this.startActivity(intent);
                }
            });
            eventViewHolder.container.removeAllViews();
        }

        /**
         * Positions 5, 9, 13 and so on, every fourth one from 5, are ad rows unless they are the
         * last row. For example, a count of 13 gives ads at 5 and 9.
         */
        private boolean isAdPosition(int position) {
            boolean isAd = false;
            if (position >= 5 && (position - 1) % 4 == 0) {
                isAd = false;
                if (position != this.getItemCount() - 1) {
                    isAd = true;
                }
            }
            return isAd;
        }

        /**
         * True only for the last row, and only while the visible list is neither failed nor ended.
         * This matches the extra row that getItemCount adds under the same conditions.
         */
        private boolean isLoadingPosition(int position) {
            boolean isLoading = false;
            if (position == this.getItemCount() - 1) {
                boolean notFailed = false;
                if (SearchResultsFragment.this.showingEvents && SearchResultsFragment.this.eventLoadState != 4 || !SearchResultsFragment.this.showingEvents && SearchResultsFragment.this.articleLoadState != 4) {
                    notFailed = true;
                }
                boolean notEnded = false;
                if (SearchResultsFragment.this.showingEvents && !SearchResultsFragment.this.eventsEnded || !SearchResultsFragment.this.showingEvents && !SearchResultsFragment.this.articlesEnded) {
                    notEnded = true;
                }
                isLoading = false;
                if (notFailed) {
                    isLoading = false;
                    if (notEnded) {
                        isLoading = true;
                    }
                }
            }
            return isLoading;
        }

        // Results plus an optional loading row and the two header rows.
        @Override
        public int getItemCount() {
            int resultCount;
            boolean ended;
            if (SearchResultsFragment.this.showingEvents) {
                resultCount = AppUtils.sizeOf(SearchResultsFragment.this.eventResults);
                ended = SearchResultsFragment.this.eventsEnded;
            } else {
                resultCount = AppUtils.sizeOf(SearchResultsFragment.this.articleResults);
                ended = SearchResultsFragment.this.articlesEnded;
            }
            boolean hasLoadingRow = false;
            if (!ended) {
                boolean notFailed = false;
                if (SearchResultsFragment.this.showingEvents && SearchResultsFragment.this.eventLoadState != 4 || !SearchResultsFragment.this.showingEvents && SearchResultsFragment.this.articleLoadState != 4) {
                    notFailed = true;
                }
                hasLoadingRow = false;
                if (notFailed) {
                    hasLoadingRow = true;
                }
            }
            // Example: 10 events, not ended and not failed, give 10 + 3 + 1 + 2 = 16 rows. Rows 0
            // and 1 are the headers, 5, 9 and 13 are ads between every three results, the other
            // rows up to 14 are results and 15 is the loading row. With a null list and failed
            // state, only the 2 header rows remain.
            return resultCount + (resultCount > 0 ? (resultCount - 1) / 3 : 0) + (hasLoadingRow ? 1 : 0) + 1 + 1;
        }

        /**
         * Checks run in order, headers first, then ads, then loading. A position matching both ad
         * and loading rules becomes an ad, but isAdPosition already excludes the last row.
         */
        @Override
        public int getItemViewType(int position) {
            ViewType viewType;
            if (position == 0) {
                viewType = ViewType.TYPE_SEARCH_RADIO;
            } else if (position == 1) {
                viewType = ViewType.TYPE_RESULT_HEADER;
            } else if (this.isAdPosition(position)) {
                viewType = ViewType.TYPE_AD;
            } else if (this.isLoadingPosition(position)) {
                viewType = ViewType.TYPE_LOADING;
            } else {
                viewType = SearchResultsFragment.this.showingEvents ? ViewType.TYPE_EVENT : ViewType.TYPE_ARTICLE;
            }
            return viewType.ordinal();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Only result rows and the loading row have anything to bind; radio, header and ad
            // rows are left as they are.
            if (!(viewHolder instanceof EventViewHolder || viewHolder instanceof ArticleViewHolder)) {
                // Binding the loading row requests the next page.
                if (viewHolder instanceof LoadingViewHolder) {
                    // Advances the page and fetches unless a request is already out. With no
                    // session, the list is marked failed and redrawn instead, which removes the
                    // loading row.
                    if (SearchResultsFragment.this.showingEvents) {
                        if (SearchResultsFragment.this.eventLoadState != 2) {
                            if (!SearchResultsFragment.this.hasActiveSession()) {
                                SearchResultsFragment.this.eventLoadState = 4;
                                SearchResultsFragment.this.setSwipeRefreshing(false);
                                SearchResultsFragment.this.showDefaultError();
                                this.notifyDataSetChanged();
                                return;
                            }
                            SearchResultsFragment.this.eventPage = SearchResultsFragment.this.eventPage + 1;
                            SearchResultsFragment.this.eventLoadState = 2;
                            SearchResultsFragment.this.fetchEvents();
                        }
                    } else if (SearchResultsFragment.this.articleLoadState != 2) {
                        if (!SearchResultsFragment.this.hasActiveSession()) {
                            SearchResultsFragment.this.articleLoadState = 4;
                            SearchResultsFragment.this.setSwipeRefreshing(false);
                            SearchResultsFragment.this.showDefaultError();
                            this.notifyDataSetChanged();
                            return;
                        }
                        SearchResultsFragment.this.articlePage = SearchResultsFragment.this.articlePage + 1;
                        SearchResultsFragment.this.articleLoadState = 2;
                        SearchResultsFragment.this.fetchArticles();
                    }
                }
            } else {
                // Result rows start after the radio and header rows, so adapter position 2 maps to
                // list index 0; each ad row before the position is skipped.
                int index = position - 2 - (position - 2) / 4;
                if (viewHolder instanceof EventViewHolder) {
                    Event event = (Event)SearchResultsFragment.this.eventResults.get(index);
                    this.bindEvent((EventViewHolder)viewHolder, event);
                } else {
                    Article article = (Article)SearchResultsFragment.this.articleResults.get(index);
                    this.bindArticle((ArticleViewHolder)viewHolder, article);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewTypeOrdinal) {
            // View-type ints are enum ordinals produced by getItemViewType and mapped back to the
            // enum here.
            ViewType viewType = ViewType.values()[viewTypeOrdinal];
            switch (viewType) {
                case TYPE_SEARCH_RADIO:
                    // The radio and header rows reuse the single views built in onActivityCreated
                    // rather than inflating new ones.
                    return SearchResultsFragment.this.new RadioViewHolder(SearchResultsFragment.this.radioView);
                case TYPE_RESULT_HEADER:
                    return SearchResultsFragment.this.new HeaderViewHolder(SearchResultsFragment.this.stickyHeader);
                case TYPE_LOADING:
                    // Items are inflated with no parent; each holder sets its own layout params.
                    return SearchResultsFragment.this.new LoadingViewHolder(SearchResultsFragment.this.inflater.inflate(LayoutIds.itemLoading, null));
                case TYPE_AD:
                    return new AdViewHolder(SearchResultsFragment.this.inflater.inflate(LayoutIds.itemAd, null));
                case TYPE_EVENT:
                    return new EventViewHolder(SearchResultsFragment.this.inflater.inflate(LayoutIds.itemEvent, null));
                case TYPE_ARTICLE:
                    return new ArticleViewHolder(SearchResultsFragment.this.inflater.inflate(LayoutIds.itemArticle, null));
                default:
                    return null;
            }
        }

    }

    /**
     * Gives the loading view full width and wrapped height.
     */
    class LoadingViewHolder
    extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View view) {
            super(view);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Gives the shared header view full width and wrapped height.
     */
    class HeaderViewHolder
    extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View view) {
            super(view);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Gives the shared radio view full width and wrapped height.
     */
    class RadioViewHolder
    extends RecyclerView.ViewHolder {
        public RadioViewHolder(View view) {
            super(view);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Keeps the inflated ad layout as it is; onBindViewHolder binds nothing to it.
     */
    static class AdViewHolder
    extends RecyclerView.ViewHolder {
        public AdViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Ordinals serve as the adapter's view-type ids, both when returned and when mapped back.
     */
    private enum ViewType {
        TYPE_SEARCH_RADIO,
        TYPE_RESULT_HEADER,
        TYPE_EVENT,
        TYPE_ARTICLE,
        TYPE_AD,
        TYPE_LOADING
    }

}
