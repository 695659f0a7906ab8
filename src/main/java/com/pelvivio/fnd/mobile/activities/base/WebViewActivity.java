/*
 * Opens the URL from the EXTRAS_URL extra in a web fragment below the toolbar, passing along an
 * optional cookie and title. An EXTRAS_WEB_VIEW_MODEL value of 1 chooses ModelWebFragment, and any
 * other value, 0 when the extra is missing, chooses WebFragment, which also gets the title.
 */
package com.pelvivio.fnd.mobile.activities.base;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import app.fragments.BaseFragment;
import app.fragments.ModelWebFragment;
import app.fragments.WebFragment;

import resources.LayoutIds;
import resources.ViewIds;

public class WebViewActivity extends ActiveBaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(LayoutIds.activity_web_view);

    Toolbar toolbar = findViewById(ViewIds.toolbar);

    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    Bundle extras = getIntent().getExtras();
    // Requires the launching intent to carry extras; missing cookie or title values come through
    // as null.
    String url = extras.getString("EXTRAS_URL");
    String title = extras.getString("EXTRAS_TITLE");
    String cookie = extras.getString("EXTRAS_COOKIE");

    int viewModel = extras.getInt("EXTRAS_WEB_VIEW_MODEL", 0);

    BaseFragment fragment;
    if (viewModel == 1) {
      fragment = ModelWebFragment.newInstance(cookie, url);
    }
    else {
      fragment = WebFragment.newInstance(cookie, url, title);
    }

    getSupportFragmentManager().beginTransaction().add(ViewIds.web_container, fragment, title).commit();
  }
}
