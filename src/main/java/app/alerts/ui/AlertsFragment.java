/*
 * Shows the alerts stored behind NotificationsContract.CONTENT_URI as a swipe list: swiping a row
 * reveals a back view with a delete button, and tapping its front opens the alert's event.
 * loadAlerts queries the provider newest first and installs a fresh AlertCursorAdapter, whose
 * bindView builds each row's icon and text from the cursor row. Marking an alert viewed or
 * deleting one writes to the provider and then sends the badge-changed broadcast. badgeReceiver,
 * registered from onStart to onStop, hears that broadcast and reloads the list, and onResume
 * reloads it too.
 */
package app.alerts.ui;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import app.auth.BroadcastHelper;
import app.fragments.BaseFragment;
import app.storage.FavoritesHelper;
import app.storage.NotificationsContract;

import app.res.AppStrings;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ViewIds;

import com.pelvivio.as3client.domain.Event;
import com.pelvivio.fnd.mobile.ActiveAndroidApplication;
import com.pelvivio.fnd.mobile.activities.MainActivity;
import com.pelvivio.fnd.mobile.utils.AppUtils;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.HashMap;

public class AlertsFragment extends BaseFragment {

    public static final String TAG = "b";

    private SwipeListView listView;
    private View emptyView;
    private AlertCursorAdapter adapter;
    /**
     * Read by bindView to show or hide each row's back view; with GONE nothing would be revealed
     * behind a swiped row.
     */
    private boolean backViewVisible = true;
    /**
     * Maps a list position (a boxed Integer) to whether its row is swiped open, as reported by
     * onOpened and onClosed; the click handlers treat a position with no entry as closed.
     */
    private HashMap openItems = new HashMap();
    /**
     * When set, the next onClosed calls notifyDataSetChanged and clears the flag, so a data
     * refresh waits until a row has finished closing.
     */
    private boolean needsRefresh = false;
    /**
     * The cursor behind the current adapter, kept so loadAlerts can release it once its
     * replacement is installed.
     */
    private Cursor cursor;

    /**
     * Its reloads include those caused by this fragment's own broadcasts after an alert is marked
     * viewed or deleted.
     */
    private BroadcastReceiver badgeReceiver = new BroadcastReceiver() {  // handle notification updates
        @Override
        public void onReceive(Context context, Intent intent) {
            AlertsFragment.this.loadAlerts();
        }
    };

    /**
     * Holds a row's child views in the row's tag, so findViewById runs only the first time a given
     * row view is bound.
     */
    static class AlertViewHolder {
        ImageView icon;
        TextView message;
        View deleteButton;
        RelativeLayout backView;
    }

    /**
     * Fills each row inflated from LayoutIds.alertListItem; as an inner class it uses the
     * fragment's listView, backViewVisible, resources and showAlert.
     */
    public class AlertCursorAdapter extends ResourceCursorAdapter {
        public AlertCursorAdapter(Context context, int layoutId, Cursor cursor, boolean autoRequery) {
            super(context, layoutId, cursor, autoRequery);
        }

        /**
         * Runs on a front-view tap: marks the alert viewed, announces the badge change, then opens
         * the details screen for its asset, or shows a not-found alert when FavoritesHelper has no
         * such asset.
         */
        public void openAlert(final int position) {
            ContentResolver cr = getActivity().getContentResolver();
            // The item at a position is the adapter's cursor moved to that row, so the column
            // reads below come from the tapped alert; null means the position has no item.
            Cursor clickedAlertCursor = (Cursor) listView.getItemAtPosition(position);
            if (clickedAlertCursor == null) {
                return;
            }
            String alertId = clickedAlertCursor.getString(clickedAlertCursor.getColumnIndex("_id"));
            ContentValues values = new ContentValues();
            values.put("viewed", true);
            // The badge-changed broadcast follows unless update returns -1; badgeReceiver then
            // reloads the list so the row gets its read icon.
            if (cr.update(NotificationsContract.CONTENT_URI, values, "_id=?", new String[]{String.valueOf(alertId)}) != -1) {
                Intent intent = new Intent();
                intent.setAction("com.pelvivio.fnd.mobile.action.BADGE_CHANGED");
                BroadcastHelper.sendPermissionBroadcast(requireContext(), intent);
            }
            String assetId = clickedAlertCursor.getString(clickedAlertCursor.getColumnIndex("assetId"));

            // Look up the asset by id.
            Event asset = (Event) FavoritesHelper.findAssetById(getActivity(), assetId);
            // A missing asset stops here after the alert has already been marked viewed.
            if (asset == null) {
                showAlert(getString(AppStrings.eventNotFoundTitle), getString(AppStrings.eventNotFoundMessage));
                return;
            }
            // show the event details activity.
            Intent details = ActiveAndroidApplication.createAssetDetailsIntent(getActivity());
            // The event goes to the details screen as JSON, and ARGUMENT_FROM carries the alerts
            // screen name.
            details.putExtra("ARGUMENT_EVENT_JSON", asset.toJson());
            details.putExtra("ARGUMENT_FROM", getResources().getString(AppStrings.alertsScreenName));
            // When the details screen returns, onResume reloads the list.
            startActivityForResult(details, 0);
        }

        /**
         * Sets the icon from the viewed flag and the message from alertType, and gives the delete
         * button a listener tied to this row's id and position.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            AlertViewHolder holder;
            // A tag means this view was bound before and already holds its AlertViewHolder.
            if (view.getTag() != null) {
                holder = (AlertViewHolder) view.getTag();
            } else {
                holder = new AlertViewHolder();
                holder.icon = view.findViewById(ViewIds.alertIcon);
                holder.message = view.findViewById(ViewIds.alertMessage);
                holder.deleteButton = view.findViewById(ViewIds.deleteButton);
                holder.backView = view.findViewById(ViewIds.backView);
                view.setTag(holder);
            }

            if (backViewVisible) {
                holder.backView.setVisibility(View.VISIBLE);

            } else {
                holder.backView.setVisibility(View.GONE);
            }

            // viewed is read as an integer; any value above 0 counts as read.
            boolean viewed = cursor.getInt(cursor.getColumnIndex("viewed")) > 0;
            if (viewed) {
                holder.icon.setImageResource(DrawableIds.alertRead);
            } else {
                holder.icon.setImageResource(DrawableIds.alertUnread);
            }
            String title = cursor.getString(cursor.getColumnIndex("assetTitle"));
            String formattedDate = cursor.getString(cursor.getColumnIndex("date"));
            String alertType = cursor.getString(cursor.getColumnIndex("alertType"));
            boolean regOpen = cursor.getInt(cursor.getColumnIndex("regOpen")) > 0;

            // The three known types use formats with title and date; any other type, null
            // included, falls back to regOpen. For example, alertType null with regOpen 1 gives
            // the registration-open text with the title only.
            if ("regOpening".equals(alertType)) {
                holder.message.setText(
                        getResources().getString(AppStrings.alertRegOpeningFormat, title, formattedDate));
            } else if ("regClosing".equals(alertType)) {
                holder.message.setText(
                        getResources().getString(AppStrings.alertRegClosingFormat, title, formattedDate));
            } else if ("priceChange".equals(alertType)) {
                holder.message.setText(
                        getResources().getString(AppStrings.alertPriceChangeFormat, title, formattedDate));
            } else if (regOpen) {
                holder.message.setText(
                        getResources().getString(AppStrings.alertRegOpenFormat, title));
            } else {
                holder.message.setText(
                        getResources().getString(AppStrings.alertRegClosedFormat, title));
            }

            // The id and position are captured at bind time because the cursor will have moved on
            // by the time the delete button is clicked.
            final String alertId = String.valueOf(cursor.getLong(cursor.getColumnIndex("_id")));
            final int position = cursor.getPosition();
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The swiped row closes first, so its back view animates shut before the
                    // delete removes it.
                    listView.closeAnimate(position);
                    // Delete the alert from the db
                    new Handler().postDelayed(new Runnable() { // delay for animation
                        @Override
                        public void run() {
                            ContentResolver cr = getActivity().getContentResolver();
                            // The delete is followed by the badge-changed broadcast, and
                            // badgeReceiver's reload drops the row from the list.
                            if (cr.delete(NotificationsContract.CONTENT_URI, "_id=?", new String[]{alertId}) != -1) {
                                Intent intent = new Intent();
                                intent.setAction("com.pelvivio.fnd.mobile.action.BADGE_CHANGED");
                                BroadcastHelper.sendPermissionBroadcast(requireContext(), intent);
                            }
                        }
                    }, 100);

                }
            });
        }
    }

    private void loadAlerts() {
        // Alerts are ordered newest first by receivedDate, and every call replaces the cursor and
        // adapter with new ones; the previous cursor is released once it is replaced.
        Cursor previous = cursor;
        cursor = getActivity().managedQuery(NotificationsContract.CONTENT_URI, null, null, null, "receivedDate DESC");
        adapter = new AlertCursorAdapter(getActivity(), LayoutIds.alertListItem, cursor, true);
        listView.setAdapter(adapter);
        // The old cursor is closed only after the list has the new adapter, so the list never
        // binds against a closed cursor.
        if (previous != null) {
            // stopManagingCursor comes before close so the activity does not later deactivate or
            // requery a cursor that is already closed.
            getActivity().stopManagingCursor(previous);
            previous.close();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needed for this fragment to receive onOptionsItemSelected, where the home button is
        // handled.
        setHasOptionsMenu(true);
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // in order to change configuration we should close opened items
        if (listView != null) {
            listView.closeOpenedItems();
            if (adapter != null) {
                listView.setAdapter(adapter); // refresh view
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the list, attaches the empty view and sets up swiping so that rows open only by
     * swipe and one row at a time stays open.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.alertsFragment, container, false);

        listView = root.findViewById(ViewIds.alertsList);

        // Set empty view
        emptyView = root.findViewById(ViewIds.emptyView);
        // The empty view is shown in place of the list whenever the adapter has no alerts.
        listView.setEmptyView(emptyView);

        // With the offset set to the screen width minus dpToPx(80), an open row's front view
        // slides by that 80 dp amount, which is the room the back view's delete button gets.
        listView.setOffsetLeft(AppUtils.getScreenWidth(getActivity()) - AppUtils.dpToPx(80));

        // Rows open only by swiping; a long press does not open them.
        listView.setSwipeOpenOnLongPress(false);
        listView.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onOpened(int position, boolean toRight) {
                // The loop runs over the visible adapter positions, like position itself.
                for (int i = listView.getFirstVisiblePosition(); i <= listView.getLastVisiblePosition(); i++) { // close all open items except this one
                    if (i != position)
                        listView.closeAnimate(i);
                }

                // Recorded after the other rows are told to close; their onClosed calls mark them
                // false.
                openItems.put(position, true);
            }

            @Override
            public void onClosed(int position, boolean fromRight) {
                openItems.put(position, false);
                if (needsRefresh) {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    needsRefresh = false;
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
            public void onClickFrontView(int position) {
                String.format("onClickFrontView %d", position);
                // A tap on an open row's front closes the row instead of opening the alert; a
                // missing or false entry goes to openAlert.
                if (openItems.get(position) != null && (boolean) openItems.get(position)) {
                    listView.closeAnimate(position);
                } else {
                    // Open the alert
                    if (adapter != null)
                        adapter.openAlert(position);
                }
            }

            @Override
            public void onClickBackView(int position) {
                String.format("onClickBackView %d", position);
                // A back-view tap outside the delete button only closes an open row.
                if (openItems.get(position) != null && (boolean) openItems.get(position)) {
                    listView.closeAnimate(position);
                }
            }

            @Override
            public void onDismiss(int[] reverseSortedPositions) {
            }

        });
        return root;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Home pops the parent fragment's child back stack, which goes back within the
                // host container instead of finishing the activity.
                getParentFragment().getChildFragmentManager().popBackStack();
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a MainActivity host gets its drawer indicator disabled, its drawer locked, and its
        // action bar set to an up arrow and the alerts title.
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            activity.setDrawerIndicatorEnabled(false);
            activity.setDrawerLocked(true);
            if (activity.getActionBarCompat() != null) {
                activity.getActionBarCompat().setHomeAsUpIndicator(DrawableIds.homeUpIndicator);
                activity.getActionBarCompat().setTitle(AppStrings.alertsTitle);
            }
        }

        // Reloading on each resume picks up alerts that arrived while the fragment was paused, as
        // well as changes made from the details screen.
        loadAlerts();
    }

    @Override
    public void onStart() {
        super.onStart();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pelvivio.fnd.mobile.action.BADGE_CHANGED");
        // Paired with unregisterReceiver in onStop, so the receiver is registered only while the
        // fragment is started.
        BroadcastHelper.registerPermissionReceiver(requireContext(), badgeReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getActivity() != null)
            getActivity().unregisterReceiver(badgeReceiver);
    }
}
