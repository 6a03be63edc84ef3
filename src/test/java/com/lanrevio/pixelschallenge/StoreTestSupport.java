package com.lanrevio.pixelschallenge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrevio.pixelschallenge.dialog.StoreDialog;
import com.lanrevio.pixelschallenge.model.inapp.InAppItem;


import java.util.ArrayList;
import java.util.List;

/**
 * What the store, video and ads tests share: a grid opened from the home screen, the store
 * dialog read and used as a player uses it.
 */
final class StoreTestSupport {

    private StoreTestSupport() {
    }

    /**
     * Taps "play" on the home screen and waits for the cells of the grid.
     */
    static void play(MainActivity activity) throws Exception {
        activity.findViewById(R.id.ib_play_classic_game).performClick();
        // The grid fills after the click returns, so this waits until picture_layout exists and
        // has at least one cell.
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.picture_layout) != null
                && ((ViewGroup) activity.findViewById(R.id.picture_layout)).getChildCount() > 0);
    }

    /**
     * Starts the app and opens the game on its first grid.
     */
    static MainActivity startGame() throws Exception {
        MainActivity activity = AppTestSupport.startApp().get();
        play(activity);
        return activity;
    }

    static StoreDialog store(MainActivity activity) {
        // Commits pending shows and dismissals first, so a dialog just opened is found and one
        // just closed gives null.
        activity.getSupportFragmentManager().executePendingTransactions();
        return (StoreDialog) activity.getSupportFragmentManager().findFragmentByTag(StoreDialog.TAG_STORE_DIALOG);
    }

    private static ListView list(StoreDialog store) {
        return (ListView) store.getDialog().findViewById(R.id.lv_content_store);
    }

    /**
     * @return the product ids the store offers, in their order
     */
    static List<String> offers(StoreDialog store) {
        ListAdapter adapter = list(store).getAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every adapter item must be an InAppItem, or this cast throws.
            ids.add(((InAppItem) adapter.getItem(i)).getProductId());
        }
        return ids;
    }

    /**
     * @return the price shown on a row of the store
     */
    static String price(StoreDialog store, int position) {
        ListView list = list(store);
        // Builds a fresh row from the adapter, which works whether or not the row is on screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_inapp_price)).getText().toString();
    }

    /**
     * Taps a row of the store.
     */
    static void choose(StoreDialog store, int position) {
        ListView list = list(store);
        // Passes a freshly built row, with its position used as both position and id, to the
        // list's click listener as a tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
