/*
 * Runs the game loop on its own thread: each pass clears the surface to black and hands the canvas
 * to logic.tick, until running turns false. start begins the music and a fresh Logic, while pause
 * and stop pause the music and join the thread. Touches drag Illuminati or flip Logic's screen
 * flag, and the click that follows a touch ends every drag in progress. end passes the elapsed
 * time to the end screen.
 */
package com.dorroro.illuminatitakeover;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.Random;

public class GameView extends SurfaceView implements Runnable, View.OnTouchListener, View.OnClickListener {

	SurfaceHolder h;
	Thread thread;
	volatile boolean running = false;
	Logic logic = null;
	Random rand = new Random();
	/**
	 * Four yell sounds; one is picked at random whenever a dragged Illuminati is let go in
	 * onClick.
	 */
	MediaPlayer yell[] = new MediaPlayer[4];
	MediaPlayer music;
	long last;

	public GameView(Context context) {
		super(context);
		setOnTouchListener(this);
		this.setOnClickListener(this);
		yell[0] = MediaPlayer.create(this.getContext().getApplicationContext(), R.raw.yell1);
		yell[1] = MediaPlayer.create(this.getContext().getApplicationContext(), R.raw.yell2);
		yell[2] = MediaPlayer.create(this.getContext().getApplicationContext(), R.raw.yell3);
		yell[3] = MediaPlayer.create(this.getContext().getApplicationContext(), R.raw.yell4);
		music = MediaPlayer.create(this.getContext().getApplicationContext(), R.raw.song);
	}

	public void run() {
		// Stamped again each time a new thread starts.
		last = System.currentTimeMillis();
		while (running) {
			h = this.getHolder();

			if (h.getSurface().isValid()) {
				Canvas c = h.lockCanvas();
				c.drawRect(new Rect(0, 0, this.getWidth(), this.getHeight()), new Paint(Color.BLACK));
				logic.tick(c);
				h.unlockCanvasAndPost(c);
			}
		}
	}
	/**
	 * Stops the loop and opens EndActivity with Logic's min and sec, which EndActivity reads from
	 * its extras.
	 */
	public void end()
	{
		running = false;
    	Intent intent = new Intent("com.dorroro.illuminatitakeover.EndActivity");
    	intent.putExtra("min", logic.min);
    	intent.putExtra("sec", logic.sec);
    	this.getContext().startActivity(intent);
	}
	public void start() {
		music.start();
		running = true;
		// Logic is created again on each start, so every new thread begins a fresh game. The last
		// game's players are released first.
		if (logic != null)
			for (Illuminati i : logic.illuminati)
				if (i != null)
					i.werein.release();
		logic = new Logic(this);
		thread = new Thread(this);
		thread.start();
	}

	public void stop() {
		music.pause();
		running = false;
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	public void pause() {
		music.pause();
		running = false;
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	public void onWindowFocusChanged(boolean focus)
	{
		// Scales the shared sprite to a square one eighth of the view width, e.g. 90 by 90 on a
		// 720-pixel view, then calls sizeChanged.
		logic.image = Bitmap.createScaledBitmap(logic.image, this.getWidth() / 8, this.getWidth() / 8, true);
		logic.sizeChanged();
	}
	@Override
	public void onClick(View v) {
		// Before complete, only the used entries are checked; after it, all 100 are.
		if (!logic.complete)
			for (int i = 0; i < logic.used; i++)
			{
				if (logic.illuminati[i].moving)
				{
					logic.illuminati[i].done();
					yell[rand.nextInt(4)].start();
				}
			}
		else
			for (int i = 0; i < 100; i++)
			{
				if (logic.illuminati[i].moving)
				{
					logic.illuminati[i].done();
					yell[rand.nextInt(4)].start();
				}
			}
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean touched = false;
		if (!logic.complete)
			for (int i = 0; i < logic.used; i++)
			{
				// An Illuminati already being dragged follows the finger even when the touch no
				// longer hits it.
				if (logic.illuminati[i].checkCollision((int)event.getX(), (int)event.getY(), logic) || logic.illuminati[i].moving)
				{
					Log.d("S", logic.illuminati[i].x + " " + event.getX());
					touched = true;
					// Start position and time are recorded only on the first touch of a drag,
					// before the sprite jumps to the finger.
					if (!logic.illuminati[i].moving)
					{
						logic.illuminati[i].ox = logic.illuminati[i].x;
						logic.illuminati[i].oy = logic.illuminati[i].y;
						logic.illuminati[i].otime = System.currentTimeMillis();
					}
					// Centres the sprite on the touch point.
					logic.illuminati[i].x = ((int)event.getX() - logic.image.getWidth() / 2);
					logic.illuminati[i].y = ((int)event.getY() - logic.image.getHeight() / 2);
					logic.illuminati[i].moving = true;
				} else
				{
					// When checkSurounding returns true the touch counts as handled, so it cannot
					// switch views.
					if (logic.illuminati[i].checkSurounding((int)event.getX(), (int)event.getY(), logic))
					{
						touched = true;
					}
				}
			}
		else
			for (int i = 0; i < 100; i++)
			{
				if (logic.illuminati[i].checkCollision((int)event.getX(), (int)event.getY(), logic) || logic.illuminati[i].moving)
				{
					touched = true;
					if (!logic.illuminati[i].moving)
					{
						logic.illuminati[i].ox = logic.illuminati[i].x;
						logic.illuminati[i].oy = logic.illuminati[i].y;
						logic.illuminati[i].otime = System.currentTimeMillis();
					}
					logic.illuminati[i].x = ((int)event.getX() - logic.image.getWidth() / 2);
					logic.illuminati[i].y = ((int)event.getY() - logic.image.getHeight() / 2);
					logic.illuminati[i].moving = true;
					
				} else
				{
					if (logic.illuminati[i].checkSurounding((int)event.getX(), (int)event.getY(), logic))
					{
						touched = true;
					}
				}
			}
		// With nothing touched, a tap in the bottom eighth clears screen and a tap in the top
		// eighth sets it; on an 800-pixel view those bands are y > 700 and y < 100.
		if (!touched)
		{
			if (logic.screen)
			{
				if (event.getY() > this.getHeight() - this.getHeight() / 8)
				{
					logic.screen = false;
				}
			} else
			{
				if (event.getY() < this.getHeight() / 8)
				{
					logic.screen = true;
				}
			}
		}
		try {
			// Sleeps 10 ms on the UI thread for each touch event handled.
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Returning false lets the view's own touch handling run, which is what delivers onClick
		// when the finger lifts.
		return false;
	}
}
