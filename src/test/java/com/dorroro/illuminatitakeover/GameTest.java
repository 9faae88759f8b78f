/*
 * Plays real rounds of GameActivity, with its drawing thread running on the test display. The test
 * thread polls the logic's fields until a state arrives and counts posted frames to let the game
 * move. To make several reads or touches land between two frames, it brackets them with
 * display.hold() and release(), which take and return the same permit lockCanvas needs. play()
 * must run first: it fills the four fields, which the helpers and tests share.
 */
package com.dorroro.illuminatitakeover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;

import com.google.android.gms.games.Games;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.util.Arrays;
import java.util.List;

public class GameTest extends ScreenTest {
    GameActivity game;
    GameView view;
    Logic logic;
    Display display;

    void play() throws Exception {
        game = open(new Intent("com.dorroro.illuminatitakeover.GameActivity"));
        view = game.v;
        logic = view.logic;
        display = display(game);
    }

    /** Waits until the first Illuminati spawns and moves some frames from its edge. */
    Illuminati first() throws Exception {
        // A spawn starts at its side's edge; the ten frames move it far enough in for a touch on
        // it to be unambiguous.
        until("a spawn", () -> logic.used == 1);
        await(display, 10);
        return logic.illuminati[0];
    }

    /** Drags the Illuminati from its middle to (x, y) and lets go a few frames later: the click flings it. */
    void fling(Illuminati one, float x, float y) throws Exception {
        // Touches aim at the sprite's middle, half its width in from its top-left corner.
        int half = logic.image.getWidth() / 2;
        // The down and the move share one pause between frames, so no frame sees a half-started
        // drag.
        display.hold();
        touch(view, MotionEvent.ACTION_DOWN, one.x + half, one.y + half);
        touch(view, MotionEvent.ACTION_MOVE, x, y);
        display.release();
        // Three frames pass between the move and the up, so the drag has a duration to measure a
        // speed from.
        await(display, 3);
        display.hold();
        touch(view, MotionEvent.ACTION_UP, x, y);
        // Idling the main looper runs whatever the release posted there before the thread draws
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        display.release();
    }

    /** A point of the bar's left edge, half the bar's height in: this host's renderer draws only the edges of a filled rect. */
    int bar(boolean screen) {
        int h = view.getHeight();
        // For example, with a height of 800 this is y = 750 on the screen side and y = 50 on the
        // other.
        return screen ? h - h / 16 : h / 16;
    }

    List<String> unlocked() {
        return Games.Achievements.getAchievementsIntent(logic.client).getStringArrayListExtra("unlocked");
    }

    @Test
    public void playARound() throws Exception {
        play();
        assertEquals(State.STARTED, shadowOf(view.music).getState());
        until("a second on the clock", () -> display.texts.contains("0:1"));
        assertTrue(display.texts.contains("Lives: 5"));
        until("a spawn", () -> logic.used == 1);
        // Holding the display freezes the thread, so last is read before the next frame can spawn
        // again.
        display.hold();
        long spawned = logic.last;
        display.release();
        until("two spawns", () -> logic.used == 2);
        long next = logic.last - spawned;
        // Spawns are expected about 1100 ms apart; the frames are paced by 16 ms sleeps, so the
        // slack reaches 1150.
        assertTrue("spawned " + next + " ms apart", next >= 1100 && next < 1150);
        Illuminati one = logic.illuminati[1];
        int y = one.y;
        await(display, 2);
        // An Illuminati on the screen side moves down (y grows); the other side moves up.
        assertTrue(one.screen ? one.y > y : one.y < y);

        // Leaving and coming back: the music plays again, and the last game's players are released.
        shadowOf(view.music).setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
        // The full lifecycle round trip goes through pause and stop and back to resume, on the
        // same controller.
        opened.get(0).pause().stop().restart().start().resume();
        assertEquals(State.STARTED, shadowOf(view.music).getState());
        // The player of an Illuminati from before the round trip has been released to the END
        // state.
        assertEquals(State.END, shadowOf(one.werein).getState());
    }

    @Test
    public void flingOneAway() throws Exception {
        play();
        Illuminati one = first();
        int half = logic.image.getWidth() / 2;
        // Dragging 30 px to the left of the sprite's middle flings it left. It leaves by the side
        // edge, so all five lives remain.
        fling(one, one.x + half - 30, one.y + half);
        assertTrue(Arrays.stream(view.yell).anyMatch(p -> shadowOf(p).getState() == State.STARTED));
        until("flung off the screen", () -> one.dead);
        assertTrue(one.x < 0);
        assertEquals(5, logic.lives);
    }

    @Test
    public void switchViews() throws Exception {
        play();
        int h = view.getHeight();
        // Touches on the left edge switch views: mid-height and top select one view, the bottom
        // selects the other.
        touch(view, MotionEvent.ACTION_DOWN, 5, h / 2);
        assertTrue(logic.screen);
        touch(view, MotionEvent.ACTION_DOWN, 5, h - 5);
        assertFalse(logic.screen);
        await(display, 2);
        // With the other view selected, the bar is drawn at the top edge, in red while nothing is
        // near it.
        assertEquals(Color.RED, display.frame.getPixel(0, bar(false)));
        touch(view, MotionEvent.ACTION_DOWN, 5, 5);
        assertTrue(logic.screen);

        Illuminati one = first();
        display.hold();
        // Under a held display, a touch makes sure the first Illuminati is on the view that is not
        // shown.
        if (one.screen)
            touch(view, MotionEvent.ACTION_DOWN, 5, h - 5);
        assertFalse(one.screen == logic.screen);
        int y = one.y;
        display.release();
        await(display, 2);
        assertTrue("a hidden one moves on", one.screen ? one.y > y : one.y < y);

        until("one in a bar zone", () -> logic.warning);
        await(display, 2);
        // The warning turns the bar on the current view's side yellow.
        assertEquals(Color.YELLOW, display.frame.getPixel(0, bar(logic.screen)));
    }

    @Test
    public void loseALifeAndTheLastOneEndsTheRound() throws Exception {
        play();
        until("a life lost", () -> logic.lives == 4);
        Illuminati passed = logic.illuminati[0];
        assertTrue(passed.dead);
        assertEquals(State.STARTED, shadowOf(passed.werein).getState());
        assertTrue("only a flung one connects", unlocked().isEmpty());

        display.hold();
        // The write happens between frames, so the next frame sees one life left before anything
        // else changes it.
        logic.lives = 1;
        display.release();
        // Losing the last life ends the drawing thread. The join waits up to 20 s, long enough for
        // another Illuminati to pass.
        view.thread.join(20_000);
        Intent end = shadowOf(game).getNextStartedActivity();
        assertEquals(EndActivity.class.getName(), resolve(end));
        assertEquals(logic.min, end.getIntExtra("min", -1));
        assertEquals(logic.sec, end.getIntExtra("sec", -1));
        // The end screen is started exactly once.
        assertNull(next(game));

        // Destroying removes the controller from opened, so close() does not tear it down a second
        // time. The music, every yell and the passed one's player all end.
        opened.remove(0).pause().stop().destroy();
        assertEquals(State.END, shadowOf(view.music).getState());
        assertTrue(Arrays.stream(view.yell).allMatch(p -> shadowOf(p).getState() == State.END));
        assertEquals(State.END, shadowOf(passed.werein).getState());
    }

    @Test
    public void oneFlungIntoTheBarCostsALifeAndUnlocksIQuit() throws Exception {
        play();
        Illuminati one = first();
        // The fling ends on the bar row of the Illuminati's own side, which costs a life like
        // passing through does.
        fling(one, one.x + logic.image.getWidth() / 2, bar(one.screen));
        until("a life lost", () -> logic.lives == 4);
        assertTrue(one.dead);
        assertEquals(List.of(app.getString(R.string.achievement_i_quit)), unlocked());
    }
}
