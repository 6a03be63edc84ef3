/*
 * Robolectric tests of the GA feature of TagManager. Each builder chain ends in tag(), and the
 * test reads the hits that the tracker for that id received, as maps from hit parameter keys to
 * values. setUp registers tracker "UA-1", and in these tests TagManager.ga() without an id sends
 * to it.
 */
package com.gardenor.analytics.ga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.os.Parcel;

import com.gardenor.analytics.TagManager;
import com.gardenor.analytics.ga.event.GAEventTag;
import com.google.android.gms.analytics.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GAFeatureTest {

  private Tracker mTracker;

  @Before
  public void setUp() {
    TagManager.init(RuntimeEnvironment.getApplication(), false).addGATrackerId("UA-1");
    mTracker = TagManager.get().getTracker("UA-1");
  }

  private Map<String, String> onlyHit() {
    // Exactly one hit is required, so a tag sent twice or not at all fails here.
    assertEquals(1, mTracker.getHits().size());
    return mTracker.getHits().get(0);
  }

  @Test
  public void eventReachesTrackerAsOneHit() {
    TagManager.ga().event(Category.UX, "click").label("home").customDimens(2, "fr").tag();

    Map<String, String> hit = onlyHit();
    assertEquals("event", hit.get("&t"));
    assertEquals("UX", hit.get("&ec"));
    assertEquals("click", hit.get("&ea"));
    assertEquals("home", hit.get("&el"));
    // customDimens(2, "fr") lands under "&cd2", with the index built into the key name.
    assertEquals("fr", hit.get("&cd2"));
  }

  @Test
  public void screenReachesTrackerAsOneHit() {
    TagManager.ga().screen("Home").customDimens(1, "classic").tag();

    Map<String, String> hit = onlyHit();
    assertEquals("screenview", hit.get("&t"));
    // The screen name goes under "&cd", and customDimens(1, ...) goes under "&cd1".
    assertEquals("Home", hit.get("&cd"));
    assertEquals("classic", hit.get("&cd1"));
  }

  @Test
  public void timingReachesTrackerAsOneHit() {
    TagManager.ga("UA-1").timing("Load", "grid", 120).label("classic").tag();

    Map<String, String> hit = onlyHit();
    assertEquals("timing", hit.get("&t"));
    assertEquals("Load", hit.get("&utc"));
    assertEquals("grid", hit.get("&utv"));
    assertEquals("120", hit.get("&utt"));
    assertEquals("classic", hit.get("&utl"));
  }

  @Test
  public void emptyLabelAndNonPositiveValueAreLeftOffTheHit() {
    // An empty label and a value of 0 are both left off rather than sent.
    TagManager.ga().event("Store", "open").label("").value(0).tag();

    Map<String, String> hit = onlyHit();
    assertFalse(hit.containsKey("&el"));
    assertFalse(hit.containsKey("&ev"));
  }

  @Test
  public void tagWrittenToAParcelStillGoesToItsOwnTracker() {
    TagManager.get().addGATrackerId("UA-2");
    GAEventTag tag = TagManager.ga("UA-2").event(Category.UX, "click").build();
    Parcel parcel = Parcel.obtain();
    tag.writeToParcel(parcel, 0);
    // Rewinding to 0 lets createFromParcel read from the start of what was written.
    parcel.setDataPosition(0);

    GAEventTag.CREATOR.createFromParcel(parcel).tag();
    parcel.recycle();
    // The tracker id survives the parcel round trip: the hit lands on UA-2, and UA-1 gets none.
    assertEquals(1, TagManager.get().getTracker("UA-2").getHits().size());
    assertEquals(0, mTracker.getHits().size());
  }

  @Test
  public void trackerIdNeverAddedFails() {
    try {
      TagManager.ga("UA-unknown").event(Category.AD, "shown").tag();
      fail();
    } catch (IllegalArgumentException e) {
      // tag() on an id never added throws IllegalArgumentException with this message, and no hit
      // reaches UA-1.
      assertEquals("No tracker exists with the specified tracker id", e.getMessage());
    }
    assertEquals(0, mTracker.getHits().size());
  }
}
