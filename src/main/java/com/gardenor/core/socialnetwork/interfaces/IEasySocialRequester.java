/*
 * Host that a social network works through: it supplies an intent, relays activity results and
 * start/stop, and launches activities for results.
 */
package com.gardenor.core.socialnetwork.interfaces;

import android.content.Intent;

public interface IEasySocialRequester {

    Intent getIntent();

    void onActivityResult(int requestCode, int responseCode, Intent intent);

    void onStart();

    void onStop();

    void startActivityForResult(Intent intentFacebook, int requestCode);

}
