/*
 * Builds an abstract activity that lays its screen out in a drawer layout, through a delegate that
 * the constructor creates and binds to this activity. In onCreate the base activity's setup runs
 * first, then the delegate inflates the drawer layout and finds the drawer and navigation view.
 * Navigation views can be added and views read only after that, because they all go through
 * references the delegate sets in onCreate.
 */
package com.gardenor.core.coordinator.activities;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;

import com.gardenor.core.base.activities.EasyBaseActivity;
import com.gardenor.core.coordinator.delegates.EasyCoordinatorDrawerActivityDelegate;
import com.gardenor.core.coordinator.interfaces.IEasyCoordinatorDrawerActivity;
import com.gardenor.core.coordinator.views.EasyCoordinatorLayout;
import com.gardenor.core.navigation.views.EasyNavigationView;

public abstract class EasyCoordinatorDrawerActivity extends EasyBaseActivity implements IEasyCoordinatorDrawerActivity {
    private EasyCoordinatorDrawerActivityDelegate mDelegate;

    /**
     * Creates the delegate on first use, under a lock on this activity, so the constructor and
     * later calls share one instance.
     */
    private EasyCoordinatorDrawerActivityDelegate getEasyCoordinatorDelegate() {
        synchronized (this) {
            if (mDelegate == null) {
                mDelegate = new EasyCoordinatorDrawerActivityDelegate();
            }
            return mDelegate;
        }
    }

    public EasyCoordinatorDrawerActivity() {
        super();
        getEasyCoordinatorDelegate().init(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getEasyCoordinatorDelegate().onCreate(savedInstanceState);
    }

    @Override
    @LayoutRes
    public int getLayoutId() {
        // The drawer delegate overrides its own getLayoutId with a fixed drawer layout, so it
        // never reads this value.
        return 0;
    }

    /**
     * The view is appended as the last child of the drawer layout found in onCreate, using the
     * given params.
     */
    public void addNavigationView(EasyNavigationView easyNavigationView, DrawerLayout.LayoutParams layoutParams) {
        getEasyCoordinatorDelegate().addNavigationView(easyNavigationView, layoutParams);
    }

    /**
     * Adds the view as a drawer at the end edge, with wrapped width and full height.
     */
    public void addRightNavigationView(EasyNavigationView easyNavigationView) {
        getEasyCoordinatorDelegate().addRightNavigationView(easyNavigationView);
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
     * Null until onCreate has run.
     */
    public EasyNavigationView getEasyNavigationView() {
        return getEasyCoordinatorDelegate().getEasyNavigationView();
    }

    public DrawerLayout getDrawerLayout() {
        return getEasyCoordinatorDelegate().getDrawerLayout();
    }
}
