/*
 * Builds an abstract activity whose coordinator-layout screen is set up by a delegate, which the
 * constructor creates and binds to this activity before onCreate can run. In onCreate the base
 * activity's setup runs first, then the delegate inflates the layout and adds the content
 * fragment, then the completeCoordinator hook runs. The getters only forward to the delegate, so
 * they return views found during onCreate and cannot be used before it.
 */
package com.gardenor.core.coordinator.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.gardenor.core.base.activities.EasyBaseActivity;
import com.gardenor.core.coordinator.delegates.EasyCoordinatorActivityDelegate;
import com.gardenor.core.coordinator.interfaces.IEasyCoordinatorActivity;
import com.gardenor.core.coordinator.views.EasyCoordinatorLayout;

public abstract class EasyCoordinatorActivity extends EasyBaseActivity implements IEasyCoordinatorActivity {
    private EasyCoordinatorActivityDelegate mDelegate;

    /**
     * Creates the delegate on first use, under a lock on this activity, so the constructor and
     * every later call share one instance.
     */
    protected EasyCoordinatorActivityDelegate getEasyCoordinatorDelegate() {
        synchronized (this) {
            if (mDelegate == null) {
                mDelegate = new EasyCoordinatorActivityDelegate();
            }
            return mDelegate;
        }
    }

    public EasyCoordinatorActivity() {
        super();
        // Binds the delegate to this activity; its onCreate reads the toolbar params, layout id
        // and content fragment through this reference.
        getEasyCoordinatorDelegate().init(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getEasyCoordinatorDelegate().onCreate(savedInstanceState);
        // Runs after the delegate's onCreate, so an override can already use the toolbar and
        // layout getters.
        completeCoordinator();
    }

    public void completeCoordinator() {}

    @Override
    public int getLayoutId() {
        // Zero tells the delegate to choose its default layout from the toolbar params.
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

    /**
     * Looks the fragment up by its tag, so after recreation this returns the instance the fragment
     * manager restored.
     */
    public Fragment getCreatedContentFragment() {
        return getEasyCoordinatorDelegate().getCreatedContentFragment();
    }
}
