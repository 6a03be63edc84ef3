/*
 * Exercises the paging list container through RecyclerTestSupport's ListContainer, which records
 * each page request in mRequests: true for a refresh, false otherwise. Tests feed results through
 * onPageLoaded, onEmptyPageLoaded, onError or loadSections, idle the looper, and then read rows by
 * adapter position and view type id. The first row after the data is a progress, empty or error
 * row, depending on the last result. Two subclasses add AdMob native ads at fixed slots, and
 * drop-down rows that open one at a time.
 */
package com.gardenor.core.recycler.views;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.core.R;
import com.gardenor.core.ads.admob.models.EasyAdMobNativeArgs;
import com.gardenor.core.ads.nativead.util.EasyNativeAdRecyclerConfiguration;
import com.gardenor.core.ads.nativead.util.SpecificNativeIndex;
import com.gardenor.core.recycler.adapters.EasyAdapter;
import com.gardenor.core.recycler.adapters.EasyDropDownAdapter;
import com.gardenor.core.recycler.models.Section;
import com.gardenor.core.recycler.views.RecyclerTestSupport.ListContainer;
import com.gardenor.core.recycler.views.viewholders.EasyDropDownViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import static com.gardenor.core.recycler.views.RecyclerTestSupport.ITEM_HEIGHT;
import static com.gardenor.core.recycler.views.RecyclerTestSupport.activity;
import static com.gardenor.core.recycler.views.RecyclerTestSupport.idle;
import static com.gardenor.core.recycler.views.RecyclerTestSupport.page;
import static com.gardenor.core.recycler.views.RecyclerTestSupport.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EasyRecyclerContainerViewTest {

    /**
     * The same list with AdMob native ads at items 2 and 6.
     */
    public static class AdsContainer extends ListContainer {
        public AdsContainer(Context context) {
            super(context);
        }

        @Override
        public boolean hasNativeAds() {
            return true;
        }

        @Override
        public EasyNativeAdRecyclerConfiguration createNativeAdConfiguration() {
            // Fixed slots 2 and 6 with an AdMob unit; the test expects ad rows at exactly those
            // positions.
            return EasyNativeAdRecyclerConfiguration.specific(new SpecificNativeIndex(2), new SpecificNativeIndex(6))
                    .adMobArgs(new EasyAdMobNativeArgs.Builder("native-unit").build())
                    .build();
        }
    }

    /**
     * Rows opening on a click to show their details.
     */
    public static class DropDownContainer extends ListContainer {
        public DropDownContainer(Context context) {
            super(context);
        }

        @Override
        protected EasyAdapter<?> createAdapter() {
            return new EasyDropDownAdapter<Point>(getContext(), this) {
                @Override
                protected View onCreateCellView(ViewGroup parent, int viewType) {
                    // A vertical cell: child 0 is the header and child 1 the hidden details, the
                    // order RowHolder's getters rely on.
                    LinearLayout cell = new LinearLayout(parent.getContext());
                    cell.setOrientation(LinearLayout.VERTICAL);
                    TextView header = new TextView(parent.getContext());
                    // ITEM_HEIGHT is fixed, so scrolling tests can predict how many rows are
                    // visible.
                    header.setHeight(ITEM_HEIGHT);
                    cell.addView(header);
                    TextView details = new TextView(parent.getContext());
                    details.setHeight(ITEM_HEIGHT);
                    cell.addView(details);
                    return cell;
                }

                @Override
                protected EasyDropDownViewHolder onCreateViewHolder(View view, ViewGroup parent, int viewType) {
                    return new RowHolder(view);
                }
            };
        }
    }

    /**
     * Maps the header and the hidden part onto the cell's children 0 and 1, and binds "item N" and
     * "details N" from data.x.
     */
    static class RowHolder extends EasyDropDownViewHolder<Point> {
        RowHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindData(Point data, int position) {
            ((TextView) getItemHeader()).setText("item " + data.x);
            ((TextView) getItemHiddenPart()).setText("details " + data.x);
        }

        @Override
        protected View getItemHeader() {
            return ((ViewGroup) itemView).getChildAt(0);
        }

        @Override
        protected View getItemHiddenPart() {
            return ((ViewGroup) itemView).getChildAt(1);
        }

        /**
         * Left empty: the tests check only visibility and the expanded state.
         */
        @Override
        protected void updateViewOnToggle(boolean alreadyOpen) {
        }
    }

    private static String textAt(ListContainer container, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so only
        // visible positions can be read here.
        return ((TextView) container.getRecyclerView().findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    private static int typeAt(ListContainer container, int position) {
        // Reads the type from the adapter, so it also works for rows that are off screen.
        return container.getAdapter().getItemViewType(position);
    }

    private static void scrollTo(ListContainer container, int position) {
        ((LinearLayoutManager) container.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        idle();
        // After scrolling programmatically, the endless listener's load check is run explicitly
        // before request counts are read.
        container.getEndlessRecyclerOnScrollListener().checkLoadMore(container.getRecyclerView());
    }

    @Test
    public void listLoadsPagesAndRefreshes() {
        ListContainer list = show(new ListContainer(activity()));
        // Showing the container asks for the first page once, as a non-refresh request.
        assertEquals(Arrays.asList(false), list.mRequests);
        assertEquals(View.VISIBLE, list.getProgressBar().getVisibility());
        // The list stays hidden behind the progress bar until the first page arrives.
        assertEquals(View.GONE, list.getRecyclerView().getVisibility());

        list.onPageLoaded(page(0, 20));
        idle();
        assertEquals(View.GONE, list.getProgressBar().getVisibility());
        assertEquals(View.VISIBLE, list.getRecyclerView().getVisibility());
        assertEquals("item 0", textAt(list, 0));
        assertEquals("20 items and the next page's progress row", 21, list.getAdapter().getItemCount());
        // The progress row for the next page sits right after the 20 items, at position 20.
        assertEquals(R.id.easy_progress_view_type, typeAt(list, 20));

        // Pulling to refresh asks for the first page again and replaces the items.
        SwipeRefreshLayout swipe = list.getSwipeRefreshLayout();
        assertTrue(swipe.isEnabled());
        swipe.setRefreshing(true);
        // mListener is SwipeRefreshLayout's private refresh listener; calling it acts as a
        // pull-to-refresh gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        assertEquals(Arrays.asList(false, true), list.mRequests);
        list.onPageLoaded(page(100, 3));
        idle();
        // Loading the refreshed page turns the spinner off.
        assertFalse(swipe.isRefreshing());
        // The 3 new items replace the earlier 20 rather than adding to them.
        assertEquals(3, list.getRealDataSize());
        assertEquals("item 100", textAt(list, 0));
    }

    @Test
    public void nextPageIsAskedWithinFiveItemsOfTheEnd() {
        ListContainer list = show(new ListContainer(activity()));
        list.onPageLoaded(page(0, 20));
        idle();

        // 21 rows (with the progress one): the next page is asked once row 16 shows.
        scrollTo(list, 12);
        // About four rows fit, so with row 12 on top the last visible row is 15; the threshold is
        // 21 − 5 = 16, so no request yet.
        assertEquals(15, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
        assertEquals(1, list.mRequests.size());
        scrollTo(list, 13);
        // With row 13 on top, row 16 shows and the second request goes out.
        assertEquals(2, list.mRequests.size());
        // No second request while that page loads.
        scrollTo(list, 14);
        assertEquals(2, list.mRequests.size());

        // A failed page shows the error row and stops paging until retried from it.
        list.onError();
        idle();
        // After an error there is no next page until it is retried.
        assertFalse(list.hasNextPage());
        // The error row replaces the progress row at position 20.
        assertEquals(R.id.easy_error_view_type, typeAt(list, 20));
        scrollTo(list, 17);
        // Scrolling near the end no longer asks for a page.
        assertEquals(2, list.mRequests.size());
        list.getRecyclerView().findViewHolderForAdapterPosition(20).itemView.performClick();
        // Clicking the error row retries with another non-refresh request.
        assertEquals(Arrays.asList(false, false, false), list.mRequests);
    }

    @Test
    public void stateSavedWithoutItsDataLeavesTheShownListWhole() {
        // Turns off saving the data with the instance state.
        ListContainer list = show(new ListContainer(activity()) {
            @Override
            protected boolean shouldSaveData() {
                return false;
            }
        });
        list.onPageLoaded(page(0, 20));
        idle();
        // Saving without the data must leave the shown list untouched.
        list.onSaveInstanceState(new Bundle());

        list.onPageLoaded(page(20, 20));
        idle();
        // The second page is added to the first: 20 + 20 = 40 items.
        assertEquals(40, list.getRealDataSize());
    }

    @Test
    public void emptyAndErrorFirstPagesShowTheirRows() {
        ListContainer empty = show(new ListContainer(activity()));
        empty.onEmptyPageLoaded();
        idle();
        assertEquals(1, empty.getAdapter().getItemCount());
        // An empty first page leaves a single row, of the empty type.
        assertEquals(R.id.easy_empty_view_type, typeAt(empty, 0));

        ListContainer failed = show(new ListContainer(activity()));
        failed.onError();
        idle();
        // An error on the first page hides the progress bar and shows the error row at position 0.
        assertEquals(View.GONE, failed.getProgressBar().getVisibility());
        assertEquals(R.id.easy_error_view_type, typeAt(failed, 0));
        // Retrying from the error row starts from the first page again.
        failed.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Arrays.asList(false, false), failed.mRequests);
        // Retrying shows the progress bar again.
        assertEquals(View.VISIBLE, failed.getProgressBar().getVisibility());
    }

    @Test
    public void sectionsComeBeforeTheirItems() {
        ListContainer list = show(new ListContainer(activity()));
        LinkedHashMap<Section, List<Point>> page = new LinkedHashMap<>();
        page.put(new Section("A"), page(0, 3));
        page.put(new Section("B"), page(3, 10));
        list.loadSections(page);
        idle();

        // Headers are rows of their own: A at row 0, items 0–2 at rows 1–3, B's header at row 4
        // and item 3 at row 5.
        assertEquals("A", textAt(list, 0));
        assertEquals("item 2", textAt(list, 3));
        assertEquals(R.id.easy_section_type, typeAt(list, 4));
        assertEquals(R.id.easy_default_cell_view_type, typeAt(list, 5));

        // The next page's sections follow the items already there.
        LinkedHashMap<Section, List<Point>> next = new LinkedHashMap<>();
        next.put(new Section("C"), page(13, 2));
        list.loadSections(next);
        // getRealDataSize counts items only: 13 + 2 = 15.
        assertEquals(15, list.getRealDataSize());
        // Sections are keyed by the data index of their first item, here 13.
        assertEquals(new Section("C"), list.getSections().get(13));
        // The data index 13 plus the two earlier headers puts C's header at row 15.
        assertEquals(R.id.easy_section_type, typeAt(list, 15));
    }

    @Test
    public void nativeAdsTakeTheirSlots() {
        ListContainer list = show(new AdsContainer(activity()));
        list.onPageLoaded(page(0, 20));
        idle();

        // Rows shown near slots 2 and 6 load their ads, which then sit at rows 2 and 6.
        assertEquals(R.id.easy_insert_cell_view_type, typeAt(list, 2));
        assertEquals("ad", textAt(list, 2));
        // The ad at row 2 pushes item 2 down to row 3.
        assertEquals("item 2", textAt(list, 3));
        assertEquals(R.id.easy_insert_cell_view_type, typeAt(list, 6));
        assertEquals(R.id.easy_default_cell_view_type, typeAt(list, 7));
        // 20 items, ads at 2 and 6 and the progress row make 23.
        assertEquals("20 items, 2 ads and the progress row", 23, list.getAdapter().getItemCount());
    }

    @Test
    public void dropDownRowsOpenOneAtATime() {
        ListContainer list = show(new DropDownContainer(activity()));
        list.onPageLoaded(page(0, 10));
        idle();
        EasyDropDownAdapter<?> adapter = (EasyDropDownAdapter<?>) list.getAdapter();
        RowHolder first = (RowHolder) list.getRecyclerView().findViewHolderForAdapterPosition(0);
        RowHolder second = (RowHolder) list.getRecyclerView().findViewHolderForAdapterPosition(1);
        // Details start hidden until the header is clicked.
        assertEquals(View.GONE, first.getItemHiddenPart().getVisibility());

        first.getItemHeader().performClick();
        idle();
        assertTrue(first.isExpanded());
        assertEquals(View.VISIBLE, first.getItemHiddenPart().getVisibility());
        // The adapter records the open position, 0.
        assertTrue(adapter.getExpandableViewsPositions().contains(0));

        second.getItemHeader().performClick();
        idle();
        assertTrue(second.isExpanded());
        assertFalse(first.isExpanded());
        assertEquals(View.GONE, first.getItemHiddenPart().getVisibility());
        // Opening row 1 closes row 0, so only position 1 stays recorded.
        assertEquals(Arrays.asList(1), new ArrayList<>(adapter.getExpandableViewsPositions()));
    }
}
