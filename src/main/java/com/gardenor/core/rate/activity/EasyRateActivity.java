package com.gardenor.core.rate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.gardenor.core.R;
import com.gardenor.core.rate.manager.EasyRateHelper;
import com.gardenor.core.rate.manager.EasyRateManager;
import com.gardenor.util.application.AppsUtil;

/**
 * Rate screen launched by {@link EasyRateManager}. Each answer is tagged through the
 * {@link EasyRateHelper}, then: rate opens the Play Store and never asks again, later asks again
 * with the next app version, never stops asking for good, support opens a mail to the support and
 * asks again with the next app version.
 */
public class EasyRateActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Answer codes passed to EasyRateHelper.tag; the four buttons map one to one onto them.
     */
    public static final int ANSWER_RATE = 0;
    public static final int ANSWER_LATER = 1;
    public static final int ANSWER_NEVER = 2;
    public static final int ANSWER_SUPPORT = 3;

    /**
     * Start the rate screen
     *
     * @param context Context, usually the application one
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, EasyRateActivity.class);
        // EasyRateManager starts it from the application context, which needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easy_activity_rate);
        findViewById(R.id.easy_rate_button).setOnClickListener(this);
        findViewById(R.id.easy_rate_later_button).setOnClickListener(this);
        findViewById(R.id.easy_rate_never_button).setOnClickListener(this);
        findViewById(R.id.easy_rate_support_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        EasyRateManager rateManager = EasyRateManager.get(this);
        EasyRateHelper rateHelper = rateManager.getRateHelper();
        int id = v.getId();
        if (id == R.id.easy_rate_button) {
            // Each branch tags the answer first, then calls stopAsking, then leaves the app if the
            // answer needs it.
            rateHelper.tag(this, ANSWER_RATE);
            // Leaving for the Play Store must not bring an interstitial on the way back.
            rateHelper.disableNextBackgroundInterstitial(this);
            // true stops asking for good; the later and support answers pass false so the question
            // can come back.
            rateManager.stopAsking(true);
            AppsUtil.launchPlayStore(this, getPackageName());
        }
        else if (id == R.id.easy_rate_later_button) {
            rateHelper.tag(this, ANSWER_LATER);
            rateManager.stopAsking(false);
        }
        else if (id == R.id.easy_rate_never_button) {
            rateHelper.tag(this, ANSWER_NEVER);
            rateManager.stopAsking(true);
        }
        else if (id == R.id.easy_rate_support_button) {
            rateHelper.tag(this, ANSWER_SUPPORT);
            // The mail client also takes the user out of the app, hence the same interstitial
            // suppression as rating.
            rateHelper.disableNextBackgroundInterstitial(this);
            rateManager.stopAsking(false);
            rateHelper.sendSupportMail(this);
        }
        // Every click closes the screen, even one on a view with an unexpected id.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A rotation recreates the screen; only the real end lets the manager ask again.
        if (isFinishing()) {
            EasyRateManager.get(this).onRateActivityFinished();
        }
    }
}
