/*
 * Base activity that draws edge to edge: onCreate stops the window from fitting system bars, and
 * every setContentView call installs an insets listener on the content root. The listener pads the
 * root's bottom by the system bar inset and the toolbar's top by the top inset. A back press is
 * offered first to a resumed fragment implementing BackPressHandler before default handling runs.
 */
package com.pelvivio.fnd.mobile.activities.base;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import app.fragments.BackPressHandler;

import resources.ViewIds;

import java.util.List;

public class ActiveBaseActivity extends AppCompatActivity {

  /**
   * Always true here, so every setContentView call installs the insets listener.
   */
  private boolean applyPadding = true;

  private void applyNavigationBarPadding() {
    if (applyPadding) {
      View rootView = findViewById(android.R.id.content);
      if (rootView != null) {
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> applyInsets(v, insets));

      } else
        Log.e("Morgan", "applyNavigationBarPadding not found R.id.toolbar");
    }

  }

  private WindowInsetsCompat applyInsets(View v, WindowInsetsCompat insets) {
    Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

    int bottomInset = systemBars.bottom;
    int topInset  = systemBars.top;

    // Only the bottom padding changes; left, top and right keep their current values.
    v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottomInset);

    View toolbar = findViewById(ViewIds.toolbar);
    if (toolbar != null) {
      // The toolbar's top padding becomes the top inset and its other sides are set to zero,
      // replacing any padding from the layout.
      toolbar.setPadding(0, topInset, 0, 0);
    }

    // The insets are returned unconsumed, so child views still receive them.
    return insets;
  }

  @Override
  public void onBackPressed() {
    List<Fragment> fragments = getSupportFragmentManager().getFragments();

    // The first resumed fragment is used; if none is resumed the first in the list is, and only a
    // BackPressHandler returning true stops default back handling.
    Fragment current = null;
    if (fragments != null && fragments.size() > 0) {
      for(Fragment f : fragments) {
        if (f != null && f.isResumed()) {
          current = f;
          break;
        }
      }
      if (current == null) { // no resumed fragment, fall back to the first one
        current = fragments.get(0);
      }

      if (current instanceof BackPressHandler && ((BackPressHandler) current).handleBackPressed()) {
        return;
      }
    }

    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Content now draws behind the system bars, which is why the insets listener adds padding.
    WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
  }

  /** The layout's toolbar (id toolbar), or null when it has none. */
  public androidx.appcompat.widget.Toolbar getToolbar() {
    return findViewById(ViewIds.toolbar);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    applyNavigationBarPadding();
  }

}
