// Test-side stand-in for the host's display. Robolectric's SurfaceView holder has no surface, so
// this shadow gives each SurfaceView a holder that behaves as a device's: its surface is valid, it
// hands out one canvas at a time (lockCanvas waits until the previous unlockCanvasAndPost) and it
// paces frames at about 60 a second, the sandbox clock moving 16 ms a frame. Each canvas draws on
// a bitmap of the view's size; the last posted one, and the texts drawn on it, are kept for the
// tests to read.
package com.dorroro.illuminatitakeover;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

@Implements(SurfaceView.class)
public class Display extends ShadowSurfaceView {
    @RealObject
    SurfaceView view;
    /** Held while a canvas is out; a test holds it to keep the drawing thread between frames. */
    private final Semaphore screen = new Semaphore(1, true);
    volatile Bitmap frame;
    volatile List<String> texts = new ArrayList<>();
    volatile int frames;
    private Bitmap drawing;
    private List<String> writing;

    private final Surface surface = new Surface() {
        @Override
        public boolean isValid() {
            return true;
        }
    };

    private final SurfaceHolder holder = new FakeSurfaceHolder() {
        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Canvas lockCanvas() {
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            SystemClock.sleep(16);
            hold();
            drawing = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                    Bitmap.Config.ARGB_8888);
            writing = new ArrayList<>();
            return new Canvas(drawing) {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    writing.add(text);
                    super.drawText(text, x, y, paint);
                }
            };
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            frame = drawing;
            texts = writing;
            frames++;
            release();
        }
    };

    /** Takes the surface, as lockCanvas does; one that a dead thread left locked fails after five seconds. */
    void hold() {
        try {
            if (!screen.tryAcquire(5, TimeUnit.SECONDS))
                throw new IllegalStateException("the surface stays locked");
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    void release() {
        screen.release();
    }

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }
}
