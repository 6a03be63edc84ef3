/*
 * Assembles the mediation arguments for an interstitial from app resources: a Smart configuration
 * whose page and format ids depend on the placement constant, and an AdMob configuration taken
 * from a string resource. Callers chain init, then either or both add methods, then build. An add
 * method that is never called leaves its slot null in the result. The context is held only through
 * a weak reference and is read again on every add call.
 */
package com.lanrevio.pixelschallenge.ads;

import android.content.Context;

import com.lanrevio.pixelschallenge.R;
import com.gardenor.core.ads.admob.models.EasyAdMobArgs;
import com.gardenor.core.ads.mediation.models.EasyMediationArgs;
import com.gardenor.core.ads.smart.models.EasySmartArgs;

import java.lang.ref.WeakReference;

public class EasyMediationArgsBuilder {


    private EasySmartArgs mEasySmartArgs;
    private EasyAdMobArgs mEasyAdMobArgs;
    WeakReference<Context> mContextWeakReference;

    public EasyMediationArgsBuilder(Context context) {
        mContextWeakReference = new WeakReference<Context>(context);
    }

    public static EasyMediationArgsBuilder init(Context context) {
        return new EasyMediationArgsBuilder(context);
    }

    public EasyMediationArgsBuilder addEasySmartArgs(@SmartAdContext int type) {
        int formatId;
        int pageId;
        // INTER_END_GAME (1) selects the end-game ids. INTER_LAUNCH (0) and any other value, such
        // as 7, fall through to the launch ids.
        switch (type) {
            case SmartAdContext.INTER_END_GAME:
                formatId = mContextWeakReference.get().getResources().getInteger(R.integer.smart_inter_end_game_format_id);
                pageId = mContextWeakReference.get().getResources().getInteger(R.integer.smart_inter_end_game_page_id);
                break;
            case SmartAdContext.INTER_LAUNCH:
            default:
                formatId = mContextWeakReference.get().getResources().getInteger(R.integer.smart_inter_launch_format_id);
                pageId = mContextWeakReference.get().getResources().getInteger(R.integer.smart_inter_launch_page_id);
                break;
        }
        // Both placements share the same site id and are built with master set to true.
        mEasySmartArgs = EasySmartArgs.Builder
                .with(pageId, formatId)
                .master(true)
                .siteId(mContextWeakReference.get().getResources().getInteger(R.integer.smart_site_id))
                .build();
        return this;
    }

    public EasyMediationArgsBuilder addAdMobArgs() {
        mEasyAdMobArgs = new EasyAdMobArgs.Builder(mContextWeakReference.get().getString(R.string.admob_interstitial_id))
                .build();
        return this;
    }

    /**
     * The third argument is always null here, and either of the first two is null if its add
     * method was skipped.
     */
    public EasyMediationArgs build() {
        return new EasyMediationArgs(mEasySmartArgs, mEasyAdMobArgs, null);
    }
}
