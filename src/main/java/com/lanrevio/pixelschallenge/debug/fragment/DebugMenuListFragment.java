/*
 * Shows a list of five debug menu entries, each pairing a label with an integer type, and reports
 * the tapped entry's type to the host through DebugMenuListener. onCreate builds the list and
 * adapter once, onCreateView binds them to the inflated ListView, and the onAttach overloads
 * capture the host as the listener through a weak reference. If the host does not implement the
 * interface, the cast failure is printed and taps do nothing.
 */
package com.lanrevio.pixelschallenge.debug.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.debug.DebugMenuItem;
import com.lanrevio.pixelschallenge.debug.adapter.DebugMenuAdapter;
import com.lanrevio.pixelschallenge.debug.listener.DebugMenuListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DebugMenuListFragment extends Fragment {
    /***********************************************************************************************
     * VARIABLES
     **********************************************************************************************/

    private ListView mListView;
    /**
     * Row positions in the ListView follow this list's order, so a click position indexes straight
     * into it.
     */
    private ArrayList<DebugMenuItem> mDebugMenuItemList;
    private DebugMenuAdapter mAdapter;

    /**
     * Holds the host without keeping it from being collected; stays null until an onAttach cast
     * succeeds.
     */
    private WeakReference<DebugMenuListener> mListenerWeakRef;

    /***********************************************************************************************
     * LIFECYCLE
     **********************************************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Init menu item list
        mDebugMenuItemList = new ArrayList<>(3);
        // These type numbers are what the listener receives; tapping the third row, for example,
        // sends 3.
        mDebugMenuItemList.add(new DebugMenuItem("MANAGE SPINS", 1));
        mDebugMenuItemList.add(new DebugMenuItem("MANAGE COINS", 2));
        mDebugMenuItemList.add(new DebugMenuItem("MANAGE PROGRESSION", 3));
        mDebugMenuItemList.add(new DebugMenuItem("EXPORT DATABASE", 4));
        mDebugMenuItemList.add(new DebugMenuItem("DEBUG VIEW", 5));

        //Init adapter
        mAdapter = new DebugMenuAdapter(getActivity(), R.layout.debug_item_menu, mDebugMenuItemList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Init view
        View root = inflater.inflate(R.layout.debug_fragment_menu, container, false);

        //Init listview
        mListView = (ListView) root.findViewById(R.id.lv_debug_menu);
        // The adapter already exists here because onCreate runs before onCreateView.
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards both a host that never passed the cast and a host that has since been
                // collected.
                if(mListenerWeakRef != null && mListenerWeakRef.get() != null) {
                    mListenerWeakRef.get().onMenuItemSelected(mDebugMenuItemList.get(position).getType());
                }
            }
        });

        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement DebugMenuListener throws here; catching it lets
        // attachment finish and leaves the reference unchanged.
        try {
            mListenerWeakRef = new WeakReference<>((DebugMenuListener) context);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * The platform may call both overloads for one attach; each stores the same host, so the
     * double assignment is harmless.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mListenerWeakRef = new WeakReference<>((DebugMenuListener) activity);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }
}
