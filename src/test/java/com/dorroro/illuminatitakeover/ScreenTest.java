package com.dorroro.illuminatitakeover;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Opens the game's screens as the manifest wires them, on the test-side display. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    final Application app = RuntimeEnvironment.getApplication();
    final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void decoder() {
        // The host's decoder: every sound of the game plays for half a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @After
    public void close() {
        for (ActivityController<?> c : opened)
            c.pause().stop().destroy();
    }

    /** Opens the activity that the manifest resolves the intent to, and gives it focus after its first frame. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T open(Intent intent) throws Exception {
        ActivityController<T> c = Robolectric.buildActivity(
                (Class<T>) Class.forName(resolve(intent)), intent).setup();
        opened.add(c);
        await(display(c.get()), 1);
        c.windowFocusChanged(true);
        return c.get();
    }

    /** The activity that the manifest resolves the intent to. */
    String resolve(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("nothing resolves " + intent, info);
        return info.activityInfo.name;
    }

    /** The activity that the next Intent started from a resolves to, or null when a started none. */
    String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : resolve(i);
    }

    /** Waits until the condition holds, twenty seconds at most. */
    static void until(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > 20_000)
                throw new AssertionError("never: " + what);
            Thread.sleep(1);
        }
    }

    /** Waits until the display posts n more frames. */
    static void await(Display display, int n) throws InterruptedException {
        int frames = display.frames + n;
        until(frames + " frames", () -> display.frames >= frames);
    }

    static SurfaceView view(Activity activity) {
        View v = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (v instanceof ViewGroup)
            v = ((ViewGroup) v).getChildAt(1);
        return (SurfaceView) v;
    }

    static Display display(Activity activity) {
        return Shadow.extract(view(activity));
    }

    static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
