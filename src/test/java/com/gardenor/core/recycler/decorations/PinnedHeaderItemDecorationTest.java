/*
 * Checks which section header PinnedHeaderItemDecoration pins. Two sections are loaded into the
 * shared ListContainer, a given row is scrolled to the top and the RecyclerView is drawn, which
 * runs the decoration. The pinned holder's text is then read through reflection.
 * findPinnedHeaderPosition is also called directly for the cases where nothing can be pinned.
 */
package com.gardenor.core.recycler.decorations;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gardenor.core.R;
import com.gardenor.core.recycler.models.Section;
import com.gardenor.core.recycler.views.RecyclerTestSupport.ListContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.List;

import static com.gardenor.core.recycler.views.RecyclerTestSupport.activity;
import static com.gardenor.core.recycler.views.RecyclerTestSupport.idle;
import static com.gardenor.core.recycler.views.RecyclerTestSupport.page;
import static com.gardenor.core.recycler.views.RecyclerTestSupport.show;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinnedHeaderItemDecorationTest {

    private static String pinnedTitle(PinnedHeaderItemDecoration decoration) {
        // mPinnedHeaderHolder is private; it is only read after a draw has filled it.
        RecyclerView.ViewHolder holder = ReflectionHelpers.getField(decoration, "mPinnedHeaderHolder");
        return ((TextView) holder.itemView).getText().toString();
    }

    @Test
    public void pinnedHeaderIsTheClosestOneAtOrBeforeTheFirstRow() {
        ListContainer list = show(new ListContainer(activity()));
        LinkedHashMap<Section, List<Point>> page = new LinkedHashMap<>();
        page.put(new Section("A"), page(0, 5));
        page.put(new Section("B"), page(5, 10));
        list.loadSections(page);
        idle();

        // Rows: A 0..4 B 5..14, then the progress row.
        RecyclerView recycler = list.getRecyclerView();
        assertEquals(1, recycler.getItemDecorationCount());
        PinnedHeaderItemDecoration decoration = (PinnedHeaderItemDecoration) recycler.getItemDecorationAt(0);
        // A 480 × 400 bitmap gives draw a real canvas to render into.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888));

        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(3, 0);
        idle();
        // RecyclerView.draw calls the item decorations, which pick the header to pin.
        recycler.draw(canvas);
        assertEquals("A", pinnedTitle(decoration));

        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(8, 0);
        idle();
        recycler.draw(canvas);
        assertEquals("B", pinnedTitle(decoration));

        // Nothing pinned without a pinned type, or when no header comes before.
        RecyclerView.Adapter adapter = list.getAdapter();
        // A view type of 0 is not a pinned type, so NO_POSITION is expected.
        assertEquals(RecyclerView.NO_POSITION, decoration.findPinnedHeaderPosition(adapter, 0, 5));
        // With the section type but position -1, there is no header at or before it.
        assertEquals(RecyclerView.NO_POSITION, decoration.findPinnedHeaderPosition(adapter, R.id.easy_section_type, -1));
    }
}
