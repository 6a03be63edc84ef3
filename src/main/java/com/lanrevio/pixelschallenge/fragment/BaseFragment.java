package com.lanrevio.pixelschallenge.fragment;

import android.support.v4.app.Fragment;

import com.lanrevio.pixelschallenge.utils.AppLog;

/**
 * Base of the app's screens: each one gives its name, logged when it is shown.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to a screen logs it again.
        AppLog.d("Fragment displayed: %s", getFragmentName());
    }

    /**
     * @return the name of the screen
     */
    protected abstract String getFragmentName();
}
