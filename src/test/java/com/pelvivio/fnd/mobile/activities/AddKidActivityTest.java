/*
 * Drives the add-kid screen through Robolectric with a signed-in session. One test saves new kids
 * and checks where the screen goes next, one checks ActiveKid's change flag and cache directly,
 * and one deletes a kid through the confirmation dialog. The screen tests sign in through
 * PassportSignIn first, so ActiveSession holds the account whose kids the screen reads and the
 * assertions inspect afterwards. Intent extras choose the mode: with EXTRA_SKIP_LOAD_KIDS and
 * UserInfoActivity as destination the screen hands its result back to the caller, while no
 * destination, or SearchActivity, ends on MainActivity.
 */
package com.pelvivio.fnd.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.pelvivio.consumer.data.model.KidProfile;
import com.pelvivio.consumer.data.model.KidsInterest;
import com.pelvivio.fnd.mobile.R;
import com.pelvivio.fnd.mobile.StandIn;
import com.pelvivio.fnd.mobile.activities.addKid.AddKidActivity;
import com.pelvivio.fnd.mobile.models.ActiveKid;
import com.pelvivio.fnd.mobile.models.ActiveSession;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

/** The add-kid screen loads the account's kids, saves a new kid, deletes one after confirming. */
@RunWith(RobolectricTestRunner.class)
public class AddKidActivityTest {

    /**
     * As a class rule, StandIn.RUNNING wraps the class run once rather than each test, so all
     * tests here share what it sets up.
     */
    @ClassRule
    public static final TestRule STAND_IN = StandIn.RUNNING;

    @Test
    public void addsAKidThenOpensMain() throws Exception {
        PassportSignIn.signIn("sam@example.org", "sam-pass-2");
        AddKidActivity activity = Robolectric.buildActivity(AddKidActivity.class).setup().get();
        // This reads the latest dialog, so the test relies on the screen having shown one during
        // setup; the fields are filled only once that dialog is no longer showing.
        StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        ((EditText) activity.findViewById(R.id.kid_nickname)).setText("Bo");
        ((EditText) activity.findViewById(R.id.kid_age)).setText("6");
        activity.findViewById(R.id.kid_save_btn).performClick();
        StandIn.waitFor(activity::isFinishing);

        // getNextStartedActivity also takes the intent off the queue, so the started screen can be
        // checked only once.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Index 0 is taken as the kid just saved, which holds only while the signed-in user had no
        // kids before the save.
        ActiveKid saved = ActiveSession.instance().getActiveUser().getActiveKids().get(0);
        assertNotNull(saved.getId());
        assertEquals("Bo", saved.getNickname());
        assertEquals(6, saved.getAge());

        // the kid added here has no colour or gender: renaming it saves
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), AddKidActivity.class).putExtra("EXTRA_SKIP_LOAD_KIDS", true)
                .putExtra("EXTRA_DESTINATION_CLASS", "UserInfoActivity").putExtra("EXTRA_KID_PROFILE", saved.getProfile().copy());
        // This second screen is built from its own intent, so it starts in edit mode for the saved
        // kid without loading the account's kids again.
        AddKidActivity rename = Robolectric.buildActivity(AddKidActivity.class, edit).setup().get();
        ((EditText) rename.findViewById(R.id.kid_nickname)).setText("Bea");
        rename.findViewById(R.id.kid_save_btn).performClick();
        StandIn.waitFor(rename::isFinishing);
        // With UserInfoActivity as destination the screen returns RESULT_OK and the edited
        // KidProfile as a serializable extra instead of opening another screen.
        assertEquals(Activity.RESULT_OK, shadowOf(rename).getResultCode());
        assertEquals("Bea", ((KidProfile) shadowOf(rename).getResultIntent().getSerializableExtra("EXTRA_RESULT_KID")).getNickname());

        // a destination name the screen does not know opens the home screen too
        Intent other = new Intent(RuntimeEnvironment.getApplication(), AddKidActivity.class).putExtra("EXTRA_SKIP_LOAD_KIDS", true)
                .putExtra("EXTRA_DESTINATION_CLASS", "SearchActivity");
        // There is no kid profile extra here, so this screen adds a third kid.
        AddKidActivity more = Robolectric.buildActivity(AddKidActivity.class, other).setup().get();
        ((EditText) more.findViewById(R.id.kid_nickname)).setText("Cy");
        more.findViewById(R.id.kid_save_btn).performClick();
        StandIn.waitFor(more::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void kidModelComparesAndStoresPartlyFilledKids() {
        // a kid given its id only after it was made, and a kid without a nickname, both count as changed
        ActiveKid added = new ActiveKid();
        added.setId(71L);
        assertTrue(added.isChanged());
        KidProfile unnamed = new KidProfile();
        unnamed.setId(72L);
        unnamed.setAge(4);
        ActiveKid named = new ActiveKid(unnamed);
        named.setNickname("Di");
        assertTrue(named.isChanged());

        // a kid without an id is not stored; interests cleared since the last save stay cleared
        new ActiveKid().saveToCache();
        named.setInterests(new ArrayList<>(Collections.singletonList(new KidsInterest())));
        named.saveToCache();
        named.setInterests(new ArrayList<>());
        named.saveToCache();
        // Worked case: the kid is saved with one interest, then saved again with an empty list,
        // and loading id 72 gives null interests rather than the one-item list from the first
        // save.
        assertNull(ActiveKid.loadKidFromCache(72L).getInterests());
    }

    @Test
    public void deletesAKidAfterConfirmingAndReturnsTheResult() throws Exception {
        PassportSignIn.signIn("jane@example.org", "jane-pass-1");
        // The final assertion expects an empty list after the delete, so this account starts with
        // exactly one kid.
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
        // Only the positive button of the confirmation dialog goes on to delete.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default is false, so this passes only when the screen set the delete flag to true.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("EXTRA_RESULT_DELETE_FLAG", false));
        assertTrue(ActiveSession.instance().getActiveUser().getActiveKids().isEmpty());
    }
}
