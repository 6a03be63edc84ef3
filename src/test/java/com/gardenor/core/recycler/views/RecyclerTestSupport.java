/*
 * Supplies Robolectric fixtures for a paged, single-column list of Point items. ListContainer
 * fetches nothing itself: it records each page request, and the test answers by passing a page to
 * loadSections, which hands it on to onPageLoaded. show makes the container the activity's whole
 * content and lets the main looper run, so a test can check rows right after it returns. page
 * builds the items, and the x of each item is the number its row displays. The container must be
 * built with an Activity context, because show casts its context to Activity.
 */
package com.gardenor.core.recycler.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardenor.core.R;
import com.gardenor.core.recycler.adapters.EasyAdapter;
import com.gardenor.core.recycler.models.Section;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * A paged list shown in an activity, shared by the recycler view and decoration tests.
 */
public final class RecyclerTestSupport {

    private RecyclerTestSupport() {
    }

    /**
     * Every cell is this many pixels tall, and show sizes the container to exactly four of these.
     */
    static final int ITEM_HEIGHT = 100;

    /**
     * A paged list as a caller writes one: the test answers each requested page.
     */
    public static class ListContainer extends EasyRecyclerContainerView<Point> {
        /**
         * Holds the forceReload flag of each requestPage call, in call order. It stays null until
         * the first request, so a test can tell "never asked" apart from an emptied list.
         */
        public List<Boolean> mRequests;

        public ListContainer(Context context) {
            super(context);
        }

        @Override
        protected Class<?> getInnerDataClass() {
            return Point.class;
        }

        @Override
        public int getNbColumns() {
            return 1;
        }

        @Override
        protected boolean hasSwipeToRefresh() {
            return true;
        }

        @Override
        public boolean isPageable() {
            return true;
        }

        @Override
        public void requestPage(boolean forceReload) {
            if (mRequests == null) {
                mRequests = new ArrayList<>();
            }
            mRequests.add(forceReload);
        }

        /**
         * Hands a page to onPageLoaded as if a request had been answered. Sections come in the
         * LinkedHashMap's insertion order, each followed by its points.
         */
        public void loadSections(LinkedHashMap<Section, List<Point>> page) {
            onPageLoaded(page);
        }

        @Override
        protected EasyAdapter<?> createAdapter() {
            return new ItemAdapter();
        }

        class ItemAdapter extends AbstractAdapter<RecyclerView.ViewHolder> {
            @Override
            protected View onCreateCellView(ViewGroup parent, int viewType) {
                TextView cell = new TextView(parent.getContext());
                // Each cell fills the list's width and is ITEM_HEIGHT tall, so row positions
                // follow from the position index alone.
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ITEM_HEIGHT));
                return cell;
            }

            @Override
            protected RecyclerView.ViewHolder onCreateViewHolder(View view, ViewGroup parent, int viewType) {
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to
                // hold the cell.
                return new RecyclerView.ViewHolder(view) {
                };
            }

            /**
             * A data row shows the point's x. For example, page(5, 2) binds as "item 5" and "item
             * 6".
             */
            @Override
            protected void onBindData(RecyclerView.ViewHolder holder, Point data, int viewType, int position) {
                ((TextView) holder.itemView).setText("item " + data.x);
            }

            /**
             * Every inserted non-data row reads "ad", whatever the insert object is.
             */
            @Override
            protected void onBindInsertData(RecyclerView.ViewHolder holder, Object insert, int viewType, int realDataPos) {
                ((TextView) holder.itemView).setText("ad");
            }

            @Override
            protected void onBindSection(RecyclerView.ViewHolder holder, Section section, int position) {
                ((TextView) holder.itemView).setText(section.getTitle());
            }

            /**
             * The error, empty and section rows all reuse the platform's one-line list layout.
             */
            @Override
            protected int getErrorLayoutId() {
                return android.R.layout.simple_list_item_1;
            }

            @Override
            protected int getEmptyLayoutId() {
                return android.R.layout.simple_list_item_1;
            }

            @Override
            protected int getSectionLayoutId() {
                return android.R.layout.simple_list_item_1;
            }

            /**
             * Section rows use the section view type, so they are the ones pinned.
             */
            @Override
            public int getPinnedViewType() {
                return R.id.easy_section_type;
            }
        }
    }

    /**
     * Shows the list 400 px high (four rows) in an activity, which starts its first load.
     */
    public static <C extends ListContainer> C show(C container) {
        Activity activity = (Activity) container.getContext();
        FrameLayout root = new FrameLayout(activity);
        // The height is 4 * 100 = 400 px.
        root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4 * ITEM_HEIGHT));
        activity.setContentView(root);
        // Runs the layout pass and any work posted while attaching.
        idle();
        return container;
    }

    public static Activity activity() {
        // setup() drives the activity through create, start and resume before returning it.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static void idle() {
        // Advances the main looper's clock by one second and runs every task that falls due in
        // that time, including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /**
     * Returns count points with x from first to first + count - 1 and y 0. For example, page(3, 2)
     * gives (3,0) and (4,0), and a count of 0 gives an empty list.
     */
    public static List<Point> page(int first, int count) {
        List<Point> page = new ArrayList<>();
        for (int i = first; i < first + count; i++) {
            page.add(new Point(i, 0));
        }
        return page;
    }
}
