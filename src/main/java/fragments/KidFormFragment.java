/*
 * Edits the add-kid screen's current kid, which it reads from AddKidActivity.getCurrentKid each
 * time rather than holding its own. When the view is created it fills the nickname and age fields
 * from that kid. Save and Save-and-add-another write the fields into the same kid object and call
 * onUpdateConfirmed(true, addAnother). Skip calls onUpdateConfirmed(false, false) without touching
 * the kid, and Delete hands over to the activity's confirmDeleteKid.
 */
package fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.pelvivio.fnd.mobile.activities.addKid.AddKidActivity;
import com.pelvivio.fnd.mobile.models.ActiveKid;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * The form of the add-kid screen for its current kid: nickname and age; Save, Save and add
 * another, Skip, and Delete for a kid the server already holds.
 */
public class KidFormFragment extends Fragment {
    private EditText nicknameText;
    private EditText ageText;

    public static KidFormFragment newInstance() {
        return new KidFormFragment();
    }

    private AddKidActivity host() {
        return (AddKidActivity) requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_kid_form, container, false);
        nicknameText = view.findViewById(IdRes.kid_nickname);
        ageText = view.findViewById(IdRes.kid_age);
        // The two save buttons differ only in the addAnother flag passed to the activity.
        view.findViewById(IdRes.kid_save_btn).setOnClickListener(v -> save(false));
        view.findViewById(IdRes.kid_add_another_btn).setOnClickListener(v -> save(true));
        view.findViewById(IdRes.kid_skip_btn).setOnClickListener(v -> host().onUpdateConfirmed(false, false));
        view.findViewById(IdRes.kid_delete_btn).setOnClickListener(v -> host().confirmDeleteKid());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ActiveKid kid = host().getCurrentKid();
        // With no current kid the fields stay empty and the delete button keeps its layout
        // visibility.
        if (kid != null) {
            nicknameText.setText(kid.getNickname());
            // The age is shown with String.valueOf, so an age of 0 appears as "0", not as an empty
            // field.
            ageText.setText(String.valueOf(kid.getAge()));
            // Delete shows only for a kid with a server id; a kid whose id is null is hidden from
            // deletion.
            view.findViewById(IdRes.kid_delete_btn).setVisibility(kid.getId() == null ? View.GONE : View.VISIBLE);
        }
    }

    /** Writes the form into the current kid and hands it to the screen; a kid needs a nickname. */
    private void save(boolean addAnother) {
        // Only a nickname of length zero is refused: the error shows on the field and the activity
        // hears nothing.
        if (TextUtils.isEmpty(nicknameText.getText())) {
            nicknameText.setError(getString(StringRes.error_kid_nickname));
            return;
        }
        ActiveKid kid = host().getCurrentKid();
        kid.setNickname(nicknameText.getText().toString().trim());
        // An empty age field leaves the kid's existing age as it was.
        if (!TextUtils.isEmpty(ageText.getText())) {
            kid.setAge(Integer.parseInt(ageText.getText().toString()));
        }
        // true tells the activity that the kid was changed; addAnother comes from the button that
        // was pressed.
        host().onUpdateConfirmed(true, addAnother);
    }
}
