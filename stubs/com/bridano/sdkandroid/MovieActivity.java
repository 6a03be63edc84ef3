// Stand-in for the BridaNo SDK video screen (not served): hosts a PlayerFragment given the
// "campaign", "settings" and "animation" extras; it plays no video.
package com.bridano.sdkandroid;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MovieActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            PlayerFragment fragment = new PlayerFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
