/*
 * Plays a five-slide tutorial on a drawing thread: each pass clears to black, draws the slide
 * chosen by slide, overlays "Tap to continue" and posts the frame. Each click moves on one slide,
 * and once slide reaches 5 the loop ends and the main menu opens. onWindowFocusChanged sizes the
 * logo and text from the view's size, so frames drawn before the first focus change use the logo
 * at its decoded size and the paint's initial text size.
 */
package com.dorroro.illuminatitakeover;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class HelpView extends SurfaceView implements Runnable, View.OnClickListener {

	public HelpView(Context context) {
		super(context);
		h = this.getHolder();
		illuminati = BitmapFactory.decodeResource(this.getResources(), R.drawable.logo2);
		paint = new Paint();
		paint.setColor(Color.RED);
		black = new Paint();
		black.setColor(Color.BLACK);
		text = new Paint();
		text.setColor(Color.WHITE);
		this.setOnClickListener(this);
	}
	volatile boolean running = false;
	Thread thread;
	SurfaceHolder h = null;
	/**
	 * Index of the slide to draw; only onClick changes it.
	 */
	int slide = 0;
	Bitmap illuminati = null;
	Paint paint = null;
	Paint black = null;
	Paint text = null;
	public void run() {
		while (running) {
			h = this.getHolder();
			if (h.getSurface().isValid()) {
				Canvas c = h.lockCanvas();
				c.drawRect(0, 0, this.getWidth(), this.getHeight(), black);
				if (slide == 0)
				{
					c.drawBitmap(illuminati, this.getWidth()/2, this.getHeight()/2, null);
					//recs
					c.drawRect(0, this.getHeight() - this.getHeight() / 8, this.getWidth(), this.getHeight(), paint);
					//text
					c.drawText("Flick the Illuminati away", 0, this.getHeight()/ 4, text);
				}
				if (slide == 1)
				{
					c.drawBitmap(illuminati, this.getWidth()/2, this.getHeight()/ 4 * 3, null);
					//recs
					c.drawRect(0, this.getHeight() - this.getHeight() / 8, this.getWidth(), this.getHeight(), paint);
					//text
					c.drawText("Tap here to switch views", 0, this.getHeight() - this.getHeight() / 8 + text.getTextSize(), text);
				}
				if (slide == 2)
				{
					c.drawBitmap(illuminati, this.getWidth()/2, this.getHeight() / 4 * 3, null);
					//recs
					c.drawRect(0, 0, this.getWidth(), this.getHeight() / 8, paint);
					//text
					c.drawText("Keep checking to see if any Illuminati are coming", 0, this.getHeight() - this.getHeight() / 8 + text.getTextSize(), text);
				}
				if (slide == 3)
				{
					// paint stays yellow from here on; slides 0 to 2 were drawn with it red.
					paint.setColor(Color.YELLOW);
					c.drawRect(0, 0, this.getWidth(), this.getHeight() / 8, paint);
					c.drawBitmap(illuminati, this.getWidth()/2, this.getHeight()/ 16, null);
					//text
					c.drawText("When this is yellow there is an Illuminati", 0, this.getHeight() - this.getHeight() / 8 + text.getTextSize(), text);
				}
				if (slide == 4)
				{
					paint.setColor(Color.YELLOW);
					c.drawRect(0, 0, this.getWidth(), this.getHeight() / 8, paint);
					//text
					c.drawText("This will warn you when an Illuminati is in the other view", 0, this.getHeight() - this.getHeight() / 8 + text.getTextSize(), text);
				}
				// The current frame is still finished and posted, and the loop then exits without
				// drawing again.
				if (slide >= 5)
				{
					running = false;
			    	Intent intent = new Intent("com.dorroro.illuminatitakeover.MainActivity");
			    	this.getContext().startActivity(intent);
				}
				// Centred across, and placed half a text height above the vertical middle.
				c.drawText("Tap to continue", (this.getWidth() - text.measureText("Tap to continue")) / 2, (this.getHeight() - text.getTextSize()) / 2, text);
				h.unlockCanvasAndPost(c);
			}
		}
	}
	public void start() {
		running = true;
		thread = new Thread(this);
		thread.start();
	}

	public void stop() {
		running = false;
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		slide++;
	}
	public void onWindowFocusChanged(boolean focus)
	{
		// The logo becomes a square one eighth of the view width.
		illuminati = Bitmap.createScaledBitmap(illuminati, this.getWidth() / 8, this.getWidth() / 8, true);
		// Text height starts at one twenty-fourth of the view height and is then shrunk so the
		// longest slide line fits: on a 1200 by 720 view that is size 50, and if the line measures
		// 1000 pixels, factor 0.72 gives size 35.
		text.setTextSize(this.getHeight() / 24);
		if (text.measureText("This will warn you when an Illuminati is in the other view") > this.getWidth())
		{
			double factor = this.getWidth() / text.measureText("This will warn you when an Illuminati is in the other view");
			text.setTextSize((float) (text.getTextSize() * factor) - 1);
		}
	}
}
