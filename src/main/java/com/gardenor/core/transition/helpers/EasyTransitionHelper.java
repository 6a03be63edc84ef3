/*
 * Pairs views across two activities for shared-element transitions. The sender registers each view
 * under its transition name plus its own hashCode, then starts the next activity with
 * scene-transition options and that hashCode as an intent extra. The receiver reads the extra and
 * gives its matching view the same suffixed name, so the two names line up. For example, "photo"
 * from a sender whose hashCode is 12345 becomes "photo12345" on both sides. The receiver then
 * starts its postponed enter transition once that view is laid out. Below Lollipop, the builder
 * launches activities with no options and ignores everything else.
 */
package com.gardenor.core.transition.helpers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.gardenor.core.transition.models.EasyTransition;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EasyTransitionHelper {

    /**
     * The implementation is chosen by API level when the builder is created.
     */
    public static EasyTransitionBuilder getBuilder(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new EasyTransitionBuilderPostLollipop(activity);
        } else {
            return new EasyTransitionBuilderPreLollipop();
        }
    }

    private static final String ARG_UNIQUE_ID_TRANSITION = "arg_unique_id_transition";


    /**
     * Zero is the "absent" value, so any non-zero id counts as pending.
     */
    public static boolean hasPendingTransitionAnimation(Activity activity) {
        return activity.getIntent().getIntExtra(ARG_UNIQUE_ID_TRANSITION, 0) != 0;
    }

    public static void removePendingTransitionAnimation(Activity activity) {
        activity.getIntent().putExtra(ARG_UNIQUE_ID_TRANSITION, 0);
    }


    public abstract static class EasyTransitionBuilder {
        /**
         * Names the view as a shared element and registers it for the next started activity
         */
        public abstract EasyTransitionBuilder registerTransition(View view,EasyTransition easyTransition);

        /**
         * Uses {@link android.support.v4.app.ActivityOptionsCompat#makeSceneTransitionAnimation(Activity, Pair[])} to animate the registered views
         */
        public abstract void startActivity(Activity contextActivity,Intent intent);

        /**
         * Uses {@link android.support.v4.app.ActivityOptionsCompat#makeSceneTransitionAnimation(Activity, Pair[])} to animate the registered views
         */
        public abstract void startActivityForResult(Activity contextActivity,int requestCode,Intent intent);

        /**
         * Starts the animation on the specified view when coming from the previous activity
         * @param view : view should have been added to the layout when startTransition is called
         */
        public abstract EasyTransitionBuilder startTransition(View view, EasyTransition easyTransition);

        /**
         * Starts the postponed enter transition
         */
        public abstract void startTransitionImmediately();
    }

    /**
     * Holds its activity weakly, and each method does nothing once that activity has been
     * collected.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static class EasyTransitionBuilderPostLollipop extends EasyTransitionBuilder {

        /**
         * Collects registered views and, at launch, the system bar backgrounds. All of these go
         * into the options bundle.
         */
        final List<Pair<View,String>> pairs = new ArrayList<>();
        final WeakReference<Activity> activityRef;

        public EasyTransitionBuilderPostLollipop(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public EasyTransitionBuilder registerTransition(View view, EasyTransition easyTransition) {
            Activity activity= activityRef.get();
            if (activity!=null) {
                // The sender's hashCode is the id. startActivity writes the same value into the
                // intent so the receiver can rebuild each name.
                int uniqueId = activity.hashCode();
                // This also starts the sender's own postponed enter transition once the view is
                // laid out.
                startTransition(view,easyTransition,uniqueId);
                pairs.add(Pair.create(view,easyTransition.getTransitionName() + uniqueId));
            }
            return this;
        }

        @Override
        public void startActivity(Activity contextActivity,Intent intent) {
            Bundle bundle = getBundleForAnimation(contextActivity);
            // The receiver finds this id under ARG_UNIQUE_ID_TRANSITION in startTransition and in
            // hasPendingTransitionAnimation.
            intent.putExtra(ARG_UNIQUE_ID_TRANSITION, contextActivity.hashCode());
            contextActivity.startActivity(intent, bundle);

        }

        @Override
        public void startActivityForResult(Activity contextActivity,int requestCode,Intent intent) {
            Bundle bundle = getBundleForAnimation(contextActivity);
            intent.putExtra(ARG_UNIQUE_ID_TRANSITION, contextActivity.hashCode());
            contextActivity.startActivityForResult(intent, requestCode, bundle);
        }



        private void setTransitionName(View view, EasyTransition easyTransition,int uniqueId) {
            view.setTransitionName(easyTransition.getTransitionName() + uniqueId);
        }

        @Override
        public EasyTransitionBuilder startTransition(final View view, EasyTransition easyTransition) {
            Activity activity=activityRef.get();
            if (activity!=null) {
                // This is the receiving side. With no id (zero), the view keeps its name and the
                // postponed transition is not started here.
                int uniqueId = activity.getIntent().getIntExtra(ARG_UNIQUE_ID_TRANSITION, 0);
                if (uniqueId != 0) {
                    setTransitionName(view, easyTransition, uniqueId);

                    startAnimationWhenViewIsAvailable(view);
                }
            }
            return this;
        }

        /**
         * Adds the navigation and status bar backgrounds as shared elements
         */
        private Bundle getBundleForAnimation(Activity activity) {
            View decor = activity.getWindow().getDecorView();
            // These views may be absent, for instance when the window draws no bar, hence the null
            // checks. When present, they join as shared elements under the window's standard
            // names.
            View navBar = decor.findViewById(android.R.id.navigationBarBackground);
            View statusBar = decor.findViewById(android.R.id.statusBarBackground);

            if (navBar!=null) pairs.add(Pair.<View, String>create(navBar,Window.NAVIGATION_BAR_BACKGROUND_TRANSITION_NAME));
            if (statusBar!=null) pairs.add(Pair.<View, String>create(statusBar,Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME));
            // The list becomes a raw Pair array, which is what makeSceneTransitionAnimation's
            // varargs take.
            return ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pairs.toArray(new Pair[pairs.size()])).toBundle();
        }

        /**
         * The sender-side variant takes the id directly instead of reading it from the intent.
         */
        private EasyTransitionBuilder startTransition(final View view, EasyTransition easyTransition,int uniqueId) {
            setTransitionName(view, easyTransition,uniqueId);
            startAnimationWhenViewIsAvailable(view);
            return this;
        }


        private void startAnimationWhenViewIsAvailable(final View viewToBeLaid) {
            // A view that is already laid out, such as on returning from another activity, can
            // start the transition right away.
            if (viewToBeLaid.isLaidOut()) { // if it's somehow already laid out (which may happen when coming back from an other activity))
                startTransitionImmediately();
            } else { // wait for the view to be laid out
                viewToBeLaid.getViewTreeObserver()
                        .addOnPreDrawListener(
                                new ViewTreeObserver.OnPreDrawListener() {
                                    @Override
                                    public boolean onPreDraw() {
                                        // The listener removes itself first, so the transition
                                        // starts only on the first pre-draw. Returning true lets
                                        // that frame draw.
                                        viewToBeLaid.getViewTreeObserver().removeOnPreDrawListener(this);
                                        startTransitionImmediately();
                                        return true;
                                    }
                                });
            }
        }

        /**
         * This is public so a caller can resume the postponed transition itself, for example when
         * no shared view was registered.
         */
        @Override
        public void startTransitionImmediately() {
            Activity activity=activityRef.get();
            if (activity!=null) {
                activity.startPostponedEnterTransition();
            }
        }
    }

    /**
     * No extra is added on launch, so the receiving activity's hasPendingTransitionAnimation stays
     * false and it never postpones.
     */
    private static class EasyTransitionBuilderPreLollipop extends EasyTransitionBuilder {

        public EasyTransitionBuilderPreLollipop() {

        }

        @Override
        public EasyTransitionBuilder registerTransition(View view, EasyTransition easyTransition) {
            return this;
        }

        @Override
        public void startActivity(Activity contextActivity, Intent intent) {
            contextActivity.startActivity(intent);
        }

        @Override
        public void startActivityForResult(Activity contextActivity, int requestCode, Intent intent) {
            contextActivity.startActivityForResult(intent, requestCode);
        }

        @Override
        public EasyTransitionBuilder startTransition(View view, EasyTransition easyTransition) {
            return this;
        }


        @Override
        public void startTransitionImmediately() {
        }
    }




}
