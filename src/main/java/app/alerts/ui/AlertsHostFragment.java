package app.alerts.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.fragments.BackPressHandler;
import app.fragments.BaseFragment;

import app.res.LayoutIds;
import app.res.ViewIds;

public class AlertsHostFragment extends BaseFragment implements BackPressHandler {

    @Override
    public boolean handleBackPressed() {
        // Back pops a child fragment while the child back stack holds any entries, and is passed
        // to the superclass only once it is empty.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        return super.handleBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.alertsHostFragment, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This runs on every view creation, and adds the list fragment only when the container has
        // no child yet; after a rotation or a return from the back stack the restored one stays.
        if (getChildFragmentManager().findFragmentById(ViewIds.fragment_container) == null) {
            getChildFragmentManager().beginTransaction().replace(ViewIds.fragment_container, new AssetListFragment(), AssetListFragment.TAG).commit();
        }
    }
}
