package app.fragments;

/**
 * A web page without a title of its own: the host keeps its title.
 */
public class ModelWebFragment extends WebFragment {

    public static BaseFragment newInstance(String cookie, String url) {
        ModelWebFragment fragment = new ModelWebFragment();
        fragment.setArguments(arguments(cookie, url, null));
        return fragment;
    }
}
