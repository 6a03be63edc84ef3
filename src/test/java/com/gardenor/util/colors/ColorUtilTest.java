/*
 * Checks color parsing and derived colors: hex parsing with its rejections, ThemingInfo keeping
 * only the colors that parse, a darkened status bar shade, alpha scaling and web-safe rounding.
 */
package com.gardenor.util.colors;

import android.app.Activity;
import android.graphics.Color;

import com.gardenor.util.view.ThemingUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ColorUtilTest {

    @Test
    public void parseColorReadsColorsAndRejectsTheRest() {
        // Six digits get full alpha 0xFF; eight digits keep their own alpha, here 0x80.
        assertEquals(0xFF112233, ColorUtil.parseColor("#112233"));
        assertEquals(0x80112233, ColorUtil.parseColor("#80112233"));
        for (String bad : new String[]{null, "", "#12", "nocolor"}) {
            try {
                ColorUtil.parseColor(bad);
                fail("no IllegalArgumentException for " + bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void themingInfoKeepsTheColorsThatParse() {
        // Arguments fill off, on, foreground and background in that order; both "bad" and null
        // leave their slot null.
        ThemingUtil.ThemingInfo info = ThemingUtil.ThemingInfo.parse("bad", "#00FF00", null, "#0000FF");
        assertNull(info.getColorOff());
        assertEquals(Integer.valueOf(Color.GREEN), info.getColorOn());
        assertNull(info.getForegroundColor());
        assertEquals(Integer.valueOf(Color.BLUE), info.getBackgroundColor());
    }

    @Test
    public void statusBarIsADarkerShadeOfTheBackground() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ThemingUtil.ThemingInfo info = ThemingUtil.ThemingInfo.parse(null, null, "#80FF6400");
        ThemingUtil.colorStatusBar(activity.getWindow(), info, Color.BLACK);
        // Each channel times 0.81, alpha kept
        assertEquals(Color.argb(0x80, 207, 81, 0), activity.getWindow().getStatusBarColor());
    }

    @Test
    public void alphaAndWebsafeColors() {
        // 0xFF × 0.1 = 25.5 comes out as 0x1A (26); the web-safe color moves each channel to the
        // nearest multiple of 0x33 (0x30 to 0x33, 0x6A to 0x66, 0xB7 to 0xCC) and sets alpha to
        // 0xFF.
        assertEquals(0x1A336699, ColorUtil.adjustAlpha(0xFF336699, 0.1f));
        assertEquals(0xFF3366CC, ColorUtil.getClosestWebsafeColor(0x80306AB7));
    }
}
