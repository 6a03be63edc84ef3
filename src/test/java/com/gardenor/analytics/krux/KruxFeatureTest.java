/*
 * Robolectric tests of the Krux feature of TagManager and of KruxFormater. Checks read the calls
 * that KruxEventAggregator recorded as strings, where array and list attributes appear as
 * comma-joined strings.
 */
package com.gardenor.analytics.krux;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.gardenor.analytics.TagManager;
import com.tornerix.androidsdk.aggregator.KruxEventAggregator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KruxFeatureTest {

	@Before
	public void setUp() {
		TagManager.init(RuntimeEnvironment.getApplication(), false);
	}

	private static String lastCall() {
		List<String> calls = KruxEventAggregator.getCalls();
		// Only the last recorded call is checked, so calls made by earlier tests do not matter.
		return calls.get(calls.size() - 1);
	}

	@Test
	public void eventIsFiredWithJoinedValues() {
		TagManager.krux().event("evt1")
				.attribute("ids", new int[]{1, 2, 3})
				.attributeStringArray("names", new ArrayList<>(Arrays.asList("a", "b")))
				.tag();

		assertEquals("fireEvent(evt1, {ids=1,2,3, names=a,b})", lastCall());
	}

	@Test
	public void pageViewIsTrackedWithPageAndUserAttributes() {
		TagManager.krux().screen("app://home")
				.pageAttribute("tags", new String[]{"x", "y"})
				.userAttribute("age", 30)
				.tag();

		// A screen tag becomes trackPageView, with page attributes and user attributes in two
		// separate maps.
		assertEquals("trackPageView(app://home, {tags=x,y}, {age=30})", lastCall());
	}

	@Test
	public void formaterJoinsArraysAndListsAndKeepsScalars() {
		Bundle attrs = new Bundle();
		attrs.putLongArray("l", new long[]{4L, 5L});
		attrs.putDoubleArray("d", new double[]{1.5});
		attrs.putCharArray("c", new char[]{'a', 'b'});
		attrs.putIntArray("empty", new int[0]);
		attrs.putIntegerArrayList("list", new ArrayList<>(Arrays.asList(7, 8)));
		attrs.putInt("n", 9);

		// formatAttributes rewrites the bundle in place, and the second call shows that a null
		// bundle is accepted.
		KruxFormater.formatAttributes(attrs);
		KruxFormater.formatAttributes(null);

		assertEquals("4,5", attrs.getString("l"));
		assertEquals("1.5", attrs.getString("d"));
		assertEquals("a,b", attrs.getString("c"));
		// An empty array becomes an empty string, not a missing key.
		assertEquals("", attrs.getString("empty"));
		assertEquals("7,8", attrs.getString("list"));
		// Scalars are kept as they are, so "n" stays the int 9.
		assertEquals(9, attrs.get("n"));
	}
}
