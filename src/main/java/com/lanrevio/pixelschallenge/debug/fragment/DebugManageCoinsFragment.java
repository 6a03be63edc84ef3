/*
 * Debug screen for the player's coin balance, built on the values layout shared with the spins
 * screen and relabelled here. Each button changes the balance only through PlayerManager's
 * creditCoins and debitCoins, then re-reads getCoins into the value label. The label therefore
 * shows whatever PlayerManager holds after its own handling of the change. The init button moves
 * the balance back to ProfileManager's initial amount, and the remove button debits the whole
 * current balance.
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

public class DebugManageCoinsFragment extends Fragment {

    /**
     * Kept as a field so every click listener can refresh the same label.
     */
    private TextView mCoinsValueTextView;

    public DebugManageCoinsFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout shared with DebugManageSpinsFragment; the title and the init and remove labels
        // set in this method mark it as the coins screen.
        final View view = inflater.inflate(R.layout.debug_frgament_manage_values, container, false);

        ((TextView) view.findViewById(R.id.tv_debug_title_values)).setText("MANAGE COINS");
        Button coinPlusHundredButton = (Button) view.findViewById(R.id.bt_debug_plus_100_values);
        Button coinMinusHundredButton = (Button) view.findViewById(R.id.bt_debug_minus_100_values);
        Button coinPlusOneButton = (Button) view.findViewById(R.id.bt_debug_plus_1_values);
        Button coinMinusOneButton = (Button) view.findViewById(R.id.bt_debug_minus_1_values);
        Button coinInitButton = (Button) view.findViewById(R.id.bt_debug_init_values);
        Button coinRemoveAllButton = (Button) view.findViewById(R.id.bt_debug_remove_values);

        mCoinsValueTextView = (TextView) view.findViewById(R.id.tv_debug_value_values);
        mCoinsValueTextView.setText(String.valueOf(PlayerManager.getInstance().getCoins()));

        coinPlusHundredButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerManager.getInstance().creditCoins(100);
                // Re-reading after the change, instead of adding 100 to the old text, keeps the
                // label equal to PlayerManager's actual value.
                mCoinsValueTextView.setText(String.valueOf(PlayerManager.getInstance().getCoins()));
            }
        });

        coinMinusHundredButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerManager.getInstance().debitCoins(100);
                mCoinsValueTextView.setText(String.valueOf(PlayerManager.getInstance().getCoins()));
            }
        });

        coinPlusOneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerManager.getInstance().creditCoins(1);
                mCoinsValueTextView.setText(String.valueOf(PlayerManager.getInstance().getCoins()));
            }
        });

        coinMinusOneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerManager.getInstance().debitCoins(1);
                mCoinsValueTextView.setText(String.valueOf(PlayerManager.getInstance().getCoins()));
            }
        });

        coinInitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int initialCoins = ProfileManager.getInitialCoins();
                // Worked example with an initial amount of 100: at 250 coins the difference is 150
                // and is debited; at 40 it is -60, negated and credited as 60; both land on 100. A
                // zero difference takes the debit branch with 0.
                int coinsAboveInitial = PlayerManager.getInstance().getCoins() - initialCoins;

                if (coinsAboveInitial < 0) {
                    PlayerManager.getInstance().creditCoins(coinsAboveInitial * -1);
                } else {
                    PlayerManager.getInstance().debitCoins(coinsAboveInitial);
                }
                mCoinsValueTextView.setText(String.valueOf(PlayerManager.getInstance().getCoins()));
            }
        });

        coinRemoveAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount debited is the balance read in this same statement, so the change
                // equals the whole current balance.
                PlayerManager.getInstance().debitCoins(PlayerManager.getInstance().getCoins());
                mCoinsValueTextView.setText(String.valueOf(PlayerManager.getInstance().getCoins()));
            }
        });

        // Only these two labels are set in code; the ±1 and ±100 button labels are not set here.
        coinInitButton.setText("INIT COINS");
        coinRemoveAllButton.setText("REMOVE ALL COINS");

        return view;
    }

}
