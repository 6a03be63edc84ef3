package com.lanrevio.pixelschallenge;

import android.content.Intent;
import android.widget.ListView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.lanrevio.pixelschallenge.model.SettingItem;
import com.lanrevio.pixelschallenge.model.SettingItem.TypeSettingItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J17: Play Games from the settings screen. Through the stand-in nobody is signed in, so the
 * settings offer the sign-in and no achievements; once signed in, the achievements open.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleGameServiceActivityTest {

    private MainActivity mActivity;

    @BeforeClass
    public static void keepFacebookOffline() {
        AppTestSupport.keepFacebookOffline();
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.routeRequests(url -> null);
        AppTestSupport.loadGameData(false);
        mActivity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("fragment_displayed", MainActivity.SETTINGS_FRAGMENT)).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    private ListView list() {
        return (ListView) mActivity.findViewById(R.id.settings_lv);
    }

    private List<TypeSettingItem> rows() {
        List<TypeSettingItem> types = new ArrayList<>();
        for (int i = 0; i < list().getCount(); i++) {
            types.add(((SettingItem) list().getItemAtPosition(i)).getType());
        }
        return types;
    }

    private SettingItem click(TypeSettingItem type) {
        int position = rows().indexOf(type);
        list().performItemClick(list().getAdapter().getView(position, null, list()), position, position);
        shadowOf(getMainLooper()).idle();
        return (SettingItem) list().getItemAtPosition(rows().indexOf(TypeSettingItem.TYPE_GPGS_DISCONNECT));
    }

    @Test
    public void signInThroughTheStandInLeavesTheSignInOffered() {
        assertFalse(mActivity.isGpgsConnected());
        assertFalse(rows().contains(TypeSettingItem.TYPE_ACHIEVEMENT));

        SettingItem gpgs = click(TypeSettingItem.TYPE_GPGS_DISCONNECT);
        assertFalse(mActivity.isGpgsConnected());
        assertEquals(mActivity.getString(R.string.settings_gpgs_login), gpgs.getTitle());
        assertEquals(mActivity.getString(R.string.google_play_connected_off), gpgs.getValue());
        assertFalse(rows().contains(TypeSettingItem.TYPE_ACHIEVEMENT));
        assertNull(shadowOf(mActivity).getNextStartedActivityForResult());
    }

    @Test
    public void achievementsOpenOnceSignedIn() {
        // A client that signs the player in, as Play Games would on a device with an account
        mActivity.mGoogleApiClient = new GoogleApiClient(new GoogleApiClient.Builder(mActivity).addConnectionCallbacks(mActivity)) {
            private boolean mConnected;

            @Override
            public void connect() {
                mConnected = true;
                for (ConnectionCallbacks callbacks : mConnectionCallbacks) {
                    callbacks.onConnected(null);
                }
            }

            @Override
            public boolean isConnected() {
                return mConnected;
            }
        };

        SettingItem gpgs = click(TypeSettingItem.TYPE_GPGS_DISCONNECT);
        assertEquals(mActivity.getString(R.string.settings_gpgs_logout), gpgs.getTitle());
        assertEquals(mActivity.getString(R.string.google_play_connected_on), gpgs.getValue());

        click(TypeSettingItem.TYPE_ACHIEVEMENT);
        ShadowActivity.IntentForResult achievements = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", achievements.intent.getAction());
        assertEquals(5001, achievements.requestCode);
    }
}
