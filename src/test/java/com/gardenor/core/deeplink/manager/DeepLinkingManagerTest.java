/*
 * Registers an app resolver on the DeepLinkingManager and checks that the resolver read back from
 * it opens its own links and refuses others. The resolver starts an activity for "myapp" URIs and
 * throws DeepLinkingException carrying the URI for any other scheme. The registration is cleared
 * in finally, so later tests that get the same manager see no resolver left behind.
 */
package com.gardenor.core.deeplink.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.gardenor.core.deeplink.exceptions.DeepLinkingException;
import com.gardenor.core.deeplink.interfaces.IDeepLinkingResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeepLinkingManagerTest {

    /**
     * An app's resolver: opens its own "myapp" links, refuses any other.
     */
    private static final IDeepLinkingResolver RESOLVER = new IDeepLinkingResolver() {
        @Override
        public void openFromUri(Context context, Uri uri) throws DeepLinkingException {
            if (!"myapp".equals(uri.getScheme())) {
                throw new DeepLinkingException(uri, "Unknown deep link");
            }
            // The context here is the Application, and Android requires FLAG_ACTIVITY_NEW_TASK
            // when starting an activity from a non-activity context.
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri, context, Activity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    };

    @Test
    public void registeredResolverOpensItsLinksAndRefusesUnknownOnes() throws DeepLinkingException {
        Application app = RuntimeEnvironment.getApplication();
        DeepLinkingManager manager = DeepLinkingManager.get();
        manager.setDeepLinkingResolver(RESOLVER);

        manager.getDeepLinkingResolver().openFromUri(app, Uri.parse("myapp://play"));
        // The shadow application records started intents; the intent's data string must equal the
        // link that was opened.
        assertEquals("myapp://play", shadowOf(app).getNextStartedActivity().getDataString());

        Uri unknown = Uri.parse("https://example.com/page");
        try {
            manager.getDeepLinkingResolver().openFromUri(app, unknown);
            fail();
        } catch (DeepLinkingException e) {
            // The exception keeps the very Uri instance that was passed in.
            assertSame(unknown, e.getUri());
        } finally {
            manager.setDeepLinkingResolver(null);
        }
    }
}
