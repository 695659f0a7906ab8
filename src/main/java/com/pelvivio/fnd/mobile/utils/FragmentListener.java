/*
 * Callback interface that passes a Fragment to its listener once the fragment is ready.
 */
package com.pelvivio.fnd.mobile.utils;

import androidx.fragment.app.Fragment;

public interface FragmentListener {

    void onFragmentReady(Fragment fragment);

}
