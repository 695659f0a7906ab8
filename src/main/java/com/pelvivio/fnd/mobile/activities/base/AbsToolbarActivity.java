package com.pelvivio.fnd.mobile.activities.base;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.pelvivio.fnd.mobile.R;

/**
 * A screen of a toolbar (the action bar) above one container. Once the layout is set, subclasses
 * add their content to contentContainer in addContentFragment.
 */
public abstract class AbsToolbarActivity extends ActiveBaseActivity {

    public static final int contentContainer = R.id.contentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        addContentFragment();
    }

    protected abstract void addContentFragment();
}
