/*
 * Checks a round's rules frame by frame, with no drawing thread and no display, on a 320 x 400
 * canvas that matches the laid-out GameView. Time moves only through SystemClock.sleep on the
 * sandbox clock, so each tick sees an exact elapsed time. The tests call Logic.tick and
 * Illuminati.tick directly, and spawn Illuminati by hand or let Logic spawn them.
 */
package com.dorroro.illuminatitakeover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** The rules of a round, ticked frame by frame on a canvas of the game view's size. */
public class LogicTest extends ScreenTest {
    Logic logic;
    Canvas canvas = new Canvas(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888));
    int size;

    /**
     * Runs before each test: a fresh view and a fresh Logic, so lives, time and the pool start
     * over, and size is set to the sprite's width.
     */
    @Before
    public void round() {
        GameView view = new GameView(Robolectric.buildActivity(Activity.class).get());
        view.layout(0, 0, 320, 400);
        logic = view.logic = new Logic(view);
        size = logic.image.getWidth();
    }

    /** One frame, 16 ms after the last. */
    void tick() {
        SystemClock.sleep(16);
        logic.tick(canvas);
    }

    Illuminati spawn(boolean screen) {
        // Built at x = 320 on the given side, but not added to the logic's pool unless a test
        // stores it there.
        return new Illuminati(320, logic, screen, canvas);
    }

    /** Ticks one Illuminati through a frame as Logic does. */
    void tick(Illuminati one) {
        SystemClock.sleep(16);
        one.tick(canvas, logic);
        logic.lastd = SystemClock.uptimeMillis();
    }

    @Test
    public void theClockCountsSecondsIntoMinutes() {
        // 62 frames are 992 ms, short of a second. The 63rd reaches 1008 ms and makes the clock
        // read 0:01.
        for (int i = 0; i < 62; i++)
            tick();
        assertEquals(0, logic.sec);
        tick();
        assertEquals(1, logic.sec);
        logic.sec = 59;
        // From 0:59, another 63 frames (1008 ms) roll the seconds over into 1:00.
        for (int i = 0; i < 63; i++)
            tick();
        assertEquals(1, logic.min);
        assertEquals(0, logic.sec);
    }

    @Test
    public void spawningSpeedsUpAndThePoolWrapsOntoTheOldest() {
        for (int i = 0; i < 100; i++) {
            // Each 1100 ms tick is longer than any spawn interval, so each of the 100 ticks spawns
            // once.
            SystemClock.sleep(1100);
            logic.tick(canvas);
        }
        // One millisecond off at 20, 30, 45 and 67 spawned.
        assertEquals(1096, logic.rate);
        assertTrue(logic.complete);
        // After 100 spawns the pool index has wrapped back to 0, and complete marks the pool as
        // full.
        assertEquals(0, logic.used);
        Illuminati oldest = logic.illuminati[0];
        SystemClock.sleep(1100);
        // The next spawn replaces slot 0 and releases the old one's player.
        logic.tick(canvas);
        assertNotSame(oldest, logic.illuminati[0]);
        assertEquals(State.END, shadowOf(oldest.werein).getState());
        assertEquals(1, logic.used);
    }

    @Test
    public void eachSideMovesTowardItsBarAndSlowsInsideIt() {
        Illuminati down = spawn(true), up = spawn(false);
        tick(down);
        tick(up);
        // From the edge, one frame moves a spawn size / 7 toward the far side. For example, a 70
        // px sprite moves 10 px.
        assertEquals(size / 7, down.y);
        assertEquals(400 - size / 7, up.y);
        assertFalse(logic.warning);
        // This puts the sprite's bottom 1 px inside the last 50 px. There it moves only size / 23
        // per frame (3 px for 70 px) and raises the warning.
        down.y = 400 - 50 - size + 1;
        tick(down);
        assertEquals(400 - 50 - size + 1 + size / 23, down.y);
        assertTrue(logic.warning);
        down.kill(logic);
        assertFalse(logic.warning);
        up.y = 49;
        tick(up);
        assertEquals(49 - size / 23, up.y);
    }

    @Test
    public void passingTheFarEdgeCostsALifeAndLeavingSidewaysDoesNot() {
        Illuminati down = spawn(true), up = spawn(false), away = spawn(true);
        // Each side loses a life once the sprite has fully passed its far edge: y = 400 going
        // down, y = -size going up.
        down.y = 400;
        tick(down);
        assertTrue(down.dead);
        assertEquals(4, logic.lives);
        up.y = -size;
        tick(up);
        assertTrue(up.dead);
        assertEquals(3, logic.lives);
        // Leaving by the left edge removes the sprite without costing a life.
        away.x = -1;
        tick(away);
        assertTrue(away.dead);
        assertEquals(3, logic.lives);

        // Two through in one frame at the last life still end the round.
        logic.lives = 1;
        // Both are placed in the pool so that one Logic tick handles both; the lives would go
        // below zero, and the round must still end.
        logic.illuminati[0] = down = spawn(true);
        logic.illuminati[1] = up = spawn(false);
        logic.used = 2;
        down.y = 400;
        up.y = -size;
        tick();
        assertEquals(EndActivity.class.getName(), next((Activity) logic.v.getContext()));
    }

    @Test
    public void aTouchHitsInsideTheSpriteAndNearItInATwiceLargerBox() {
        Illuminati one = spawn(true);
        one.x = 100;
        one.y = 100;
        // The point (100, 101) lies on the left edge and is not a hit, so the hit test is strict
        // at the corner.
        assertTrue(one.checkCollision(101, 101, logic));
        assertFalse(one.checkCollision(100, 101, logic));
        assertFalse(one.checkCollision(101 + size, 101, logic));
        // The surrounding box reaches to just under 100 + 2 * size on each axis.
        assertTrue(one.checkSurounding(99 + 2 * size, 99 + 2 * size, logic));
        assertFalse(one.checkSurounding(100 + 2 * size, 101, logic));
        one.kill(logic);
        // A killed sprite is no longer hit by either test.
        assertFalse(one.checkCollision(101, 101, logic));
        assertFalse(one.checkSurounding(101, 101, logic));
    }

    @Test
    public void releaseFlingsByTheDragSpeed() {
        Illuminati one = spawn(true);
        one.done();
        assertFalse("a release without a drag", one.moved);
        // This sets up a drag from (140, 100) to (100, 96), 200 ms long: 40 px left and 4 px up.
        one.ox = 140;
        one.oy = 100;
        one.otime = SystemClock.uptimeMillis();
        one.x = 100;
        one.y = 96;
        one.moving = true;
        SystemClock.sleep(200);
        one.done();
        assertTrue(one.moved);
        assertEquals(2.0, one.speedx, 0);
        assertEquals(1.0, one.speedy, 0);
        tick(one);
        // One tick moves the sprite in the drag's direction, by its speeds: 100 - 2 = 98 and 96 -
        // 1 = 95.
        assertEquals(98, one.x);
        assertEquals(95, one.y);
    }
}
