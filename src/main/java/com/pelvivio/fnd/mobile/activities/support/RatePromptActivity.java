/*
 * Decides when to show an app-rating prompt and displays it as a screen with three choices.
 * shouldShowRatePrompt is meant to run once per home-screen appearance: after an update it stores
 * the version code and resets the rating settings, then increments the stored appearance count and
 * tests it. The rate button opens the store link and records that rating is finished, which stops
 * later prompts; later only closes, and the feedback link sends a support email without closing.
 */
package com.pelvivio.fnd.mobile.activities.support;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import res.AppStrings;
import res.LayoutIds;
import res.ViewIds;

import com.pelvivio.fnd.mobile.ActiveAndroidApplication;
import com.pelvivio.fnd.mobile.activities.base.ActiveBaseActivity;
import com.pelvivio.fnd.mobile.utils.ActiveAppSettingHelper;
import com.pelvivio.fnd.mobile.utils.AppUtils;

/**
 * Screen that displays the rate prompt
 * 
 */
public class RatePromptActivity extends ActiveBaseActivity {

    private Button rateButton;
    private Button laterButton;
    private TextView feedbackLink;

    public static boolean shouldShowRatePrompt(Context context) {
        // reset the rating settings when the app was updated
        if (AppUtils.isUpdateAvailable()) {
            // The reset happens before the increment below, so the count used for this check is
            // taken after the reset.
            ActiveAppSettingHelper.getInstance().setPreviousVersionCode(AppUtils.getAppVersionCode());
            ActiveAppSettingHelper.getInstance().resetSettings(ActiveAndroidApplication.getInstance());
        }

        // increment home screen appear count
        ActiveAppSettingHelper.getInstance().incrementHomeViewAppearCount(context);

        // The home screen appear count schedules the prompt:

        // 1) show widget for the first time on the fourth appearance of home
        // screen

        // 2) show widget again for every additional 10 times home screen appear

        // get home view appear count feature
        int homeScreenAppearCount = ActiveAppSettingHelper.getInstance().getHomeViewAppearCount();

        boolean finishRatingApp = ActiveAppSettingHelper.getInstance().isFinishRatingApp();

        // Example counts: 4, 14, 24 and 34 pass; 5 or 13 fail because (count - 4) % 10 is not 0,
        // and 1 to 3 give -3 to -1; 44 fails the count < 35 bound. So at most four prompts occur
        // between resets, and none once rating is finished.
        return (!finishRatingApp && homeScreenAppearCount < 35)
                && (homeScreenAppearCount == 4 || (homeScreenAppearCount - 4)
                        % 10 == 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.feedback_rate_layout);

        laterButton = (Button) findViewById(ViewIds.later_btn);
        // Closing here leaves the count advancing, so the prompt can come back ten appearances
        // later while the count stays under 35.
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rateButton = (Button) findViewById(ViewIds.rate_btn);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openUrl(RatePromptActivity.this, getString(AppStrings.rate_google_play_link));
                // Once set, the !finishRatingApp test fails, so shouldShowRatePrompt returns
                // false on every later call.
                ActiveAppSettingHelper.getInstance().setFinishRatingApp(RatePromptActivity.this, true);
                finish();
            }
        });

        feedbackLink = (TextView) findViewById(ViewIds.feedback_link);
        // The feedback link does not call finish, so the prompt stays open after the email is
        // started.
        feedbackLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.sendSupportEmail(RatePromptActivity.this);
            }
        });
    }
}
