/*
 * Lets a fragment hand view creation and toolbar access to a coordinator delegate. The delegate is
 * created lazily, and the constructor binds it to the fragment before any lifecycle call.
 * onCreateView gets its view from the delegate, then runs the completeCoordinator hook.
 * setToolbarTitle and the four toolbar getters pass straight through to that same delegate
 * instance.
 */
package com.gardenor.core.coordinator.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardenor.core.base.fragments.EasyBaseFragment;
import com.gardenor.core.coordinator.delegates.EasyCoordinatorFragmentDelegate;
import com.gardenor.core.coordinator.interfaces.IEasyCoordinatorFragment;
import com.gardenor.core.coordinator.views.EasyCoordinatorLayout;

/**
 * A Coordinator Fragment Managing a EasyToolbar.
 * This Fragment is overridable by implementing IEasyCoordinator interface.
 *
 */

public abstract class EasyCoordinatorFragment extends EasyBaseFragment implements IEasyCoordinatorFragment {

    /**
     * Single delegate shared by every method here; it is set on first access through
     * getEasyCoordinatorDelegate, never directly.
     */
    private EasyCoordinatorFragmentDelegate mDelegate;

    /**
     * Creates the delegate under a lock on this fragment, so concurrent first calls still get one
     * instance.
     */
    private EasyCoordinatorFragmentDelegate getEasyCoordinatorDelegate() {
        synchronized (this) {
            if (mDelegate == null) {
                mDelegate = new EasyCoordinatorFragmentDelegate();
            }
            return mDelegate;
        }
    }

    public EasyCoordinatorFragment() {
        // Binding runs in the constructor, so the delegate already knows this fragment when
        // onCreateView is called.
        getEasyCoordinatorDelegate().init(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getEasyCoordinatorDelegate().onCreateView(inflater, container, savedInstanceState);
        // Runs after the delegate has built the view, so an override can already use the toolbar
        // getters before the view is returned.
        completeCoordinator();
        return view;
    }

    /**
     * Complete coordinator after onCreateView excution
     * Could be used to complete set-up
     */
    public void completeCoordinator() {

    }

    @Override
    public int getLayoutId() {
        // Returns 0 unless a subclass overrides it with its own layout resource.
        return 0;
    }

    public void setToolbarTitle(@Nullable String title) {
        getEasyCoordinatorDelegate().setToolbarTitle(title);
    }

    public Toolbar getEasyToolbar() {
        return getEasyCoordinatorDelegate().getEasyToolbar();
    }

    public CollapsingToolbarLayout getEasyCollapsingToolbarLayout() {
        return getEasyCoordinatorDelegate().getEasyCollapsingToolbarLayout();
    }

    public AppBarLayout getEasyAppBarLayout() {
        return getEasyCoordinatorDelegate().getEasyAppBarLayout();
    }

    public EasyCoordinatorLayout getEasyCoordinatorLayout() {
        return getEasyCoordinatorDelegate().getEasyCoordinatorLayout();
    }
}
