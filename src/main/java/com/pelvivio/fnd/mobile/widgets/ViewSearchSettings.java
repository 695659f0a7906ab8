package com.pelvivio.fnd.mobile.widgets;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelvivio.fnd.mobile.R;
import com.pelvivio.fnd.mobile.activities.search.FiltersActivity;

import app.search.SearchPreferences;
import injection.Injector;

/**
 * Panel of the search settings shown under an open search view: what to search for (events or
 * articles, saved as the search type read when the search is submitted) and the saved location and
 * distance, which open the filters screen. refresh re-reads the saved settings.
 */
public class ViewSearchSettings extends LinearLayout {

    SearchPreferences preferences;

    private RadioGroup typeGroup;
    private TextView locationText;
    private TextView radiusText;

    public ViewSearchSettings(Context context) {
        this(context, null);
    }

    public ViewSearchSettings(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_search_settings, this);
        typeGroup = findViewById(R.id.searchSettingsType);
        locationText = findViewById(R.id.searchSettingsLocation);
        radiusText = findViewById(R.id.searchSettingsRadius);

        Injector.from(context).injectSearchSettings(this);

        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                preferences.setSearchType(checkedId == R.id.searchSettingsEvents ? "e" : "a");
            }
        });

        findViewById(R.id.searchSettingsFilters).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FiltersActivity.class);
                intent.putExtra("EXTRA_FILTER_SIMPLE", false);
                getContext().startActivity(intent);
            }
        });
    }

    public void refresh() {
        typeGroup.check("e".equals(preferences.getSearchType()) ? R.id.searchSettingsEvents : R.id.searchSettingsArticles);
        locationText.setText(preferences.getCurrentLocation().replaceAll("\\+", ""));
        radiusText.setText(preferences.getRadiusLabel());
    }
}
