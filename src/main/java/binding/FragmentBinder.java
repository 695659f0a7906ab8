package binding;

import androidx.fragment.app.Fragment;

/**
 * Binds a fragment's injected members. The fragments that call it look their views and
 * services up themselves, so there is nothing left to bind for them.
 */
public final class FragmentBinder {
    private final Fragment fragment;

    private FragmentBinder(Fragment fragment) {
        this.fragment = fragment;
    }

    public static FragmentBinder of(Fragment fragment) {
        return new FragmentBinder(fragment);
    }

    public void bind(Object target) {
        if (target != fragment) {
            throw new IllegalArgumentException("binds its own fragment only");
        }
    }
}
