/*
 * Shows the user's saved events and articles in a swipeable list with an events/articles toggle,
 * plus a count of unviewed notifications in the action bar. On each resume, loadAssets reads the
 * favorites table and checks and deserializes each row. It then splits the results into eventItems
 * and articleItems, points displayedAssets at the chosen tab's list and gives the list view a new
 * AssetAdapter. The swipe listener keeps each AssetItem's selected flag in step with its open row,
 * and the delete button removes the favorite, its notifications and its list item, then broadcasts
 * a badge change. Two receivers feed in: one recounts the badge between onStart and onStop, the
 * other stores a saved event's registration status from onCreate to onDestroy.
 */
package app.alerts.ui;

import app.storage.FavoritesContract;
import app.storage.FavoritesHelper;
import app.storage.NotificationsContract;

import app.auth.BroadcastHelper;
import binding.FragmentBinder;
import app.fragments.BaseFragment;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import res.AppStrings;
import res.ColorRes;
import res.DrawableIds;
import res.LayoutIds;
import res.MenuRes;
import res.ViewIds;

import com.pelvivio.as3client.domain.Article;
import com.pelvivio.as3client.domain.Asset;
import com.pelvivio.as3client.domain.Event;
import com.pelvivio.fnd.mobile.ActiveAndroidApplication;
import com.pelvivio.fnd.mobile.activities.MainActivity;
import com.pelvivio.fnd.mobile.activities.assets.EventDetailFragment;
import com.pelvivio.fnd.mobile.utils.AppUtils;
import com.pelvivio.fnd.mobile.utils.AssetUtils;
import com.pelvivio.fnd.mobile.utils.DateFormats;
import com.pelvivio.fnd.mobile.widgets.FadingNetworkImageView;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class AssetListFragment extends BaseFragment {
    public static final String TAG = "a";

    /**
     * Columns read for each favorite row; loadAssets looks each one up by name and copes with a
     * cursor that has no hmac_key column.
     */
    private static final String[] PROJECTION = new String[] {
            "_id",
            "type",
            "dataID",
            "data",
            "hmac_key",
            "hmac_checksum",
    };

    /**
     * Read only in getView, where it decides whether each row's select button is shown.
     */
    private boolean editMode = false;
    /**
     * Decides which loaded list displayedAssets points at and which empty text is shown; it is a
     * field, so the chosen tab survives the reload in every onResume.
     */
    private boolean showEvents = true;
    private LayoutInflater inflater;
    private SwipeListView listView;
    private DbidComparator dbidComparator;
    private AssetAdapter adapter;
    private RadioGroup filterGroup;
    private TextView badgeView;
    private TextView emptyText;

    /**
     * Recounts the badge on each BADGE_CHANGED broadcast; it is registered in onStart and
     * unregistered in onStop, so it listens only while the fragment is started.
     */
    private BroadcastReceiver badgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshBadge();
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy, so status changes are stored even
     * while the fragment is stopped.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onAssetRegStatusChanged(intent);
        }
    };
    /** items currently rendered by the adapter (events or articles) */
    private ArrayList displayedAssets;
    /** saved events */
    private ArrayList eventItems; 
    /** saved articles */
    private ArrayList articleItems;

    public AssetListFragment() {
        super();
    }

    /**
     * Shows the alerts fragment in the parent fragment and adds the transaction to the back stack
     */
    private void showChildFragment() {

        // getParentFragment() must be non-null, so this works only when the fragment is nested in
        // a parent that hosts fragment_container; the back stack entry lets Back return to this
        // list.
        getParentFragment().getChildFragmentManager().beginTransaction()
                .replace(ViewIds.fragment_container, new AlertsFragment(), AlertsFragment.TAG).addToBackStack(AlertsFragment.TAG).commit();
    }

    private void loadAssets() {

        // All three lists are rebuilt from the database on every call, so any selected flags from
        // earlier items are gone after a reload.
        displayedAssets = new ArrayList();
        eventItems = new ArrayList();
        articleItems = new ArrayList();

        // Retrieve the asset list from the local database
        Cursor cursor = getActivity().managedQuery(FavoritesContract.CONTENT_URI, PROJECTION, null, null, "created DESC");
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Asset asset;
                String dbid = cursor.getString(cursor.getColumnIndex("_id"));
                String assetType = cursor.getString(cursor.getColumnIndex("type"));
                byte[] assetData = cursor.getBlob(cursor.getColumnIndex("data"));
                String hmacKey = null;
                String hmacChecksum = null;
                // getColumnIndex gives -1 when the cursor lacks the column; then both HMAC values
                // stay null and are passed on as null.
                int hmacKeyCol = cursor.getColumnIndex("hmac_key");
                if (hmacKeyCol >= 0) {
                    hmacKey = cursor.getString(hmacKeyCol);
                    hmacChecksum = cursor.getString(cursor.getColumnIndex("hmac_checksum"));
                }
                // Rows typed "Activity" become events; any other type, null included, is filed as
                // an article.
                boolean isEvent = "Activity".equals(assetType);
                Object assetObj = FavoritesHelper.deserializeVerified(assetData, hmacKey, hmacChecksum);
                // A row whose data does not come back as an object is skipped here, and an object
                // that is not an Asset is dropped just below.
                if (assetObj == null) {
                    continue;
                }
                asset = assetObj instanceof Asset ? (Asset)assetObj : null;
                if (asset != null) {
                    if (isEvent) {
                        eventItems.add(new AssetItem(dbid, asset, isEvent));
                    } else {
                        articleItems.add(new AssetItem(dbid, asset, isEvent));
                    }
                }
            }
        }
        // The rows are copied into the lists, so the cursor is released here instead of piling up
        // with one more on every resume.
        if (cursor != null) {
            getActivity().stopManagingCursor(cursor);
            cursor.close();
        }
        // Collections.sort is stable, so items the comparator rates equal keep the newest-first
        // order of the "created DESC" query.
        Collections.sort(eventItems, dbidComparator);
        Collections.sort(articleItems, dbidComparator);
        // displayedAssets aliases one of the two lists rather than copying it. Removing from
        // eventItems or articleItems in DeleteRunnable therefore also removes from it.
        if (showEvents) {
            displayedAssets = eventItems;
        } else {
            displayedAssets = articleItems;
        }

        // The adapter reads displayedAssets at each call, so when the tab listener later repoints
        // that field, notifyDataSetChanged is enough to show the other list.
        adapter = new AssetAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Casts both arguments to AssetItem, so it can only sort lists of AssetItems; compareByDbid
     * logs both dbids and returns 0 for every pair.
     */
    final class DbidComparator implements Comparator {
        @Override
        public int compare(Object item1, Object item2) {
            return compareByDbid((AssetItem)item1, (AssetItem)item2);
        }

        public int compareByDbid(AssetItem asset1, AssetItem asset2) {

            Log.e(TAG, "asset1.dbid = " + asset1.dbid + ", asset2.dbid = " + asset2.dbid);
            return 0;
        }
    }

    private void onAssetRegStatusChanged(Intent intent) {

        // Missing extras, an empty asset id or a missing status leave the stored favorite as it
        // is.
        Bundle bundle = intent.getExtras();
        if(bundle != null) {

            String assetId = bundle.getString("ARGUMENT_ASSET_ID");
            Event.EventRegStatus eventRegStatus = (Event.EventRegStatus)bundle.get("ARGUMENT_EVENT_REG_STATUS");
            if (AppUtils.isNotEmpty(assetId) && eventRegStatus != null) {

                // Only a saved Event is updated, and only in the database; the in-memory item
                // keeps its old status until the next loadAssets rebuilds the lists.
                Asset asset = FavoritesHelper.findEvent(getActivity(), assetId);
                if (asset instanceof Event) {
                    Event eventAsset = (Event)asset;
                    eventAsset.setEventRegStatus(eventRegStatus);
                    FavoritesHelper.updateAsset(getActivity(), eventAsset, eventAsset.getAssetId());
                }
            }
        }
    }

    // -------------------------------------------------------
    // UI Helpers
    // -------------------------------------------------------

    private void updateEmptyText() {

        if (showEvents) {
            emptyText.setText(AppStrings.no_events);
        } else {
            emptyText.setText(AppStrings.no_articles);
        }
    }

    private void refreshBadge() {

        // badgeView exists only after onCreateOptionsMenu, so a call from onResume or a receiver
        // before the menu is built does nothing.
        if(!isDetached() && badgeView != null && getActivity() != null) {
            ContentResolver cr = getActivity().getContentResolver();
            Cursor cursor = cr.query(NotificationsContract.CONTENT_URI, null, "viewed = 0", null, null);

            // The count is the number of notification rows with viewed = 0; a null cursor counts
            // as 0.
            int notificationCount = (cursor != null) ? cursor.getCount() : 0;
            if(cursor != null) {
                cursor.close();
            }

            badgeView.setText(String.valueOf(notificationCount));
            // With 3 unviewed rows the badge reads 3 and is visible; with 0 the text is still set
            // to 0 but hidden with INVISIBLE, so it keeps its space in the action view.
            if(notificationCount > 0) {
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setVisibility(View.INVISIBLE);
            }
        }
    }

    // -------------------------------------------------------
    // Fragment lifecycle
    // -------------------------------------------------------

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this onCreateOptionsMenu is not called, and badgeView, which is created there,
        // would stay null.
        setHasOptionsMenu(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Closing open rows and setting the same adapter again makes the list rebuild its rows for
        // the new configuration, so none stays open.
        if (listView != null) {
            listView.closeOpenedItems();
            if (adapter != null) {
                listView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentBinder.of(this).bind(this);

        inflater = (LayoutInflater)requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Created here because loadAssets, first run from onResume, sorts with it.
        dbidComparator = new DbidComparator();

        // Listen for registration status changes of saved events
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pelvivio.fnd.mobile.action.BADGE_EVENT_REG_STATUS_CHANGED");
        // Paired with unregisterReceiver in onDestroy.
        BroadcastHelper.registerPermissionReceiver(requireContext(), statusReceiver, filter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(MenuRes.asset_list, menu);
        // The alerts item gets a custom action view, so taps are handled by the listener set on
        // that view.
        MenuItem item= menu.findItem(ViewIds.alerts_item);
        item.setActionView(LayoutIds.alerts_action_view);
        item.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showChildFragment();
            }
        });
        // badgeView is assigned only here; the refreshBadge call right after fills it at once
        // instead of waiting for the next broadcast.
        badgeView = item.getActionView().findViewById(ViewIds.badge_count);
        refreshBadge();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_asset_list, container, false);
    }

    @Override
    public void onDestroy() {

        if(getActivity() != null) {
            // Matches the registration in onCreate.
            getActivity().unregisterReceiver(statusReceiver);
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The drawer and title are set only when hosted by MainActivity; in any other activity
        // this block is skipped.
        if(getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity)getActivity();

            activity.setDrawerIndicatorEnabled(true);
            activity.setDrawerLocked(false);
            if (activity.getActionBarCompat() != null) {
                activity.getActionBarCompat().setHomeAsUpIndicator(DrawableIds.drawer_indicator);
                activity.getActionBarCompat().setTitle(AppStrings.screen_title);
            }
        }

        // Reloading on every resume picks up favorites added, removed or changed while paused,
        // including changes from the detail screen started below. listView is set in
        // onViewCreated, which runs before onResume.
        loadAssets();
        refreshBadge();
    }

    @Override
    public void onStart() {
        super.onStart();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pelvivio.fnd.mobile.action.BADGE_CHANGED");
        // Paired with unregisterReceiver in onStop.
        BroadcastHelper.registerPermissionReceiver(requireActivity(), badgeReceiver, filter);
    }

    @Override
    public void onStop() {

        if(getActivity() != null) {
            getActivity().unregisterReceiver(badgeReceiver);
        }

        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(ViewIds.asset_list);
        emptyText = view.findViewById(ViewIds.empty_text);
        // The list shows emptyText by itself whenever the adapter has no items; updateEmptyText
        // sets its wording per tab.
        listView.setEmptyView(emptyText);
        filterGroup = view.findViewById(ViewIds.filter_group);
        // The initial check is made before the listener is attached below, so it does not trigger
        // the tab-switch code.
        if (showEvents) {
            filterGroup.check(ViewIds.events_button);
        } else {
            filterGroup.check(ViewIds.articles_button);
        }
        filterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching only repoints displayedAssets at a list already loaded; nothing is
                // read from the database.
                if (checkedId == ViewIds.events_button) {
                    showEvents = true;
                    displayedAssets = eventItems;
                } else {
                    showEvents = false;
                    displayedAssets = articleItems;
                }
                updateEmptyText();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Open swipe rows are closed after switching tabs, so a row in the new list does
                // not show the previous item's buttons. The loop runs over the visible positions
                // after the header views.
                for (int i = Math.max(listView.getHeaderViewsCount(), listView.getFirstVisiblePosition()); i <= listView.getLastVisiblePosition(); i++) {
                    listView.closeAnimate(i);
                }
            }
        });
        // The swipe offset is the screen width less AppUtils.dpToPx(80); long presses do not open
        // rows, so rows open by swipe or by the select button.
        listView.setOffsetLeft(AppUtils.getScreenWidth(getActivity()) - AppUtils.dpToPx(80));
        listView.setSwipeOpenOnLongPress(false);
        listView.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onClickFrontView(int position) {
                String.format("onClickFrontView %d", position);
                // The list reports positions that include header views; with one header, position
                // 3 maps to index 2 of displayedAssets.
                int correctedPos = position - listView.getHeaderViewsCount();
                if (displayedAssets != null && displayedAssets.size() > correctedPos) {
                    AssetItem assetItem = (AssetItem)displayedAssets.get(correctedPos);
                    // A tap on an open row closes it instead of opening the details.
                    if (assetItem.isSelected()) {
                        listView.closeAnimate(position);
                    } else {
                        Intent detailIntent = ActiveAndroidApplication.createAssetDetailsIntent(getActivity());
                        // The extra key depends on the item type, and the casts expect events to
                        // hold Event objects and all others Article objects; any other type would
                        // throw ClassCastException.
                        if (assetItem.isEvent) {
                            detailIntent.putExtra("ARGUMENT_EVENT_JSON", ((Event)assetItem.asset).toJson());
                        } else {
                            detailIntent.putExtra("ARGUMENT_ARTICLE_JSON", ((Article)assetItem.asset).toJson());
                        }
                        detailIntent.putExtra("ARGUMENT_FROM", AssetListFragment.this.getResources().getString(AppStrings.detail_from));
                        // Request code 0; when this screen comes back, onResume reloads the list.
                        startActivityForResult(detailIntent, 0);
                    }
                }
            }
            @Override
            public void onClickBackView(int position) {
                String.format("onClickBackView %d", position);
                // Taps on the buttons behind a row close it when that item is marked selected.
                if (displayedAssets != null && displayedAssets.size() > position && ((AssetItem)displayedAssets.get(position)).isSelected()) {
                    listView.closeAnimate(position);
                }
            }
            @Override
            public void onListChanged() {
            }
            @Override
            public void onMove(int position, float x) {
            }
            @Override
            public void onStartOpen(int position, int action, boolean right) {
                String.format("onStartOpen %d - action %d", position, action);
            }
            @Override
            public void onStartClose(int position, boolean right) {
                String.format("onStartClose %d", position);
            }
            @Override
            public void onClosed(int position, boolean fromRight) {
                // Clearing the flag makes a later front tap on this row open the details again.
                int correctedPos = position - listView.getHeaderViewsCount();
                if (displayedAssets != null && correctedPos < displayedAssets.size()) {
                    ((AssetItem)displayedAssets.get(correctedPos)).setSelected(false);
                }
            }

            @Override
            public void onOpened(int position, boolean toRight) {
                // Make sure only one item is displaying buttons
                for (int i = Math.max(listView.getHeaderViewsCount(), listView.getFirstVisiblePosition()); i <= listView.getLastVisiblePosition(); i++) {
                    if (i != position) {
                        listView.closeAnimate(i);
                    }
                }
                // The flag lets the front and back tap handlers tell that this row is open.
                int correctedPos = position - listView.getHeaderViewsCount();
                if (displayedAssets != null && correctedPos < displayedAssets.size()) {
                    ((AssetItem)displayedAssets.get(correctedPos)).setSelected(true);
                }
            }

            @Override
            public void onDismiss(int[] reverseSortedPositions) {
            }
        });
    }


    // -------------------------------------------------------
    // Utility classes
    // -------------------------------------------------------

    /** Holder class to hold Event and Articles */
    class AssetItem {
        Asset asset;
        String dbid;
        boolean isEvent;
        boolean selected;

        AssetItem (String dbid, Asset asset, boolean isEvent) {
            this.dbid = dbid;
            this.asset = asset;
            this.isEvent = isEvent;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public class AssetAdapter extends BaseAdapter {

        /**
         * Extra top padding for the first row only, applied in getView.
         */
        final int topPadding = AppUtils.dpToPx(20);

        @Override
        public int getCount() {
            // displayedAssets must be non-null here; loadAssets assigns it before it creates the
            // adapter.
            return displayedAssets.size();
        }

        @Override
        public Object getItem(int position) {
            return displayedAssets.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so an item's id shifts when an item above it is deleted.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;
            if (convertView != null) {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            // A recycled view without a ViewHolder tag is treated like no view, and a fresh row is
            // inflated.
            if(convertView == null || viewHolder == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(LayoutIds.asset_list_item, null);

                viewHolder.frontContainer = convertView.findViewById(ViewIds.front_container);
                viewHolder.selectButton = convertView.findViewById(ViewIds.select_button);
                viewHolder.deleteButton = convertView.findViewById(ViewIds.delete_button);
                viewHolder.eventContainer = convertView.findViewById(ViewIds.event_container);
                viewHolder.articleContainer = convertView.findViewById(ViewIds.article_container);
                viewHolder.dateMiddle = convertView.findViewById(ViewIds.date_middle);
                viewHolder.dateFirst = convertView.findViewById(ViewIds.date_first);
                viewHolder.dateLast = convertView.findViewById(ViewIds.date_last);
                viewHolder.eventTitle = convertView.findViewById(ViewIds.event_title);
                viewHolder.eventInfoRow = convertView.findViewById(ViewIds.event_info_row);
                viewHolder.eventLocation = convertView.findViewById(ViewIds.event_location);
                viewHolder.regOpenBadge = convertView.findViewById(ViewIds.reg_open_badge);
                viewHolder.eventExtras = convertView.findViewById(ViewIds.event_extras);
                viewHolder.articleTitle = convertView.findViewById(ViewIds.article_title);
                viewHolder.articleTeaser = convertView.findViewById(ViewIds.article_teaser);
                viewHolder.articleImage = convertView.findViewById(ViewIds.article_image);
                viewHolder.articleExtras = convertView.findViewById(ViewIds.article_extras);

                convertView.setTag(viewHolder);
            }
            RelativeLayout container = (RelativeLayout)convertView;
            // The padding is set on every bind because a recycled view that once held row 0 would
            // otherwise keep its top padding.
            container.setPadding(0, position == 0 ? topPadding : 0, 0, 0);

            AssetItem item = (AssetItem)getItem(position);
            if (item.isEvent) {
                bindEvent(viewHolder, (Event)item.asset);
            } else {
                bindArticle(viewHolder, (Article)item.asset);
            }

            // The listener is replaced on each bind, so it opens the row at the position now shown
            // and not one from an earlier use of this view.
            viewHolder.selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.openAnimate(position);
                }
            });
            if (editMode) {
                viewHolder.selectButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selectButton.setVisibility(View.GONE);
            }

            // Each bind makes a new listener that captures this position and its item.
            viewHolder.deleteButton.setOnClickListener(new DeleteClickListener(position));

            return convertView;
        }

        private void bindEvent(ViewHolder viewHolder, Event event) {

            // Both containers are set on every bind because a recycled row may last have shown the
            // other type.
            viewHolder.articleContainer.setVisibility(View.GONE);
            viewHolder.eventContainer.setVisibility(View.VISIBLE);

            viewHolder.eventTitle.setText(event.getEventName());
            viewHolder.eventLocation.setText(AssetUtils.formatCityState(event));

            Date eventDate = event.getEventDate();
            if (eventDate != null) {
                viewHolder.dateMiddle.setVisibility(View.VISIBLE);
                viewHolder.dateFirst.setVisibility(View.VISIBLE);
                viewHolder.dateLast.setVisibility(View.VISIBLE);
                // The formatted date must have at least seven characters or substring throws; a
                // string such as ABCDEFGHIJ splits into ABCD, EFG and HIJ.
                String dateString = DateFormats.dateFormat.format(eventDate);
                viewHolder.dateFirst.setText(dateString.substring(0, 4).toUpperCase());
                viewHolder.dateMiddle.setText(dateString.substring(4, 7).toUpperCase());
                viewHolder.dateLast.setText(dateString.substring(7).toUpperCase());
            } else {
                viewHolder.dateMiddle.setVisibility(View.INVISIBLE);
                viewHolder.dateFirst.setVisibility(View.INVISIBLE);
                viewHolder.dateLast.setVisibility(View.INVISIBLE);
            }

            // Calling equals on the constant avoids a null pointer when the event has no status;
            // such events show no badge.
            if (Event.EventRegStatus.REG_OPEN.equals(event.getEventRegStatus())) {
                viewHolder.regOpenBadge.setVisibility(View.VISIBLE);
            } else {
                viewHolder.regOpenBadge.setVisibility(View.GONE);
            }

            // Extras are cleared on each bind so a recycled row does not keep child views from an
            // earlier item.
            viewHolder.eventExtras.removeAllViews();
        }

        private void bindArticle(ViewHolder viewHolder, Article article) {

            viewHolder.articleContainer.setVisibility(View.VISIBLE);
            viewHolder.eventContainer.setVisibility(View.GONE);

            viewHolder.articleTitle.setText(article.getArticleTitle());

            String teaser = "";
            // A teaser that fails EventDetailFragment.hasMinimumLength is replaced by the empty
            // string, so no stale text from a recycled row remains.
            if(EventDetailFragment.hasMinimumLength(article.getTeaserText())) {
                teaser = article.getTeaserText();
            }
            // Html.fromHtml turns the teaser's markup into styled text.
            viewHolder.articleTeaser.setText(Html.fromHtml(teaser));

            // With no image URL the image is cleared and shows the default article drawable;
            // otherwise it loads through the shared image loader, with a placeholder color while
            // it loads.
            if (TextUtils.isEmpty(article.getImageUrl())) {
                viewHolder.articleImage.setImageUrl(null, null);
                viewHolder.articleImage.setDefaultImageResId(DrawableIds.default_article_image);
            } else {
                viewHolder.articleImage.setImageUrl(article.getImageUrl(), ActiveAndroidApplication.getImageLoader());
                viewHolder.articleImage.setDefaultImageResId(ColorRes.image_placeholder);
            }

            viewHolder.articleExtras.removeAllViews();
        }

        class DeleteClickListener implements View.OnClickListener {

            final int position;
            // The item the row shows when bound, so a delete that runs later still removes it.
            final AssetItem item;

            /**
             * getItem reads displayedAssets at bind time, so item is the item shown at this
             * position when the row was bound.
             */
            DeleteClickListener(int position) {
                this.position = position;
                this.item = (AssetItem)getItem(position);
            }

            @Override
            public void onClick(View v) {
                // The Handler is created on the UI thread during the click, so the delete runs on
                // that thread about 100 ms later.
                new Handler().postDelayed(new DeleteRunnable(), 100);
            }

            class DeleteRunnable implements Runnable {
                @Override
                public void run() {
                    // The item was taken at bind time, so a second tap or a tab switch during
                    // the delay cannot turn the delete onto another item.
                    if(item != null && item.asset != null) {
                        String assetId = null;
                        // A result of -1 from the removal call counts as failure and skips
                        // everything below.
                        int result = 0;
                        // Delete asset from internal database
                        if (item.isEvent) {
                            Event event = (Event)item.asset;
                            assetId = event.getAssetId();
                            result = FavoritesHelper.removeEvent(getActivity(), event);
                        } else {
                            Article article = (Article)item.asset;
                            assetId = article.getArticleId();
                            result = FavoritesHelper.removeArticle(getActivity(), article);
                        }

                        // Only attempt to remove if successful
                        if(result != -1) {
                            // The row is closed at the position captured at bind time.
                            listView.closeAnimate(position);
                            // The item is removed from its own events or articles list, which
                            // displayedAssets points at unless the tab was switched meanwhile.
                            (item.isEvent ? eventItems : articleItems).remove(item);
                            // Setting the adapter again rebuilds every row, so each row gets new
                            // listeners bound to its new position.
                            listView.setAdapter(adapter);

                            // Remove any notifications from local database
                            if(AppUtils.isNotEmpty(assetId)) {
                                ContentResolver resolver = getActivity().getContentResolver();
                                // Every notification row for this asset id is deleted. The
                                // BADGE_CHANGED broadcast that follows makes badgeReceiver recount
                                // the unviewed ones while the fragment is started.
                                int deletedRows = resolver.delete(NotificationsContract.CONTENT_URI, "assetId=?", new String[]{ assetId });
                                if (deletedRows != -1) {
                                    Intent intent = new Intent();
                                    intent.setAction("com.pelvivio.fnd.mobile.action.BADGE_CHANGED");
                                    BroadcastHelper.sendPermissionBroadcast(requireContext(), intent);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Stored as each row's tag so a recycled row reuses these lookups instead of calling
     * findViewById again.
     */
    static class ViewHolder {
        View frontContainer;
        View selectButton;
        View deleteButton;
        // Container for event details
        View eventContainer;
        View articleContainer;
        TextView dateMiddle;
        TextView dateFirst;
        TextView dateLast;
        TextView eventTitle;
        View eventInfoRow;
        TextView eventLocation;
        View regOpenBadge;
        LinearLayout eventExtras;
        // Article details
        TextView articleTitle;
        TextView articleTeaser;
        FadingNetworkImageView articleImage;
        LinearLayout articleExtras;
    }
}
