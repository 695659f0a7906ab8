/*
 * Shows one of two bundled HTML pages in a WebView below a toolbar with an up button. onCreate
 * reads the EXTRA_TARGET int from the launching intent, picks the title from it, and loads the
 * asset URL that getPageUrl chooses from targetPage; the up button simply goes back.
 */
package com.pelvivio.fnd.mobile.activities.support;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import res.AppStrings;
import res.LayoutIds;
import res.ViewIds;

import com.pelvivio.fnd.mobile.activities.base.ActiveBaseActivity;

/**
 * Screen that displays the "About the App" or legal notices page
 *
 */
public class AboutBaseActivity extends ActiveBaseActivity
{
    /**
     * 1 selects the legal page; 0 and every other value select the about page and its title.
     */
    private int targetPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.about);

        setSupportActionBar((Toolbar)findViewById(ViewIds.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Get the text page from the invoking intent.
        targetPage = getIntent().getExtras().getInt("EXTRA_TARGET", 0);

        // This Activity supports two "pages" legal notices, and about the app.
        getSupportActionBar().setTitle(targetPage == 1? AppStrings.legal_notices_caps : AppStrings.about_the_app_caps);

        WebView webView = (WebView) findViewById(ViewIds.about_web_view);

        webView.loadUrl(getPageUrl());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Up behaves exactly like back, returning to whatever screen launched this one.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    private String getPageUrl()
    {
        String url = "";
        
        // default shares the case 0 body, so any target other than 1, e.g. 7, loads about.html.
        switch(targetPage)
        {
        	// Load the about HTML
            default:
            case 0:
                url = "file:///android_asset/about.html";
                break;
            // Load the legal page.    
            case 1:
                url = "file:///android_asset/legal.html";
                break;
        }
        
        return url;
    }
}
