package com.gardenor.core.application.managers;

import android.app.Application;
import android.net.Uri;

import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EasyAppIndexingManagerTest {

    @Test
    public void viewActionsAreStartedAndEnded() {
        EasyAppIndexingManager manager = EasyAppIndexingManager.get();
        Action level = manager.buildActionView("Level 3", Uri.parse("myapp://play/3"), Uri.parse("https://example.com/play/3"));
        Action home = manager.buildActionView("Home", Uri.parse("myapp://home"), null);

        manager.start(level);
        manager.end(level);
        manager.start(home);
        manager.end(home);

        assertEquals(Arrays.asList(
                "start(ViewAction(Level 3, myapp://play/3, https://example.com/play/3))",
                "end(ViewAction(Level 3, myapp://play/3, https://example.com/play/3))",
                "start(ViewAction(Home, myapp://home))",
                "end(ViewAction(Home, myapp://home))"), FirebaseUserActions.getInstance().getCalls());
    }
}
