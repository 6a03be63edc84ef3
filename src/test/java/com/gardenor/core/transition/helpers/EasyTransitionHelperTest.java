/*
 * Drives a shared-element transition between two instances of one small activity: the builder
 * registers a view on the source and starts the next activity with options, then the started
 * activity reports a pending transition and runs it on its own view. The transition name joins the
 * given key with the source activity's hash code, so both ends must build it the same way. Saving
 * the started activity's state clears its pending flag.
 */
package com.gardenor.core.transition.helpers;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.gardenor.core.base.activities.EasyBaseActivity;
import com.gardenor.core.transition.models.EasyTransition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EasyTransitionHelperTest {

    /**
     * Minimal EasyBaseActivity whose only content is a 100 by 100 view inside a frame, the element
     * shared by both ends.
     */
    public static class PictureActivity extends EasyBaseActivity {
        View mPicture;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            mPicture = new View(this);
            content.addView(mPicture, 100, 100);
            setContentView(content);
        }
    }

    @Test
    public void sharedPictureTransitionsToTheNextActivity() {
        PictureActivity from = Robolectric.buildActivity(PictureActivity.class).setup().get();
        EasyTransition picture = new EasyTransition("picture");

        EasyTransitionHelper.getBuilder(from)
                .registerTransition(from.mPicture, picture)
                .startActivity(from, new Intent(from, PictureActivity.class));

        // The shadow hands back the intent and options bundle of the start; non-null options show
        // the start carried transition data.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull(started.options);
        // With key "picture" the name is "picture" followed by the source's hashCode, so two
        // sources using the same key get distinct names.
        assertEquals("picture" + from.hashCode(), from.mPicture.getTransitionName());

        // The started activity waits for its picture, named the same, then runs the transition
        ActivityController<PictureActivity> controller = Robolectric.buildActivity(PictureActivity.class, started.intent).setup();
        PictureActivity to = controller.get();
        assertTrue(EasyTransitionHelper.hasPendingTransitionAnimation(to));
        assertNotNull(to.getWindow().getSharedElementEnterTransition());
        EasyTransitionHelper.getBuilder(to).startTransition(to.mPicture, picture);
        assertEquals(from.mPicture.getTransitionName(), to.mPicture.getTransitionName());

        // Once its state is saved, coming back does not wait for a transition again
        controller.saveInstanceState(new Bundle());
        assertFalse(EasyTransitionHelper.hasPendingTransitionAnimation(to));
    }
}
