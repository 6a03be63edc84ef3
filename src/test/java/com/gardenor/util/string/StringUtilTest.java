/*
 * Checks string helpers on edge cases: null and empty input, non-ASCII letters, case-sensitive
 * matching, non-overlapping counting and accent removal.
 */
package com.gardenor.util.string;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    @Test
    public void capitalize() {
        assertNull(StringUtil.capitalize(null));
        assertEquals("", StringUtil.capitalize(""));
        assertEquals("É", StringUtil.capitalize("é"));
        // Only the first letter changes; the rest, even "wORLD", keeps its case.
        assertEquals("Hello wORLD", StringUtil.capitalize("hello wORLD"));
    }

    @Test
    public void containsAndCountOccurrence() {
        assertTrue(StringUtil.contains("pixel", 'x'));
        assertFalse(StringUtil.contains("pixel", 'X'));
        assertFalse(StringUtil.contains(null, 'x'));
        // "aaaa" holds "aa" at positions 0, 1 and 2, yet the count is 2: matches do not overlap.
        assertEquals(2, StringUtil.countOccurrence("aaaa", "aa"));
        assertEquals(2, StringUtil.countOccurrence("a-b-c", "-"));
        // An empty pattern counts 0 rather than matching at every position.
        assertEquals(0, StringUtil.countOccurrence("abc", ""));
        assertEquals(0, StringUtil.countOccurrence(null, "a"));
    }

    @Test
    public void deemphasizeRemovesAccents() {
        assertEquals("Ecole eteinte ca", StringUtil.deemphasize("École éteinte ça"));
    }
}
