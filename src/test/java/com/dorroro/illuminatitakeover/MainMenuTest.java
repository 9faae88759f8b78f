/*
 * Tests the main menu, first opened through the package's launch intent. It checks that each
 * button bitmap is drawn stacked under the logo, then taps each button by position. A first play
 * asks once about the tutorial and clears the "firstTime" flag in the "highscore" preferences.
 * Leaderboards and achievements are opened for a result, how to play opens the tutorial, and the
 * last button opens a store listing or its web page. menu() or start() must set the menu field
 * before tap, top or buttons are used.
 */
package com.dorroro.illuminatitakeover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;

import com.google.android.gms.games.Games;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MainMenuTest extends ScreenTest {
    MainActivity menu;

    /** The start: the launcher that the manifest names opens the menu, which draws each button where it is tapped. */
    @Test
    public void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        menu = open(launch);
        Display display = display(menu);
        // Three frames give the menu time to draw all of its buttons before the pixels are read.
        await(display, 3);
        Bitmap[] buttons = buttons();
        for (int i = 0; i < buttons.length; i++)
            assertEquals(buttons[i].getPixel(5, 5), display.frame.getPixel(5, top(i) + 5));
    }

    Bitmap[] buttons() {
        MainView v = menu.view;
        return new Bitmap[] {v.play, v.leaderboard, v.achievement, v.howto, v.antiverse};
    }

    /** The top of the index-th button, stacked under the logo. */
    int top(int index) {
        // For example, with a 200 px logo and 80 px buttons, index 2 starts at 200 + 80 + 80 =
        // 360.
        int y = menu.view.logo.getHeight();
        for (int i = 0; i < index; i++)
            y += buttons()[i].getHeight();
        return y;
    }

    /** Taps the middle of the index-th button. */
    void tap(int index) {
        Bitmap button = buttons()[index];
        touch(menu.view, MotionEvent.ACTION_DOWN, button.getWidth() / 2f, top(index) + button.getHeight() / 2f);
        // Idling the main looper runs work that the tap posted there, such as showing a dialog or
        // starting an activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    MainActivity menu() throws Exception {
        return menu = open(new Intent("com.dorroro.illuminatitakeover.MainActivity"));
    }

    boolean firstTime() {
        // The flag defaults to true, so an app that never stored it counts as a first run.
        return app.getSharedPreferences("highscore", Context.MODE_PRIVATE).getBoolean("firstTime", true);
    }

    @Test
    public void playAsksAboutTheTutorialOnceAndYesOpensIt() throws Exception {
        menu();
        tap(0);
        // A second tap before answering must not show another dialog or start anything.
        tap(0);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Would you like to do the tutorial?", shadowOf(dialog).getTitle().toString());
        assertNull(next(menu));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HelpActivity.class.getName(), next(menu));
        assertFalse(firstTime());
        // With the flag cleared, play goes straight to the game, and the shown-dialogs count stays
        // at the first dialog.
        tap(0);
        assertEquals(GameActivity.class.getName(), next(menu));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void playAnsweredNoOpensTheGame() throws Exception {
        menu();
        tap(0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GameActivity.class.getName(), next(menu));
        assertFalse(firstTime());
    }

    /** What the menu opens for a result when the index-th button is tapped. */
    ShadowActivity.IntentForResult openedForResult(int index) throws Exception {
        menu();
        tap(index);
        // Only starts made for a result are read here; both buttons use request code 1.
        return shadowOf(menu).getNextStartedActivityForResult();
    }

    @Test
    public void leaderboardsOpensTheTimeBoard() throws Exception {
        ShadowActivity.IntentForResult opened = openedForResult(1);
        assertEquals(Games.Leaderboards.ACTION, opened.intent.getAction());
        assertEquals(app.getString(R.string.leaderboard_time), opened.intent.getStringExtra("id"));
        assertEquals(1, opened.requestCode);
    }

    @Test
    public void achievementsOpensTheAchievements() throws Exception {
        ShadowActivity.IntentForResult opened = openedForResult(2);
        assertEquals(Games.Achievements.ACTION, opened.intent.getAction());
        assertEquals(1, opened.requestCode);
    }

    @Test
    public void howToPlayOpensTheTutorial() throws Exception {
        menu();
        tap(3);
        assertEquals(HelpActivity.class.getName(), next(menu));
    }

    @Test
    public void antiverseOpensTheStoreOrElseItsWebPage() throws Exception {
        menu();
        // With activity checking on, a start that no activity resolves fails instead of being
        // recorded.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.dorroro.antiverse"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, handler("browser"));
        // Only the web intent resolves at this point, so the tap falls back to the web page.
        tap(4);
        assertEquals(web.getData(), shadowOf(menu).getNextStartedActivity().getData());
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dorroro.antiverse"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, handler("store"));
        // Once the store intent resolves too, the same tap opens the store listing instead.
        tap(4);
        assertEquals(store.getData(), shadowOf(menu).getNextStartedActivity().getData());
    }

    static ResolveInfo handler(String name) {
        // The name is used both as the package and as the activity name, which is enough for the
        // intent to resolve.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = name;
        info.activityInfo.name = name;
        return info;
    }
}
