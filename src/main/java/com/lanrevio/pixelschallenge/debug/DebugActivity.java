/*
 * Hosts the debug screens. It asks for external storage read and write permissions, puts the menu
 * list fragment into fl_container, then swaps in a management fragment or runs the database export
 * when DebugMenuListener reports a menu type. Each swapped fragment goes on the back stack under
 * its own name, so Back returns to the menu. Fragments that do slow work call back through
 * DebugLoadingListener, which this activity maps onto BaseActivity's loading view.
 */
package com.lanrevio.pixelschallenge.debug;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.lanrevio.pixelschallenge.BaseActivity;
import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.debug.fragment.DebugManageCoinsFragment;
import com.lanrevio.pixelschallenge.debug.fragment.DebugManageProgressionFragment;
import com.lanrevio.pixelschallenge.debug.fragment.DebugManageSpinsFragment;
import com.lanrevio.pixelschallenge.debug.fragment.DebugMenuListFragment;
import com.lanrevio.pixelschallenge.debug.fragment.DebugViewFragment;
import com.lanrevio.pixelschallenge.debug.listener.DebugLoadingListener;
import com.lanrevio.pixelschallenge.debug.listener.DebugMenuListener;
import com.lanrevio.pixelschallenge.utils.DebugUtils;

public class DebugActivity extends BaseActivity implements DebugMenuListener, DebugLoadingListener {

    /**
     * Request code sent with the storage permission request in onCreate.
     */
    private static final int PERMISSION_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_activity);

        // The request is issued on every creation, including after a configuration change.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST);

        // On recreation the FragmentManager restores the existing fragments itself, so adding only
        // on a fresh start keeps a second menu list from stacking in the container.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.fl_container, new DebugMenuListFragment())
                    .commit();
        }
    }

    @Override
    public void onMenuItemSelected(int type) {
        // Types are the DebugMenuItem constants; any other value falls to default and does
        // nothing.
        switch (type) {
            case DebugMenuItem.TYPE_DEBUG_MENU_MANAGE_SPINS:
                getFragmentManager().beginTransaction()
                        .replace(R.id.fl_container, new DebugManageSpinsFragment())
                        .addToBackStack("manage_spins")
                        .commit();
                break;

            case DebugMenuItem.TYPE_DEBUG_MENU_MANAGE_COINS:
                getFragmentManager().beginTransaction()
                        .replace(R.id.fl_container, new DebugManageCoinsFragment())
                        .addToBackStack("manage_coins")
                        .commit();
                break;

            case DebugMenuItem.TYPE_DEBUG_MENU_MANAGE_PROGRESSION:
                getFragmentManager().beginTransaction()
                        .replace(R.id.fl_container, new DebugManageProgressionFragment())
                        .addToBackStack("manage_progression")
                        .commit();
                break;

            case DebugMenuItem.TYPE_DEBUG_MENU_EXPORT_DATABASE:
                Intent intent = new Intent(Intent.ACTION_EDIT);
                // The location returned by DebugUtils.exportDatabase is appended to the "sqlite:"
                // scheme, so an installed app that handles ACTION_EDIT on that URI can open the
                // copy.
                intent.setData(Uri.parse("sqlite:" + DebugUtils.exportDatabase("kmDatabase.db")));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    Toast.makeText(this, "Database exported!", Toast.LENGTH_SHORT).show();
                }
                break;

            case DebugMenuItem.TYPE_DEBUG_MENU_VIEW:
                getFragmentManager().beginTransaction()
                        .replace(R.id.fl_container, new DebugViewFragment())
                        .addToBackStack("debug_view")
                        .commit();
                break;
            default:
                break;
        }
    }


    /**
     * These two callbacks let the progression fragment drive the activity's loading view without
     * knowing BaseActivity.
     */
    @Override
    public void onDebugShowLoadingView() {
        showLoadingView();
    }

    @Override
    public void onDebugDismissLoadingView() {
        dismissLoadingView();
    }

    /**
     * BaseActivity's share callbacks are overridden empty, so a share success on this screen has
     * no effect.
     */
    @Override
    protected void onShareFacebookSuccess(int rewardValue, int shareType) {

    }

    @Override
    protected void onShareTwitterSuccess(int rewardValue, int shareType) {

    }
}
