package com.dorroro.illuminatitakeover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;

public class HelpTest extends ScreenTest {
    /** Each tap shows the next slide, whose bar is red at the bottom, then at the top, then yellow; the tap after the last opens one main menu. */
    @Test
    public void tutorialGoesThroughFiveSlidesThenOpensTheMenuOnce() throws Exception {
        HelpActivity help = open(new Intent("com.dorroro.illuminatitakeover.HelpActivity"));
        Display display = display(help);
        int[] bars = {Color.RED, Color.RED, Color.RED, Color.YELLOW, Color.YELLOW};
        for (int slide = 0; slide < 5; slide++) {
            await(display, 2);
            Bitmap frame = display.frame;
            // The bar's left edge, half its height in: this host's renderer draws only the edges of a filled rect.
            int y = slide < 2 ? frame.getHeight() - frame.getHeight() / 16 : frame.getHeight() / 16;
            assertEquals("slide " + slide, bars[slide], frame.getPixel(0, y));
            assertNull(next(help));
            help.view.performClick();
        }
        help.view.thread.join(5000);
        assertEquals(MainActivity.class.getName(), next(help));
        assertNull(next(help));
    }
}
