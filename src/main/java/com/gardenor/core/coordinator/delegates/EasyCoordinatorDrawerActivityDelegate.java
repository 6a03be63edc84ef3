/*
 * Extends the activity delegate so the screen always uses the drawer layout. After the inherited
 * setup it finds the drawer layout and navigation view, which the add methods and getters then
 * use.
 */
package com.gardenor.core.coordinator.delegates;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.gardenor.core.R;
import com.gardenor.core.navigation.views.EasyNavigationView;

public class EasyCoordinatorDrawerActivityDelegate extends EasyCoordinatorActivityDelegate {

    private DrawerLayout mDrawerLayout;

    private EasyNavigationView mEasyNavigationView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs first so the content view is set before the drawer views are looked up.
        super.onCreate(savedInstanceState);

        mDrawerLayout = (DrawerLayout) mEasyToolBarActivity.findViewById(R.id.easy_drawer_layout);
        mEasyNavigationView = (EasyNavigationView) mEasyToolBarActivity.findViewById(R.id.easy_navigation_view);
    }

    @Override
    public int getLayoutId() {
        // Fixed, so neither the activity's getLayoutId nor the toolbar params affect the layout
        // chosen.
        return R.layout.easy_coordinator_drawer;
    }

    public void addNavigationView(View view, DrawerLayout.LayoutParams layoutParams) {
        view.setLayoutParams(layoutParams);
        // Passing the child count as the index appends the view after all existing children.
        mDrawerLayout.addView(view, mDrawerLayout.getChildCount());
    }

    public void addRightNavigationView(View view) {
        // End gravity makes the view a drawer on the trailing side; full height and wrapped width.
        DrawerLayout.LayoutParams lp = new DrawerLayout.LayoutParams(
                DrawerLayout.LayoutParams.WRAP_CONTENT,
                DrawerLayout.LayoutParams.MATCH_PARENT,
                GravityCompat.END);
        view.setLayoutParams(lp);
        addNavigationView(view, lp);
    }

    public EasyNavigationView getEasyNavigationView() {
        return mEasyNavigationView;
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }
}
