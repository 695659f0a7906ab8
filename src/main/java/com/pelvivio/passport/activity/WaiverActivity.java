/*
 * Shows a list of waivers one after another in a WebView, reading them from the launching Intent
 * and building each page URL from the current Passport environment. The Next menu action advances
 * through the list. Once the last waiver has been shown, the activity finishes with result code
 * 101, while the Home button finishes it with 102.
 */
package com.pelvivio.passport.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvivio.passport.ActivePassport;
import com.pelvivio.passport.data.Waiver;
import com.pelvivio.passport.fragments.AbsSignInFragment;

import res.DefaultLayoutIds;
import res.MenuIds;
import res.ResourceIds;

import java.util.ArrayList;

public class WaiverActivity extends AppCompatActivity {

    private ArrayList<Waiver> waivers;

    private WebView webView;

    /**
     * Index of the next waiver to show; showNextWaiver increments it after loading. Example with
     * two waivers: onCreate loads index 0, and the first Next loads index 1. The second Next finds
     * 2 is not below 2 and finishes with 101.
     */
    private int waiverIndex = 0;

    private String buildWaiverUrl(Waiver waiver) {
        StringBuilder sb = new StringBuilder();
        sb.append(ActivePassport.getEnvironment().getUrl()).append("/waiver");
        sb.append("?waiverId=").append(waiver.getWaiverId());
        sb.append("&waiverLocale=").append(waiver.getWaiverLocale());

        return sb.toString();
    }

    private void loadWaivers() {
        waivers = getIntent().getParcelableArrayListExtra("waiver_value");

        // An empty or missing list loads nothing, and the first Next then finishes the activity with 101.
        if (waivers != null && waivers.size() > 0) {
            showNextWaiver();
        }
    }

    private void showNextWaiver() {
        if (waivers != null && waiverIndex < waivers.size()) {
            Waiver waiver = waivers.get(waiverIndex);
            webView.loadUrl(buildWaiverUrl(waiver));
            waiverIndex++;
        } else {
            setResult(AbsSignInFragment.WAIVER_RESULT_CODE);
            finish();
        }
    }

    private void setupViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle((CharSequence) null);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        webView = findViewById(ResourceIds.WEB_VIEW);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DefaultLayoutIds.WAIVER_LAYOUT);
        // setupViews must run first, so that webView is assigned before loadWaivers shows the
        // first waiver.
        setupViews();
        loadWaivers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.WAIVER_MENU, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            setResult(102);
            finish();
            return true;
        } else if (id == ResourceIds.NEXT_ACTION) {
            showNextWaiver();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
