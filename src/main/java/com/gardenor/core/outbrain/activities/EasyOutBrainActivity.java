/*
 * Activity that shows an EasyOutBrainFragment inside the coordinator layout, configured through
 * intent extras. openMe and addExtra write the url, an optional title and the paid/webview flag;
 * createToolbarParams reads the title back for a non-collapsing toolbar. onCreate installs the
 * toolbar as the action bar and enables the up arrow. Pressing up closes the screen, with the exit
 * transition on Lollipop and later.
 */
package com.gardenor.core.outbrain.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MenuItem;

import com.gardenor.core.coordinator.activities.EasyCoordinatorActivity;
import com.gardenor.core.coordinator.models.EasyToolbarParams;
import com.gardenor.core.outbrain.fragments.EasyOutBrainFragment;

public class EasyOutBrainActivity extends EasyCoordinatorActivity {

    /**
     * Extra keys shared with OutbrainHelper, which also uses addExtra to fill intents for other
     * activities.
     */
    public static final String EASY_USE_OBWEBVIEW = "easy_use_obwebview";
    public static final String EASY_URL_KEY = "easy_url_key";
    public static final String EASY_TITLE = "easy_uri_title";

    public static void openMe(@NonNull Context ctx, @NonNull String url, String title, boolean obWebview) {
        Intent intent = new Intent(ctx, EasyOutBrainActivity.class);
        EasyOutBrainActivity.addExtra(intent, url, title, obWebview);
        ctx.startActivity(intent);
    }

    public static void addExtra(Intent intent, @NonNull String url, String title, boolean obWebview) {

        // A null or empty title is not stored, so createToolbarParams finds no extra and leaves
        // the params' title as it is.
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(EASY_TITLE, title);
        }

        intent.putExtra(EASY_URL_KEY, url);
        intent.putExtra(EASY_USE_OBWEBVIEW, obWebview);
    }


    @Override
    public Fragment getContentFragment() {
        return EasyOutBrainFragment.getInstance();
    }

    @Override
    public EasyToolbarParams createToolbarParams() {
        EasyToolbarParams easyToolbarParams = new EasyToolbarParams();
        // The title is set only when the extra exists.
        if (getIntent().hasExtra(EASY_TITLE)) {
            easyToolbarParams.title = getIntent().getStringExtra(EASY_TITLE);
        }
        easyToolbarParams.isCollapsing = false;
        return easyToolbarParams;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The toolbar must become the support action bar before activateHomeAsUp, which otherwise
        // finds no action bar and does nothing.
        setSupportActionBar(getEasyToolbar());
        activateHomeAsUp();
    }
    //********
    //* Back *
    //********
    public void activateHomeAsUp() {

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean selected;

        // android.R.id.home is the id the action bar gives the up arrow; other items fall through
        // to the parent.
        if (item.getItemId() == android.R.id.home) {
            onHomeAsUpClicked();

            selected = true;
        } else {
            selected = super.onOptionsItemSelected(item);
        }
        return selected;
    }

    public void onHomeAsUpClicked() {
        // finishAfterTransition exists only from API 21; older devices fall back to the back-press
        // behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            onBackPressed();
        }
    }
}
