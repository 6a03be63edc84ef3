/*
 * Debug screen for the player's spin count, using the same values layout as the coins screen with
 * its own title and labels. Buttons add or remove 1 or 100 spins, restore the count to
 * ProfileManager's initial spins, or debit every spin, always through PlayerManager's creditSpins
 * and debitSpins. After each change the label is refreshed by reading getSpins again. It therefore
 * reflects PlayerManager's value rather than an amount computed here.
 */
package com.lanrevio.pixelschallenge.debug.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.common.profile.ProfileManager;
import com.lanrevio.pixelschallenge.manager.PlayerManager;

public class DebugManageSpinsFragment extends Fragment {

    /**
     * A field rather than a local, so each anonymous listener updates this one label.
     */
    private TextView mSpinsValueTextView;

    public DebugManageSpinsFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shared layout id; only the title text and the init and remove labels set in this method
        // distinguish it from the coins screen.
        final View view = inflater.inflate(R.layout.debug_frgament_manage_values, container, false);

        ((TextView) view.findViewById(R.id.tv_debug_title_values)).setText("MANAGE SPINS");
        Button spinsPlusHundredButton = (Button) view.findViewById(R.id.bt_debug_plus_100_values);
        Button spinsMinusHundredButton = (Button) view.findViewById(R.id.bt_debug_minus_100_values);
        Button spinsPlusOneButton = (Button) view.findViewById(R.id.bt_debug_plus_1_values);
        Button spinsMinusOneButton = (Button) view.findViewById(R.id.bt_debug_minus_1_values);
        Button spinsInitButton = (Button) view.findViewById(R.id.bt_debug_init_values);
        Button spinsRemoveAllButton = (Button) view.findViewById(R.id.bt_debug_remove_values);

        mSpinsValueTextView = (TextView) view.findViewById(R.id.tv_debug_value_values);
        // Filled once on creation and then only after a button press, so changes made elsewhere
        // while this screen is open show up only after the next press.
        mSpinsValueTextView.setText(String.valueOf(PlayerManager.getInstance().getSpins()));

        spinsPlusHundredButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerManager.getInstance().creditSpins(100);
                // Reading the count back after crediting keeps the label equal to PlayerManager's
                // value rather than to old text plus 100.
                mSpinsValueTextView.setText(String.valueOf(PlayerManager.getInstance().getSpins()));
            }
        });

        spinsMinusHundredButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerManager.getInstance().debitSpins(100);
                mSpinsValueTextView.setText(String.valueOf(PlayerManager.getInstance().getSpins()));
            }
        });

        spinsPlusOneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerManager.getInstance().creditSpins(1);
                mSpinsValueTextView.setText(String.valueOf(PlayerManager.getInstance().getSpins()));
            }
        });

        spinsMinusOneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerManager.getInstance().debitSpins(1);
                mSpinsValueTextView.setText(String.valueOf(PlayerManager.getInstance().getSpins()));
            }
        });

        spinsInitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int initialSpins = ProfileManager.getInitialSpins();
                // Example with 5 initial spins: holding 12 gives 7, which is debited to reach 5;
                // holding 2 gives -3, so 3 is credited. A difference of 0 debits 0.
                int spinsAboveInitial = PlayerManager.getInstance().getSpins() - initialSpins;

                if (spinsAboveInitial < 0) {
                    PlayerManager.getInstance().creditSpins(spinsAboveInitial * -1);
                } else {
                    PlayerManager.getInstance().debitSpins(spinsAboveInitial);
                }
                mSpinsValueTextView.setText(String.valueOf(PlayerManager.getInstance().getSpins()));
            }
        });

        spinsRemoveAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The debit amount is the count read in the same statement, so the whole current
                // count is removed in one call.
                PlayerManager.getInstance().debitSpins(PlayerManager.getInstance().getSpins());
                mSpinsValueTextView.setText(String.valueOf(PlayerManager.getInstance().getSpins()));
            }
        });

        // Only these two labels are set in code; the ±1 and ±100 button labels are not set here.
        spinsInitButton.setText("INIT SPINS");
        spinsRemoveAllButton.setText("REMOVE ALL SPINS");

        return view;
    }
}
