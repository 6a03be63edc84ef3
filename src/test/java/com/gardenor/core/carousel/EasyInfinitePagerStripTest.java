/*
 * Checks that a bullet strip bound to a ViewPager follows a looping adapter. The strip shows one
 * bullet per real item and activates the bullet for the current virtual page, taken modulo the
 * data size, whether the pager moves forwards or backwards. PagesAdapter maps any virtual position
 * back onto its texts, and activatedBullet reports which single bullet is activated. The second
 * test checks the adapter's count on its own, without a pager.
 */
package com.gardenor.core.carousel;

import android.app.Application;
import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EasyInfinitePagerStripTest {

    /**
     * A carousel of pages as a caller writes it: one text per real item.
     */
    static class PagesAdapter extends EasyInfinitePagerAdapter {
        /**
         * The real items. getDataSize reports their length, while the positions handed to
         * instantiateItem are virtual and may run far past it.
         */
        final String[] mPages;

        PagesAdapter(String... pages) {
            mPages = pages;
        }

        @Override
        public int getDataSize() {
            return mPages.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView page = new TextView(container.getContext());
            // Modulo maps a virtual position onto a real item: with three pages, position 1502
            // gives index 2, text "c".
            page.setText(mPages[position % mPages.length]);
            // The page is added to the container and the same object is returned, because
            // isViewFromObject matches the two by identity.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Returns the index of the activated bullet, or -1 when none is; the assertion inside fails as
     * soon as a second activated bullet turns up.
     */
    private static int activatedBullet(EasyInfinitePagerStrip strip) {
        int activated = -1;
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (strip.getChildAt(i).isActivated()) {
                assertEquals("one bullet at a time", -1, activated);
                activated = i;
            }
        }
        return activated;
    }

    @Test
    public void stripWrapsAroundWithThePager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        PagesAdapter adapter = new PagesAdapter("a", "b", "c");
        pager.setAdapter(adapter);
        EasyInfinitePagerStrip strip = new EasyInfinitePagerStrip(activity);
        LinearLayout root = new LinearLayout(activity);
        root.addView(pager);
        root.addView(strip);
        activity.setContentView(root);

        // Binding builds one bullet per real item, three here, not one per virtual page.
        strip.setViewPager(pager);
        assertEquals(3, strip.getChildCount());
        assertEquals(0, activatedBullet(strip));

        // Swiping on past the last item comes back to the first one.
        int start = 3 * 500;
        // start is 1500, a multiple of three, so start + 2 lands on bullet 2 and start + 3 = 1503
        // wraps back to bullet 0.
        pager.setCurrentItem(start + 2);
        assertEquals(2, activatedBullet(strip));
        pager.setCurrentItem(start + 3);
        assertEquals(0, activatedBullet(strip));
        // And back before the first one to the last one.
        pager.setCurrentItem(start - 1);
        // 1499 is 3 × 499 + 2, so one step back from 1500 activates bullet 2.
        assertEquals(2, activatedBullet(strip));
    }

    @Test
    public void virtualPagesLoopOverTheData() {
        PagesAdapter adapter = new PagesAdapter("a", "b", "c", "d", "e");
        assertTrue(adapter.getCount() > 1000);

        // One item or none: nothing to loop over.
        assertEquals(1, new PagesAdapter("a").getCount());
        // With a single item the count equals the data size, and with no items it is zero.
        assertEquals(0, new PagesAdapter().getCount());
    }
}
