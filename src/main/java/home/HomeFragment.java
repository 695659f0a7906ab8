package home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;

import com.pelvivio.fnd.mobile.R;
import com.pelvivio.fnd.mobile.activities.search.AbsSearchFragment;
import com.pelvivio.fnd.mobile.activities.search.SearchResultsActivity;
import com.pelvivio.fnd.mobile.activities.support.RatePromptActivity;

import app.fragments.BackPressHandler;

/**
 * Home section of the main screen: the search box. A submitted search opens the search results
 * with its arguments (param_keywords, param_type_is_article) as extras. Every appearance counts
 * toward the rate prompt, which opens when RatePromptActivity says so.
 */
public class HomeFragment extends AbsSearchFragment implements BackPressHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home, menu);
        setupSearchMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counted once the pending transactions have run, so a home that a pop resumes and the
        // next transaction replaces again is no appearance.
        getView().post(() -> {
            if (isResumed() && RatePromptActivity.shouldShowRatePrompt(getActivity())) {
                startActivity(new Intent(getActivity(), RatePromptActivity.class));
            }
        });
    }

    @Override
    protected void configureSearchView(SearchView searchView) {
    }

    @Override
    protected void onSearchClosed() {
    }

    @Override
    protected void onSearchOpened() {
    }

    @Override
    protected void onSearchSubmitted(Bundle args) {
        Intent intent = new Intent(getActivity(), SearchResultsActivity.class);
        intent.putExtras(args);
        startActivity(intent);
    }
}
