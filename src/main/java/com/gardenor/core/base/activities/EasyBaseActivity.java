/*
 * Base activity that passes its base context through LeakUtil. Unless a subclass turns it off, it
 * also hooks a shared-element transition delegate into creation and state saving.
 */
package com.gardenor.core.base.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.gardenor.core.transition.delegates.EasyTransitionActivityDelegate;
import com.gardenor.util.memory.LeakUtil;

/**
 * Base activity for most stuff
 */
@SuppressWarnings("unused")
public abstract class EasyBaseActivity extends AppCompatActivity {
    private EasyTransitionActivityDelegate mTransitionDelegate;

    /**
     * Created on first use; synchronized so that concurrent first calls receive the same delegate.
     */
    public synchronized EasyTransitionActivityDelegate getEasyTransitionDelegate() {
        if (mTransitionDelegate == null) {
            mTransitionDelegate = new EasyTransitionActivityDelegate();
        }
        return mTransitionDelegate;
    }

    /**
     * Force context to avoid leak
     *
     * @param newBase Context to wrap
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // The framework is given LeakUtil's returned context, not newBase itself.
        super.attachBaseContext(LeakUtil.getLeakFreeContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The delegate runs before super.onCreate, ahead of the framework's own creation steps.
        if (enableSharedElementTransition()) {
            getEasyTransitionDelegate().beforeOnCreate(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after super, so outState already holds the framework's saved state.
        if (enableSharedElementTransition()) {
            getEasyTransitionDelegate().onSaveInstanceState(this);
        }
    }

    /**
     * Enable shared element transition
     *
     * @return Enable or not
     */
    protected boolean enableSharedElementTransition() {
        // On by default; returning false in a subclass skips both delegate calls.
        return true;
    }

}
