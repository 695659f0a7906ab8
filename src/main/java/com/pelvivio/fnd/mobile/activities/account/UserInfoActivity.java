package com.pelvivio.fnd.mobile.activities.account;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.pelvivio.fnd.mobile.utils.ActivityInTab;

import account.UserInfoFragment;
import app.auth.AuthManager;
import events.ServiceEvent;

/**
 * An Activity to support application navigation in user info of account section of the App.
 */
public class UserInfoActivity extends ActivityInTab {
    public static final String TAG = "UserInfoActivity";

    public void logout() {
        // The event is posted after logout so that listeners such as the main drawer header read
        // the logged-out session.
        AuthManager.logout();
        ServiceEvent.post();
        finish();
    }
    @Override
    public void onCreate (Bundle inSavedInstanceState)
    {
        super.onCreate(inSavedInstanceState);
        Fragment fragment = new UserInfoFragment();
        replaceFragment(fragment);
    }

}
