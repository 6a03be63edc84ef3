/*
 * Tests the share picker built by EasySharerBuilder, running inside Robolectric. host() starts an
 * activity and registers two fake applications that can receive a plain-text ACTION_SEND. Each
 * test then shows the picker, lets the main looper run, and finds the fragment by its tag. It
 * checks the title and rows, what a row click starts, the event the host receives through onShare,
 * and that the picker is gone afterwards. The last test registers no application and expects a
 * toast, with no picker left open.
 */
package com.gardenor.core.share.views;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gardenor.core.R;
import com.gardenor.core.share.managers.EasySharerManager;
import com.gardenor.core.share.models.EasyShareEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EasySharerDialogTest {

    /**
     * The tag under which the tests expect the picker fragment to be added. shown() looks it up by
     * this tag, so any other tag makes every lookup return null.
     */
    private static final String TAG = "fgttag-easysharerdialog";

    /**
     * A screen sharing a text and told of the chosen application.
     */
    public static class HostActivity extends AppCompatActivity implements EasySharerManager.OnShareListener {
        /**
         * Holds one entry per onShare call, in the order received.
         */
        final List<EasyShareEvent> mEvents = new ArrayList<>();

        @Override
        public void onShare(EasyShareEvent event) {
            mEvents.add(event);
        }
    }

    private static Intent textShare() {
        // Builds a new intent on each call. Registration and sharing then use the same action,
        // type and text, so the registered applications match the intent being shared.
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "My score: 42");
    }

    /**
     * An installed application able to share the intent.
     */
    private static void install(HostActivity activity, Intent intent, String packageName, String label) {
        // Builds a ResolveInfo naming the package, an activity called package + ".ShareActivity",
        // and the label, which is set on both the activity and the ResolveInfo. It then registers
        // this with the shadow package manager, so queries for the intent return it.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".ShareActivity";
        info.activityInfo.nonLocalizedLabel = label;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.nonLocalizedLabel = label;
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private static HostActivity host() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The registration order matters: the test expects Mail at row 0 and Chat at row 1.
        install(activity, textShare(), "com.example.mail", "Mail");
        install(activity, textShare(), "com.example.chat", "Chat");
        return activity;
    }

    private static void idle() {
        // Runs every task already queued on the main looper, such as fragment commits and the work
        // that follows a click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DialogFragment shown(HostActivity activity) {
        // Returns null once the picker has been dismissed, or if it was never added.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG);
    }

    private static String text(View root, int id) {
        // Assumes the id names a TextView inside root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void dialogSendsTheShareToTheChosenApplication() {
        HostActivity activity = host();
        EasySharerBuilder.with(activity, activity.getSupportFragmentManager(), textShare()).show();
        // The picker can only be found after the looper has run the show.
        idle();

        DialogFragment dialog = shown(activity);
        assertTrue(dialog instanceof EasySharerDialog);
        // With no title set, the picker shows "Share with".
        assertEquals("Share with", text(dialog.getView(), R.id.easy_title));
        RecyclerView list = dialog.getView().findViewById(R.id.easy_recycler);
        // One row per application able to share the intent.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Mail", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.easy_txt));
        assertEquals("Chat", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.easy_txt));

        // Clicks the Chat row.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();

        // The started intent targets the chosen package and keeps the shared text.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.chat", sent.getComponent().getPackageName());
        assertEquals("My score: 42", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(1, activity.mEvents.size());
        assertEquals("com.example.chat", activity.mEvents.get(0).getInfos().getPackageName());
        assertEquals(Intent.ACTION_SEND, activity.mEvents.get(0).getSharedIntent().getAction());
        // Choosing an application also closes the picker.
        assertNull("dismissed", shown(activity));
    }

    @Test
    public void bottomSheetShowsItsOwnTitle() {
        HostActivity activity = host();
        // The bottom-sheet style gives a different dialog class, and the custom title replaces the
        // default one.
        EasySharerBuilder.with(activity, activity.getSupportFragmentManager(), textShare())
                .style(EasySharerStyle.BOTTOM_SHEET).title("Send your score").show();
        idle();

        DialogFragment dialog = shown(activity);
        assertTrue(dialog instanceof EasySharerBottomDialog);
        assertEquals("Send your score", text(dialog.getView(), R.id.easy_title));
        RecyclerView list = dialog.getView().findViewById(R.id.easy_recycler);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals("com.example.mail", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertNull(shown(activity));
    }

    @Test
    public void nothingToShareWithClosesTheDialog() {
        // Nothing is installed here, so no application matches the intent.
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        EasySharerBuilder.with(activity, activity.getSupportFragmentManager(), textShare()).show();
        idle();

        // With nothing to choose from, the user is told by a toast and no event is sent.
        assertEquals("No application can share this", ShadowToast.getTextOfLatestToast());
        assertNull(shown(activity));
        assertTrue(activity.mEvents.isEmpty());
    }
}
