/*
 * Tests the end screen, which EndActivity opens with the round's "min" and "sec" extras. Each test
 * checks one of four things: the texts it draws, the best time kept in the "highscore"
 * preferences, the score sent to the time leaderboard, and the unlocked time achievements. Tests
 * that open the full activity wait for posted frames. rules() builds an EndView on a bare activity
 * and calls set then run directly, so the rules run with no surface and no drawing thread. Each
 * EndView has its own client, and the test reads what was sent from the Games intents built on
 * that client.
 */
package com.dorroro.illuminatitakeover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.google.android.gms.games.Games;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class EndTest extends ScreenTest {
    SharedPreferences highscore() {
        return app.getSharedPreferences("highscore", Context.MODE_PRIVATE);
    }

    /**
     * Stores a best time as separate minute and second ints, as the tests read them back; commit
     * writes it before the screen opens.
     */
    void best(int min, int sec) {
        highscore().edit().putInt("min", min).putInt("sec", sec).commit();
    }

    EndActivity end(int min, int sec) throws Exception {
        return open(new Intent("com.dorroro.illuminatitakeover.EndActivity").putExtra("min", min).putExtra("sec", sec));
    }

    /** The end screen's rules without its screen: what run() keeps and sends before it draws. */
    EndView rules(int min, int sec) {
        EndView view = new EndView(Robolectric.buildActivity(Activity.class).get());
        view.set(min, sec);
        view.run();
        return view;
    }

    static List<String> unlocked(EndView view) {
        // The achievements intent built on the view's client carries the unlocked ids in its
        // "unlocked" extra, in unlock order.
        return Games.Achievements.getAchievementsIntent(view.client).getStringArrayListExtra("unlocked");
    }

    static Long score(EndView view) {
        // The leaderboard intent carries the submitted score in milliseconds, or no "score" extra
        // (null) when nothing was sent.
        return (Long) Games.Leaderboards.getLeaderboardIntent(view.client, view.getResources().getString(R.string.leaderboard_time)).getExtras().get("score");
    }

    @Test
    public void resultShowsTheTimeAndTheBest() throws Exception {
        best(1, 15);
        Display display = display(end(0, 5));
        // One posted frame is enough, because the display keeps the texts of the last posted
        // canvas in drawing order.
        await(display, 1);
        assertEquals(List.of("You Lasted 0:05", "Highscore is 1:15"), display.texts);
    }

    @Test
    public void aBetterTimeIsKeptAndSentToTheLeaderboard() throws Exception {
        best(1, 15);
        EndActivity end = end(1, 20);
        assertEquals(1, highscore().getInt("min", 0));
        assertEquals(20, highscore().getInt("sec", 0));
        // A time of 1:20 is sent as (1 * 60 + 20) * 1000 = 80 000 ms.
        assertEquals(Long.valueOf(80_000), score(end.view));
    }

    @Test
    public void onlyABetterTimeIsKeptAndOnlyTheBestIsSent() {
        best(1, 15);
        // Against a best of 1:15, neither 1:10 nor 0:50 is sent, and neither overwrites the stored
        // seconds.
        assertNull(score(rules(1, 10)));
        assertNull(score(rules(0, 50)));
        assertEquals(15, highscore().getInt("sec", 0));
        // A tie with the best is still sent: 1:15 becomes 75 000 ms.
        assertEquals(Long.valueOf(75_000), score(rules(1, 15)));
        rules(2, 5);
        assertEquals(2, highscore().getInt("min", 0));
        assertEquals(5, highscore().getInt("sec", 0));
    }

    @Test
    public void twoMinutesUnlockEveryTimeAchievement() throws Exception {
        EndActivity end = end(2, 0);
        assertEquals(List.of(app.getString(R.string.achievement_i_survived), app.getString(R.string.achievement_great),
                app.getString(R.string.achievement_insane), app.getString(R.string.achievement_impossible)),
                unlocked(end.view));
    }

    @Test
    public void eachTimeAchievementHasItsThreshold() {
        String survived = app.getString(R.string.achievement_i_survived), great = app.getString(R.string.achievement_great);
        assertEquals(List.of(), unlocked(rules(0, 29)));
        assertEquals(List.of(survived), unlocked(rules(0, 30)));
        // From this case on, 0:30 and 1:29 bound the first two thresholds and 1:30 adds the third;
        // only the fourth needs the 2:00 of the test above.
        assertEquals(List.of(survived, great), unlocked(rules(1, 29)));
        assertEquals(List.of(survived, great, app.getString(R.string.achievement_insane)), unlocked(rules(1, 30)));
    }

    void tap(EndActivity end, int button) {
        EndView view = end.view;
        // The buttons are stacked below about two and a half text lines. For example, with a text
        // size of 40 the menu button starts at y = 100, so the touch lands at (5, 105), and play
        // again lands one menu bitmap height lower.
        float y = view.text.getTextSize() * 2.5f + (button == 0 ? 0 : view.menu.getHeight());
        touch(view, MotionEvent.ACTION_DOWN, 5, y + 5);
    }

    @Test
    public void menuAndPlayAgain() throws Exception {
        EndActivity end = end(0, 5);
        tap(end, 0);
        assertEquals(MainActivity.class.getName(), next(end));
        tap(end, 1);
        assertEquals(GameActivity.class.getName(), next(end));
    }

    @Test
    public void aRecreatedEndScreenKeepsTheTime() throws Exception {
        end(1, 20);
        // After recreate the controller holds the new activity, so the display is looked up again
        // rather than reused. Two frames give the new drawing thread time to post its first full
        // frame.
        opened.get(0).recreate();
        Display display = display((Activity) opened.get(0).get());
        await(display, 2);
        assertEquals("You Lasted 1:20", display.texts.get(0));
    }
}
