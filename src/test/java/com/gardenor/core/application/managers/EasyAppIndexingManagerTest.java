/*
 * Checks that the view action from EasyAppIndexingManager always carries the app URI and carries
 * the web URL only when one is passed.
 */
package com.gardenor.core.application.managers;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EasyAppIndexingManagerTest {

    @Test
    public void viewActionCarriesTheWebUrlOnlyWhenGiven() {
        EasyAppIndexingManager manager = EasyAppIndexingManager.get();
        String withWeb = manager.buildActionView("Level 3", Uri.parse("myapp://play/3"), Uri.parse("https://example.com/play/3")).toString();
        // A null web URL builds an action with only the app URI.
        String appOnly = manager.buildActionView("Home", Uri.parse("myapp://home"), null).toString();

        assertTrue(withWeb.contains("myapp://play/3"));
        assertTrue(withWeb.contains("https://example.com/play/3"));
        assertTrue(appOnly.contains("myapp://home"));
        // With no web URL, no https address appears anywhere in the action's text.
        assertFalse(appOnly.contains("https://"));
    }
}
