/*
 * Shows the signed-in user's settings as a vertical list. Its adapter is built when the view is
 * made and given a fresh profile on every resume. The profile takes the name and picture from the
 * session's user and the e-mail from the session token's user name. A click whose view type is 1
 * opens UserInfoActivity.
 */
package account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.auth.AuthManager;

import com.pelvivio.consumer.data.model.UserProfile;
import com.pelvivio.consumer.passport.Token;
import com.pelvivio.consumer.passport.service.MobileUser;
import com.pelvivio.fnd.mobile.activities.account.UserInfoActivity;
import com.pelvivio.fnd.mobile.activities.account.adapter.SettingsAdapter;

/**
 * The account section of the main screen for a signed-in user: the settings rows of the user's
 * profile.
 */
public class AccountFragment extends Fragment implements SettingsAdapter.AbsAccountSettingsHolder.OnItemClickListener {
    /**
     * Created in onCreateView, which runs before onResume, so onResume can use it.
     */
    private SettingsAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new SettingsAdapter(requireContext(), this);
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both are read again on each resume, so a change made in UserInfoActivity shows once this
        // fragment is back in front.
        MobileUser user = AuthManager.getSession().getUser();
        Token token = AuthManager.getSession().getToken();
        // Without a user or a token the adapter keeps whatever profile it was last given.
        if (user != null && token != null) {
            UserProfile profile = new UserProfile();
            profile.setFirstName(user.getFirstName());
            profile.setLastName(user.getLastName());
            profile.setEmail(token.getUserName());
            profile.setAvatarUrl(user.getPictureUrl());
            adapter.setUserProfile(profile);
        }
    }

    @Override
    public void onItemClick(View view, int pos, int viewType) {
        // 1 is the edit area of the display-name row.
        if (viewType == 1) startActivity(new Intent(requireContext(), UserInfoActivity.class));
    }
}
