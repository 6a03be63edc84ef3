/*
 * Exercises the coordinator screens through small subclasses. They cover a plain activity whose
 * toolbar params and content fragment come from overrides, an expandable-toolbar variant, a drawer
 * variant that fills its navigation menu in onCreate, and a coordinator fragment with a floating
 * action button that reacts to scrolling. Each host is built through Robolectric, so the base
 * classes have read createToolbarParams and placed the content under easy_home_content_fragment
 * before the getters are checked. The scroll helper feeds nested-scroll calls straight to the
 * content, so the button's behaviour sees vertical movement without any touch events.
 */
package com.gardenor.core.coordinator;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardenor.core.R;
import com.gardenor.core.coordinator.activities.EasyCoordinatorActivity;
import com.gardenor.core.coordinator.activities.EasyCoordinatorDrawerActivity;
import com.gardenor.core.coordinator.fragments.EasyCoordinatorFragment;
import com.gardenor.core.coordinator.models.EasyExpandableToolbarParams;
import com.gardenor.core.coordinator.models.EasyToolbarParams;
import com.gardenor.core.floatingactionbutton.behavior.EasyScrollingBottomFABBehavior;
import com.gardenor.core.floatingactionbutton.views.EasyFloatingActionButton;
import com.gardenor.core.navigation.items.EasyMenuItemBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EasyCoordinatorTest {

    /**
     * Content shown under the toolbars.
     */
    public static class ContentFragment extends Fragment {
        /**
         * Returns an unattached TextView; the fragment manager attaches it, and a test later
         * checks that its parent is the content container.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(inflater.getContext());
            text.setText("content");
            return text;
        }
    }

    /**
     * Plain EasyToolbarParams: the test expects the Toolbar to carry the title and the collapsing
     * layout's own title to stay disabled.
     */
    public static class HomeActivity extends EasyCoordinatorActivity {
        @Override
        public EasyToolbarParams createToolbarParams() {
            EasyToolbarParams params = new EasyToolbarParams();
            params.title = "Home";
            return params;
        }

        @Override
        public Fragment getContentFragment() {
            return new ContentFragment();
        }
    }

    /**
     * Reuses HomeActivity's content fragment, so only the toolbar params differ.
     */
    public static class ExpandableActivity extends HomeActivity {
        @Override
        public EasyToolbarParams createToolbarParams() {
            EasyExpandableToolbarParams params = new EasyExpandableToolbarParams();
            params.title = "Gallery";
            params.expandedView = new View(this);
            // The test expects the AppBarLayout's layout height to equal exactly this value, 400.
            params.expandedViewHeight = 400;
            return params;
        }
    }

    public static class DrawerActivity extends EasyCoordinatorDrawerActivity {
        /**
         * Kept so the test can check that findMenuItem, given this item's id, returns the same
         * instance.
         */
        MenuItem mSettings;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Items are built only after super.onCreate has run, and both builders attach through
            // getEasyNavigationView.
            mSettings = EasyMenuItemBuilder.on(getEasyNavigationView()).title("Settings").build();
            // "About" goes into a submenu titled "More"; the test reads it back as the first item
            // of submenu 0.
            EasyMenuItemBuilder.on(getEasyNavigationView().createSubMenu("More")).title("About").build();
        }

        @Override
        public EasyToolbarParams createToolbarParams() {
            EasyToolbarParams params = new EasyToolbarParams();
            params.title = "Menu";
            return params;
        }

        @Override
        public Fragment getContentFragment() {
            return new ContentFragment();
        }
    }

    /**
     * A scrolling screen with a floating action button that hides while its content scrolls down.
     */
    public static class ListFragment extends EasyCoordinatorFragment {
        /**
         * Both fields are set by the overrides below so the test can scroll the content and read
         * the button's visibility.
         */
        NestedScrollView mContent;
        EasyFloatingActionButton mButton;

        @Override
        public EasyToolbarParams createToolbarParams() {
            EasyToolbarParams params = new EasyToolbarParams();
            params.title = "List";
            params.isCollapsing = true;
            return params;
        }

        @Override
        public View getContentView(LayoutInflater inflater, ViewGroup container) {
            mContent = new NestedScrollView(inflater.getContext());
            TextView text = new TextView(inflater.getContext());
            // Gives the content a height of 5000 px, far more than the screen, so there is room to
            // scroll.
            text.setHeight(5000);
            mContent.addView(text);
            return mContent;
        }

        @Override
        public void completeCoordinator() {
            // Passing true creates the reacting button; the one-argument factory used in the last
            // test attaches no behaviour at all.
            mButton = EasyFloatingActionButton.createDefaultFloatingActionButton(getContext(), true);
            // The button must sit directly in the CoordinatorLayout for its behaviour to receive
            // the nested-scroll callbacks.
            getEasyCoordinatorLayout().addView(mButton);
        }
    }

    @Test
    public void activityShowsToolbarOverItsContent() {
        // setup() drives the activity through create, start and resume, so the layout and content
        // fragment exist before the getters run.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertEquals("Home", activity.getEasyToolbar().getTitle());
        assertFalse(activity.getEasyCollapsingToolbarLayout().isTitleEnabled());
        Fragment content = activity.getCreatedContentFragment();
        assertTrue(content instanceof ContentFragment);
        // The fragment's view hangs directly under the container with id
        // easy_home_content_fragment.
        assertSame(activity.findViewById(R.id.easy_home_content_fragment), content.getView().getParent());
    }

    @Test
    public void expandableToolbarShowsItsViewAndTitle() {
        ExpandableActivity activity = Robolectric.buildActivity(ExpandableActivity.class).setup().get();

        AppBarLayout appBar = activity.getEasyAppBarLayout();
        assertEquals(400, appBar.getLayoutParams().height);
        // The expanded bar is expected to fit system windows, so its view can draw behind the
        // status bar.
        assertTrue(appBar.getFitsSystemWindows());
        assertTrue(activity.getEasyCollapsingToolbarLayout().isTitleEnabled());
        assertEquals("Gallery", activity.getEasyCollapsingToolbarLayout().getTitle());
        // Scroll plus exit-until-collapsed: the bar scrolls away only until the collapsed toolbar
        // remains.
        assertEquals(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED,
                ((AppBarLayout.LayoutParams) activity.getEasyCollapsingToolbarLayout().getLayoutParams()).getScrollFlags());
    }

    @Test
    public void drawerListsItsMenuItems() {
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();

        assertEquals("Menu", activity.getEasyToolbar().getTitle());
        // The drawer host places its content fragment under the same container id as the plain
        // activity.
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.easy_home_content_fragment));
        assertSame(activity.mSettings, activity.getEasyNavigationView().findMenuItem(activity.mSettings.getItemId()));
        assertEquals("About", activity.getEasyNavigationView().getSubMenu(0).getItem(0).getTitle());

        // Passing false for animate makes isDrawerOpen true right away, with no animation to wait
        // for.
        activity.getDrawerLayout().openDrawer(GravityCompat.START, false);
        assertTrue(activity.getDrawerLayout().isDrawerOpen(activity.getEasyNavigationView()));
    }

    @Test
    public void fragmentButtonHidesOnScrollDownAndComesBackOnScrollUp() {
        // A plain AppCompatActivity hosts the fragment, so any coordinator layout comes from the
        // fragment alone.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // The root needs an id for the fragment transaction to add into it.
        root.setId(View.generateViewId());
        activity.setContentView(root);
        ListFragment fragment = new ListFragment();
        // commitNow creates the fragment synchronously; idling the main looper then runs any work
        // the views posted.
        activity.getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("List", fragment.getEasyToolbar().getTitle());
        assertSame(fragment.getView().findViewById(R.id.easy_home_content_fragment), fragment.mContent.getParent());
        assertEquals(View.VISIBLE, fragment.mButton.getVisibility());

        // 40 px down hides the button, 10 more keep it hidden, and 20 px back up show it again.
        scroll(fragment.mContent, 40);
        assertEquals(View.INVISIBLE, fragment.mButton.getVisibility());
        scroll(fragment.mContent, 10);
        assertEquals(View.INVISIBLE, fragment.mButton.getVisibility());
        scroll(fragment.mContent, -20);
        assertEquals(View.VISIBLE, fragment.mButton.getVisibility());
    }

    /**
     * dy is reported as scroll already consumed by the content; a positive value means scrolling
     * down. Starting on the vertical axis is what lets the coordinator pass the event on to the
     * button's behaviour. Idling for a second lets any hide or show animation finish before the
     * visibility is read.
     */
    private static void scroll(NestedScrollView content, int dy) {
        content.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
        content.dispatchNestedScroll(0, dy, 0, 0, null);
        content.stopNestedScroll();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    @Test
    public void stillButtonHasNoBehaviourAndHorizontalScrollsAreIgnored() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        EasyFloatingActionButton still = EasyFloatingActionButton.createDefaultFloatingActionButton(activity);
        // The one-argument factory leaves the coordinator layout params with no behaviour.
        assertNull(((CoordinatorLayout.LayoutParams) still.getLayoutParams()).getBehavior());

        // Horizontal scrolls leave a reacting button alone.
        EasyFloatingActionButton reacting = EasyFloatingActionButton.createDefaultFloatingActionButton(activity, true);
        EasyScrollingBottomFABBehavior behavior = new EasyScrollingBottomFABBehavior();
        CoordinatorLayout coordinator = new CoordinatorLayout(activity);
        // onStartNestedScroll returns false for a horizontal axis, so the behaviour never receives
        // that scroll.
        assertFalse(behavior.onStartNestedScroll(coordinator, reacting, coordinator, coordinator, ViewCompat.SCROLL_AXIS_HORIZONTAL, ViewCompat.TYPE_TOUCH));
    }
}
