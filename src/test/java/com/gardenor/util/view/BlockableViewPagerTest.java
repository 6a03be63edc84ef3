/*
 * Checks that a ViewPager subclass refuses swipes while blocked and pages again once unblocked.
 * createPager builds it from an attribute set carrying the blocked flag, gives it a two-page
 * adapter and lays it out at 400 by 400. swipeLeft then feeds it a full gesture of down, moves and
 * up, judged against that width.
 */
package com.gardenor.util.view;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gardenor.util.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BlockableViewPagerTest {

    private static BlockableViewPager createPager(Activity activity, boolean blocked) {
        // The blocked attribute is given as the string "true" or "false", as an XML layout would
        // give it.
        BlockableViewPager pager = new BlockableViewPager(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.blocked, String.valueOf(blocked)).build());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = new View(container.getContext());
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        activity.setContentView(pager);
        // Exact measure and layout give the pager its 400 px width, which the swipe distance is
        // judged against.
        pager.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 400, 400);
        return pager;
    }

    /**
     * Swipes from right to left across most of the pager.
     */
    private static void swipeLeft(View view) {
        long down = SystemClock.uptimeMillis();
        float y = 200;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 380, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Each of the 10 moves steps 36 px left every 10 ms, from x 380 down to 20: 360 px in
            // all, nine tenths of the width.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 380 - i * 36, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, 20, y, 0));
    }

    @Test
    public void blockedPagerIgnoresSwipes() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        BlockableViewPager pager = createPager(activity, true);
        assertTrue(pager.isPagingBlocked());
        swipeLeft(pager);
        // Staying on page 0 shows the block held; the same swipe moves to page 1 once unblocked.
        assertEquals(0, pager.getCurrentItem());

        pager.setPagingBlocked(false);
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
    }
}
