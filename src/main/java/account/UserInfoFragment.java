/*
 * Builds the user info page in code: a vertical column of name, e-mail and a logout button, filled
 * once from the session when the view is created. The logout button hands the work to the host
 * UserInfoActivity.
 */
package account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.auth.AuthManager;

import com.pelvivio.consumer.passport.Token;
import com.pelvivio.consumer.passport.service.MobileUser;
import com.pelvivio.fnd.mobile.R;
import com.pelvivio.fnd.mobile.activities.account.UserInfoActivity;

/**
 * The user info page of UserInfoActivity: the signed-in user's name and e-mail, and the logout,
 * which the activity carries out.
 */
public class UserInfoFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(requireContext());
        page.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(requireContext());
        name.setId(R.id.user_info_name);
        TextView email = new TextView(requireContext());
        email.setId(R.id.user_info_email);
        Button logout = new Button(requireContext());
        logout.setId(R.id.user_info_logout);
        logout.setText(R.string.user_info_logout);
        // The cast needs the fragment to sit in a UserInfoActivity, and any other host throws
        // ClassCastException on the click.
        logout.setOnClickListener(v -> ((UserInfoActivity) requireActivity()).logout());
        page.addView(name);
        page.addView(email);
        page.addView(logout);

        // The session is read only here, so the texts do not change while the view lives. Without
        // a user or a token both texts stay empty.
        MobileUser user = AuthManager.getSession().getUser();
        Token token = AuthManager.getSession().getToken();
        if (user != null && token != null) {
            // The name is the first and last name joined by one space.
            name.setText(user.getFirstName() + " " + user.getLastName());
            email.setText(token.getUserName());
        }
        return page;
    }
}
