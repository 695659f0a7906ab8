/*
 * A base activity that hosts fragments in one container and has a toolbar. Setting the content
 * view installs an inset listener, which pads the root by the bottom system-bar inset and the
 * toolbar by the top inset. Fragments arrive through onFragmentReady and are pushed onto the back
 * stack. A back press goes first to the visible top fragment, if it is a BackPressHandler, and
 * only then to the back stack or to finish.
 */
package com.pelvivio.fnd.mobile.utils;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.fragments.BackPressHandler;

import resources.AppStrings;
import resources.LayoutIds;
import resources.ViewIds;

/**
 * an activity that host fragments
 *
 */
public abstract class ActivityInTab extends AppCompatActivity implements FragmentListener {

    /**
     * The listener is installed again on every setContentView call, and the new one replaces the
     * previous one on the content view.
     */
    private void applyNavigationBarPadding() {
        View root = findViewById(android.R.id.content);
        if (root != null) {
            ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> adjustInsets(v, insets));
        } else
            Log.e("Morgan", "applyNavigationBarPadding not found R.id.toolbar");
    }

    /**
     * Keeps the root's other paddings and sets only its bottom padding. It sets the toolbar's top
     * padding and zeroes the toolbar's other sides. The insets are returned without being
     * consumed, so child views still receive them.
     */
    private WindowInsetsCompat adjustInsets(View v, WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

        int height = systemBars.bottom;
        int topHeight = systemBars.top;
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), height);

        View toolbar = findViewById(ViewIds.toolbar);
        if (toolbar != null)
            toolbar.setPadding(0,topHeight,0,0);
        return insets;
    }



    public void popBackStackOrFinish(){
        // Pops the top fragment when the back stack has one; otherwise finishes the activity.
        if(getSupportFragmentManager().getBackStackEntryCount() >= 1){
            // Goes through onBackPressed so the top fragment's handler is tried first.
            onBackPressed();
        } else {
            finish();
        }


    }
    /**
     * Uses commit(), which throws if the activity state is already saved. replaceFragmentWithTag
     * uses commitAllowingStateLoss and adds no back-stack entry, so a back press does not undo it.
     */
    public void replaceFragmentWithBackStack(Fragment frag, String tag) {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

        trans.replace(ViewIds.fragment_container, frag, tag);
        trans.addToBackStack(null);
        trans.commit();
    }
    public void replaceFragment(Fragment frag) {
        replaceFragmentWithTag(frag, null);
    }

    public void replaceFragmentWithTag(Fragment frag, String tag) {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(ViewIds.fragment_container, frag, tag);
        trans.commitAllowingStateLoss();
    }

    @Override
    public void onFragmentReady(Fragment frag) {
        replaceFragmentWithBackStack(frag, null);
    }

    @Override
    public void onBackPressed() {
        //dispatch back to the top fragment
        Fragment fragment = getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);
        // A fragment handles back only if it is visible, implements BackPressHandler and returns
        // true. Any other case falls through to the stack.
        if (fragment == null || !fragment.isVisible() ||
                !(fragment instanceof BackPressHandler) ||
                !((BackPressHandler) fragment).handleBackPressed()) {
            // No top backpress listeners, try to go back in UI stack
            if (getSupportFragmentManager().getBackStackEntryCount() < 1) {
                // With an empty back stack the activity finishes. super is called only while the
                // activity is not already finishing.
                finish();
            } else if(!isFinishing()){
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set Hardover format
        final Window window = getWindow();
        window.setFormat(PixelFormat.RGBA_8888);
        window.addFlags(WindowManager.LayoutParams.FLAG_DITHER);

        // setContentView is overridden below, so this call also installs the inset listener.
        setContentView(LayoutIds.activityInTab);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        if (toolbar != null) {
            //we need this to get a toolbar
            setSupportActionBar(toolbar);
            // Passes a string resource id, not text.
            getSupportActionBar().setTitle(AppStrings.toolbarTitle);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after super so that the content view exists when the listener is attached.
        applyNavigationBarPadding();
    }
}
