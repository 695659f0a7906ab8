/*
 * Shows a list dialog with two rows, labelled with the first two strings of the ACTION_ITEMS array
 * and shown with fixed icons. ItemAdapter draws each DialogItem as a TextView with its icon on the
 * left. Tapping row 0 or row 1 calls the first or second ActionListener callback. The constructor
 * must have received a non-null context before show is called, because a null context leaves
 * every field unset.
 */
package com.pelvivio.fnd.mobile.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import resources.ArrayResources;
import resources.DrawableIds;

import java.util.ArrayList;

public class ActionDialog {

    private ArrayList<DialogItem> items;

    private Context context;

    private ItemAdapter adapter;

    private ActionListener listener;

    public interface ActionListener{
        void onFirstChoice();
        void onSecondChoice();
    }

    public ActionDialog(Context context,ActionListener listener){
        if(context == null) return;
        items = new ArrayList<>();
        this.context = context;
        // The string array must hold at least two entries, or the indexing below throws.
        String[] text = context.getResources().getStringArray(ArrayResources.ACTION_ITEMS);
        items.add(new DialogItem(text[0], DrawableIds.FIRST_ICON));
        items.add(new DialogItem(text[1], DrawableIds.SECOND_ICON));
        adapter = new ItemAdapter();
        this.listener = listener;
    }

    /**
     * which is the tapped adapter position: 0 and 1 map to the two callbacks, and any other value
     * does nothing. With a null listener a tap only closes the dialog.
     */
    public void show(String title){
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        DialogInterface.OnClickListener clickListener=new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                if (listener != null) {
                    if (which == 0) {
                        listener.onFirstChoice();
                    } else if (which == 1) {
                        listener.onSecondChoice();
                    }
                }
            }
        };
        builder.setAdapter(adapter, clickListener);
        builder.setCancelable(true);
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * getItem returns null and getItemId returns 0 because the click listener needs only the
     * position.
     */
    public class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            DialogItem item = items.get(position);

            // A new TextView is built on every call, and convertView is not reused.
            TextView view = new TextView(context);
            view.setText(item.label);
            view.setTextSize(20);
            // set even width heights for all list elements
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER_VERTICAL);
            // The minimum height, padding and drawable padding are raw pixels, not dp, so they
            // shrink on denser screens. The text size of 20 is in sp.
            view.setMinHeight(65);
            view.setTextColor(Color.BLACK);
            // The icon resource goes in the left slot; zeros leave top, right and bottom without a
            // drawable.
            view.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
            view.setPadding(10, 10, 10, 10);
            view.setCompoundDrawablePadding(15);
            return view;
        }
    }

    public class DialogItem {

        private String label;
        private int iconRes;

        public DialogItem(String label, int iconRes) {
            this.label = label;
            this.iconRes = iconRes;
        }

        public int getIconRes() {
            return iconRes;
        }
    }
}
