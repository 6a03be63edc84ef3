/*
 * Robolectric tests of the Localytics feature of TagManager, checked against the calls Localytics
 * recorded as strings. setUp notes how many calls exist already, so each test compares only the
 * calls it made itself.
 */
package com.gardenor.analytics.loca;

import static org.junit.Assert.assertEquals;

import com.gardenor.analytics.TagManager;
import com.localytics.android.Localytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocaFeatureTest {

    private int mCallsBefore;

    @Before
    public void setUp() {
        TagManager.init(RuntimeEnvironment.getApplication(), false);
        mCallsBefore = Localytics.getCalls().size();
    }

    private List<String> newCalls() {
        List<String> calls = Localytics.getCalls();
        return calls.subList(mCallsBefore, calls.size());
    }

    @Test
    public void eventIsTaggedWithCountersAndAttributes() {
        TagManager.loca().event("Level end").incr().attribute("mode", "classic").customerValueIncrease(3).tag();

        // incr() with no name counts under EVENT_OCCURRENCE, and customerValueIncrease(3) becomes
        // the last argument of tagEvent.
        assertEquals(Arrays.asList("tagEvent(Level end, {EVENT_OCCURRENCE=1, mode=classic}, 3)"), newCalls());
    }

    @Test
    public void countersAddUpPerEventNameAndValueIsNeverNegative() {
        TagManager.loca().event("Spin").incr("wins").tag();
        TagManager.loca().event("Spin").incr("wins").incr("wins").customerValueIncrease(-5).tag();
        TagManager.loca().event("Joker").tag();

        // Counters are kept per event name and carry over: the second Spin adds 2 to the earlier
        // 1, giving 3. The value -5 is sent as 0, and an event with no attributes sends null.
        assertEquals(Arrays.asList(
                "tagEvent(Spin, {wins=1}, 0)",
                "tagEvent(Spin, {wins=3}, 0)",
                "tagEvent(Joker, null, 0)"), newCalls());
    }

    @Test
    public void profileAttributesOfKnownTypesAreSet() {
        LocaFeature loca = TagManager.loca();
        loca.setProfileAttribute("coins", 120L);
        loca.setProfileAttribute("lang", "fr");
        loca.setProfileAttribute("levels", new String[]{"1", "2"});
        // An Integer is not a handled type, so "ignored" makes no call, while the Long, String and
        // String[] values do.
        loca.setProfileAttribute("ignored", 7);

        assertEquals(Arrays.asList(
                "setProfileAttribute(coins, 120)",
                "setProfileAttribute(lang, fr)",
                "setProfileAttribute(levels, [1, 2])"), newCalls());
    }

    @Test
    public void tagScreenOpensSessionAndUploadsUnlessAskedNot() {
        TagManager.loca().tagScreen("Home");
        TagManager.loca().tagScreen("Store", false);

        // Each tagScreen opens a session before tagging, and passing false skips the upload that
        // otherwise follows.
        assertEquals(Arrays.asList("openSession()", "tagScreen(Home)", "upload()",
                "openSession()", "tagScreen(Store)"), newCalls());
    }
}
