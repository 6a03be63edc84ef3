package com.gardenor.util.bundle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * Abstract bundle manager
 *
 * @param <T> type needed in order to return the manager that's extending the abstract with element correctly setup
 */
public abstract class BaseBundleManager<T extends BaseBundleManager> {
    /**
     * Shared by every from and into call, so values merged by several from calls accumulate here
     * and a later putAll overwrites earlier keys with the same name.
     */
    Bundle mBundle = new Bundle();

    /**
     * Shortcut method that get the {@link Bundle} of an {@link Activity} or null if null is passed.
     *
     * @param activity the activity from which to extract the bundle
     * @return the bundle or null
     */
    @Nullable
    private static Bundle getBundle(Activity activity) {
        return activity != null ? getBundle(activity.getIntent()) : null;
    }

    /**
     * Shortcut method that get the {@link Bundle} of an {@link Intent} or null if null is passed.
     *
     * @param intent the intent from which to extract the bundle
     * @return the bundle or null
     */
    @Nullable
    private static Bundle getBundle(Intent intent) {
        return intent != null ? intent.getExtras() : null;
    }

    /**
     * Shortcut method that get the {@link Bundle} of a {@link Fragment} or null if null is passed.
     *
     * @param fragment the fragment from which to extract the bundle
     * @return the bundle or null
     */
    @Nullable
    private static Bundle getBundle(android.support.v4.app.Fragment fragment) {
        return fragment != null ? fragment.getArguments() : null;
    }

    /**
     * Shortcut method that get the {@link Bundle} of an {@link android.app.Fragment} or null if null is passed.
     *
     * @param fragment the fragment from which to extract the bundle
     * @return the bundle or null
     */
    @Nullable
    private static Bundle getBundle(android.app.Fragment fragment) {
        return fragment != null ? fragment.getArguments() : null;
    }

    /**
     * Shortcut method to set a bundle from an activity.
     *
     * @param activity the activity to get a bundle from
     * @return this builder
     */
    @SuppressWarnings("unchecked")
    public T from(Activity activity) {
        return from(getBundle(activity));
    }

    /**
     * Shortcut method to set a bundle from a {@link Intent}.
     *
     * @param intent the intent to get a bundle from
     * @return this builder
     */
    @SuppressWarnings("unchecked")
    public T from(Intent intent) {
        return from(getBundle(intent));
    }

    /**
     * Shortcut method to set a bundle from an {@link Fragment}.
     *
     * @param fragment the fragment to get a bundle from
     * @return this builder
     */
    @SuppressWarnings("unchecked")
    public T from(android.support.v4.app.Fragment fragment) {
        return from(getBundle(fragment));
    }

    /**
     * Shortcut method to set a bundle from a {@link android.app.Fragment}.
     *
     * @param fragment the fragment to get a bundle from
     * @return this builder
     */
    @SuppressWarnings("unchecked")
    public T from(android.app.Fragment fragment) {
        return from(getBundle(fragment));
    }

    /**
     * Populate the handled data from a bundle into the manager if not null.
     *
     * @param bundle the input bundle
     * @return this builder
     */
    public T from(Bundle bundle) {
        if (bundle != null) {
            // putAll copies the entries rather than keeping the source, so later changes to this
            // manager do not write back into the activity or fragment extras.
            mBundle.putAll(bundle);
        }
        //noinspection unchecked
        return (T) this;
    }


    /**
     * Shortcut method to apply the current parameters into a bundle
     *
     * @param bundle a bundle to which to apply the parameters into
     */
    public void into(Bundle bundle) {
        // Keys already in the target bundle are overwritten by the manager's values; other keys in
        // the target are kept.
        bundle.putAll(mBundle);
    }

    /**
     * Shortcut method to apply the current parameters into an {@link Activity}
     *
     * @param activity the target activity
     */
    public void into(Activity activity) {
        // This changes the intent the activity was started with, so later getIntent calls on that
        // activity see these extras.
        activity.getIntent().putExtras(mBundle);
    }

    /**
     * Shortcut method to apply the current parameters into an {@link Intent}
     *
     * @param intent the target intent
     */
    public void into(Intent intent) {
        intent.putExtras(mBundle);
    }

    /**
     * Shortcut method to apply the current parameters into an {@link Fragment}
     *
     * @param fragment the target android support fragment
     */
    public void into(Fragment fragment) {
        // The fragment receives this same bundle instance, so further changes made through this
        // manager show up in the fragment's arguments.
        fragment.setArguments(mBundle);
    }

    /**
     * Shortcut method to apply the current parameters into an {@link android.app.Fragment}
     *
     * @param fragment the target fragment
     */
    public void into(android.app.Fragment fragment) {
        fragment.setArguments(mBundle);
    }

    /**
     * Directly get the backing bundle
     *
     * @return the bundle holding the data.
     */
    public Bundle getBundle() {
        // This is the live bundle, not a copy; writing to it changes what the next into call
        // applies.
        return mBundle;
    }
}
