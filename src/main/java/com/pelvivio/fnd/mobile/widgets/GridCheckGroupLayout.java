/*
 * Builds a grid of checkable cells from a list of Item objects and keeps each item's selected flag
 * in step with its cell. setDataSource inflates one cell per item from the itemLayout attribute,
 * tags the cell with its item and gives it layout params whose margins space the cells apart by
 * their grid position. A shared click listener copies a cell's checked state back to its item and
 * notifies the CheckChangeListener. checkAll and uncheckAll write both the items and the cells,
 * while getCheckedItems reads only the items.
 */
package com.pelvivio.fnd.mobile.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import java.util.ArrayList;
import java.util.List;

import b2.LayoutIds;
import b2.StyleableAttrs;
import b2.ViewIds;

/** Check group with grid layout */
public class GridCheckGroupLayout<T> extends GridLayout {
  /**
   * Holds the list last passed to setDataSource with at least one item.
   */
  private List<? extends Item> items;
  private int itemLayoutRes;
  private int horizontalSpacing;
  private int verticalSpacing;
  private CheckChangeListener checkChangeListener;

  public GridCheckGroupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(attrs);
  }

  public GridCheckGroupLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(attrs);
  }

  /**
   * Width 0 with weight 1 on the column spec makes the columns share the row width equally.
   */
  private GridLayout.LayoutParams createItemLayoutParams(int index, int spanCount) {
    GridLayout.LayoutParams layoutParams =
        new GridLayout.LayoutParams(
            GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));

    layoutParams.width = 0;
    // A spacing of -1 means the attribute was absent, so the margins are left as they are.
    if (verticalSpacing >= 0) {
      layoutParams.bottomMargin = 0;
      // Only cells below the first row get a top margin, e.g. with 3 columns, index 4 gets
      // verticalSpacing and index 2 gets none.
      if (index >= spanCount) {
        layoutParams.topMargin = verticalSpacing;
      } else {
        layoutParams.topMargin = 0;
      }
    }

    if (horizontalSpacing >= 0) {
      layoutParams.rightMargin = 0;
      // Only cells after the first column get a left margin, e.g. with 3 columns, index 4 (4 % 3 =
      // 1) gets horizontalSpacing and index 3 gets none.
      if ((index % spanCount) != 0) {
        layoutParams.leftMargin = horizontalSpacing;
      } else {
        layoutParams.leftMargin = 0;
      }
    }

    return layoutParams;
  }

  private void readAttributes(AttributeSet attrs) {
    // With no attributes, the fields keep 0: no item layout, and zero spacing.
    if (attrs != null) {
      TypedArray a =
          getContext().obtainStyledAttributes(attrs, StyleableAttrs.GridCheckGroupLayout);
      itemLayoutRes =
          a.getResourceId(
              StyleableAttrs.GridCheckGroupLayout_itemLayout,
              LayoutIds.grid_check_item);
      horizontalSpacing =
          a.getDimensionPixelSize(
              StyleableAttrs.GridCheckGroupLayout_horizontalSpacing,
              -1);
      verticalSpacing =
          a.getDimensionPixelSize(
              StyleableAttrs.GridCheckGroupLayout_verticalSpacing,
              -1);

      a.recycle();
    }
  }

  private boolean containsIgnoreCase(List<String> list, String item) {
    for (String listItem : list) {
      if (listItem.equalsIgnoreCase(item)) {
        return true;
      }
    }
    return false;
  }

  private View.OnClickListener itemClickListener =
      new OnClickListener() {
        @Override
        public void onClick(View v) {
          // Relies on the tag set in setDataSource.
          Item item = (Item) v.getTag(ViewIds.item_tag);
          // A Checkable cell's own checked state decides the flag; any other cell flips it.
          item.setSelected(v instanceof Checkable ? ((Checkable) v).isChecked() : !item.isSelected());
          if (checkChangeListener != null) {
            checkChangeListener.onCheckChanged();
          }
        }
      };

  public void checkAll() {
    if (items != null && !items.isEmpty()) {
      // The cells don't observe their items, so the items and the views are each updated.
      for (Item item : items) {
        item.setSelected(true);
      }
    }
    for (int i = 0; i < getChildCount(); i++) {
      View childView = getChildAt(i);
      if (childView instanceof Checkable) {
        ((Checkable) childView).setChecked(true);
      }
    }
  }

  public void uncheckAll() {
    if (items != null && !items.isEmpty()) {
      for (Item item : items) {
        item.setSelected(false);
      }
    }
    for (int i = 0; i < getChildCount(); i++) {
      View childView = getChildAt(i);
      if (childView instanceof Checkable) {
        ((Checkable) childView).setChecked(false);
      }
    }
  }

  /**
   * Counts the items, not the children, so the placeholder added for a single item is not counted.
   */
  public int getAllItemCount() {
    return (items != null ? items.size() : 0);
  }

  public CheckChangeListener getCheckChangeListener() {
    return checkChangeListener;
  }

  public List<Item> getCheckedItems() {
    ArrayList<Item> checkedItemList = new ArrayList<>();
    if (items != null && !items.isEmpty()) {
      for (Item item : items) {
        if (item.isSelected()) {
          checkedItemList.add(item);
        }
      }
    }

    return checkedItemList;
  }

  public void setCheckChangeListener(CheckChangeListener checkChangeListener) {
    this.checkChangeListener = checkChangeListener;
  }

  /**
   * Matching ignores case and only selects. Items that don't match keep their state, and the
   * cells' checked state is not changed.
   */
  public void setCheckedDisplayTextList(List<String> displayText) {
    if (displayText != null && !displayText.isEmpty()) {
      for (int i = 0; i < getChildCount(); i++) {
        View childView = getChildAt(i);
        TextView textView = childView.findViewById(ViewIds.item_text);
        if (containsIgnoreCase(displayText, textView.getText().toString())
            && childView instanceof Checkable) {
          Item item = (Item) childView.getTag(ViewIds.item_tag);
          item.setSelected(true);
        }
      }
    }
  }

  public void setDataSource(List<? extends Item> dataSource) {
    // Clears the grid first, so a null or empty list leaves it with no children.
    removeAllViews();

    if ((dataSource == null) || dataSource.isEmpty()) {
      return;
    }

    this.items = dataSource;
    // The column count is read once and used for every cell's margins.
    int spanCount = getColumnCount();
    for (Item item : dataSource) {
      View checkableItemView = View.inflate(getContext(), itemLayoutRes, null);
      checkableItemView.setOnClickListener(itemClickListener);
      checkableItemView.setTag(ViewIds.item_tag, item);
      // The cell's index is its place in the grid, so spacing goes between cells.
      checkableItemView.setLayoutParams(createItemLayoutParams(getChildCount(), spanCount));

      TextView textView = checkableItemView.findViewById(ViewIds.item_text);
      textView.setText(item.getDisplayText());
      if (checkableItemView instanceof Checkable) {
        ((Checkable) checkableItemView).setChecked(item.isSelected());
      }
      addView(checkableItemView);
    }

    // With a single item, add a transparent placeholder item view.
    if (dataSource.size() == 1) {
      // The placeholder has no tag and no click listener, so it is tied to no item.
      View dummyView = View.inflate(getContext(), itemLayoutRes, null);
      dummyView.setBackgroundColor(Color.TRANSPARENT);
      dummyView.setLayoutParams(createItemLayoutParams(getChildCount(), spanCount));
      addView(dummyView);
    }
  }

  public abstract static class Item {
    public abstract boolean isSelected();

    public abstract String getDisplayText();

    public abstract void setSelected(boolean selected);
  }

  public interface CheckChangeListener {
    void onCheckChanged();
  }
}
