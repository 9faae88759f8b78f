package com.dorroro.illuminatitakeover;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

public class MainMenuTest extends ScreenTest {
    /** The start: the launcher that the manifest names opens the menu, which draws its frames. */
    @Test
    public void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity menu = open(launch);
        Display display = display(menu);
        display.await(3);
        MainView v = menu.view;
        assertEquals(v.play.getPixel(5, 5), display.frame.getPixel(5, v.logo.getHeight() + 5));
    }
}
