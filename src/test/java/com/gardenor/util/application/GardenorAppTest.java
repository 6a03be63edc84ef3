/*
 * Checks the listing of apps seen by the test application: exactly one record with its name,
 * package and a loadable icon, and a lookup by package name that returns that record.
 */
package com.gardenor.util.application;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class GardenorAppTest {

    @Test
    public void listingReadsTheAllAppsRecords() {
        Context context = RuntimeEnvironment.getApplication();
        List<GardenorApp> apps = GardenorApp.Listing.getGardenorApps(context);
        assertEquals(1, apps.size());
        GardenorApp app = apps.get(0);
        assertEquals("Pixels Challenge", app.getName());
        assertEquals("com.lanrevio.pixelschallenge", app.getPackageName());
        assertNotNull(app.getIcon(context));

        assertEquals("Pixels Challenge", GardenorApp.Listing.getGardenorApp(context, "com.lanrevio.pixelschallenge").getName());
        // A package that is not listed gives null instead of an exception.
        assertNull(GardenorApp.Listing.getGardenorApp(context, "com.example.unknown"));
    }
}
