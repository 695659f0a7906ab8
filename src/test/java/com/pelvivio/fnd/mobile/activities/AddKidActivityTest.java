package com.pelvivio.fnd.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.pelvivio.fnd.mobile.R;
import com.pelvivio.fnd.mobile.activities.addKid.AddKidActivity;
import com.pelvivio.fnd.mobile.models.ActiveKid;
import com.pelvivio.fnd.mobile.models.ActiveSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** W3: the add-kid screen loads the account's kids, saves a new kid, deletes one after confirming. */
@RunWith(RobolectricTestRunner.class)
public class AddKidActivityTest {
    private PassportServer server;

    @Before
    public void setUp() throws Exception {
        server = new PassportServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void addsAKidThenOpensMain() throws Exception {
        PassportServer.signIn(true);
        server.reply("POST /kids/getKids", 200, "{\"success\":true,\"results\":{\"kidsList\":{\"kids\":[]}}}");
        server.reply("POST /kids/saveKid", 200, "{\"success\":true,\"results\":{\"Kid\":{\"id\":7,\"nickname\":\"Ann\",\"age\":6}}}");
        AddKidActivity activity = Robolectric.buildActivity(AddKidActivity.class).setup().get();
        PassportServer.waitFor(() -> !server.requests.isEmpty());
        assertTrue(server.requests.get(0).startsWith("POST /kids/getKids {} cookie=ACTIVEPASSPORTID=pid-1;ACTIVEWORKSCOOKIE=cookie-1"));

        ((EditText) activity.findViewById(R.id.kid_nickname)).setText("Ann");
        ((EditText) activity.findViewById(R.id.kid_age)).setText("6");
        activity.findViewById(R.id.kid_save_btn).performClick();
        PassportServer.waitFor(activity::isFinishing);

        assertTrue(server.requests.get(1), server.requests.get(1).contains("\"nickname\":\"Ann\""));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ActiveKid saved = ActiveSession.instance().getActiveUser().getActiveKids().get(0);
        assertEquals(Long.valueOf(7), saved.getId());
        assertEquals(6, saved.getAge());
    }

    @Test
    public void deletesAKidAfterConfirmingAndReturnsTheResult() throws Exception {
        PassportServer.signIn(true, "Ann");
        server.reply("POST /kids/deleteKid", 200, "{\"success\":true,\"results\":{}}");
        ActiveKid ann = ActiveSession.instance().getActiveUser().getActiveKids().get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddKidActivity.class)
                .putExtra("EXTRA_SKIP_LOAD_KIDS", true)
                .putExtra("EXTRA_DESTINATION_CLASS", "UserInfoActivity")
                .putExtra("EXTRA_KID_PROFILE", ann.getProfile().copy());
        AddKidActivity activity = Robolectric.buildActivity(AddKidActivity.class, intent).setup().get();
        assertEquals("Ann", ((EditText) activity.findViewById(R.id.kid_nickname)).getText().toString());

        activity.findViewById(R.id.kid_delete_btn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete Ann?", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PassportServer.waitFor(activity::isFinishing);

        assertTrue(server.requests.get(0).startsWith("POST /kids/deleteKid {\"id\":1}"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("EXTRA_RESULT_DELETE_FLAG", false));
        assertTrue(ActiveSession.instance().getActiveUser().getActiveKids().isEmpty());
    }
}
