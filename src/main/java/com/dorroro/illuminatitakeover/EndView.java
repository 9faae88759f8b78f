/*
 * Shows the end-of-game screen. A drawing thread builds the "You Lasted" and high-score lines from
 * min and sec, saves a new best time to shared preferences, and works out which achievements the
 * run earned. It then connects the games client and redraws the two lines and two button images
 * until running turns false. Once the client connects, onConnected posts the score and unlocks the
 * flagged achievements. set must be called before start, since run reads min and sec only once.
 * Touches on the two images may show an interstitial ad, or else open the menu or the game again.
 */
package com.dorroro.illuminatitakeover;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;

import java.util.Random;

public class EndView extends SurfaceView implements Runnable, View.OnTouchListener, GoogleApiClient.ConnectionCallbacks,
GoogleApiClient.OnConnectionFailedListener {
	Paint text = null;
	int min;
	int sec;
	/**
	 * Best time, read from the "highscore" preferences in run and replaced by this run's time when
	 * it beats it.
	 */
	int minh, sech;
	/**
	 * Achievement flags, set in run and read later in onConnected on the client's callback.
	 */
	boolean great;
	boolean impossible;
	boolean survived;
	boolean insane;
	InterstitialAd interstitial;

	Bitmap menu;
	Bitmap again;
	
	GoogleApiClient client;

	public EndView(Context context) {
		super(context);
		setOnTouchListener(this);
		h = getHolder();
		text = new Paint();
		text.setColor(Color.WHITE);
		text.setTextSize(60);
		menu = BitmapFactory.decodeResource(getResources(), R.drawable.menu);
		again = BitmapFactory.decodeResource(getResources(), R.drawable.playagain);
		client = new GoogleApiClient.Builder(getContext())
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
        .addApi(Games.API).addScope(Games.SCOPE_GAMES)
        .build();
		interstitial = new InterstitialAd(getContext());
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
		AdRequest adRequest = new AdRequest.Builder().build();
		// The interstitial starts loading at construction; onTouch only shows it once isLoaded is
		// true.
		interstitial.loadAd(adRequest);
	}

	public void set(int min, int sec)
	{
		this.min = min;
		this.sec = sec;
	}
	SurfaceHolder h = null;
	volatile boolean running = false;
	Thread thread = null;
	public void run() {
		String message;
		if (sec < 10)
			message = "You Lasted " + min + ":0" + sec;
		else
			message = "You Lasted " + min + ":" + sec;
		SharedPreferences prefs = this.getContext().getSharedPreferences("highscore",
				Context.MODE_PRIVATE);
		minh = prefs.getInt("min", 0);
		sech = prefs.getInt("sec", 0);
		// A new time is stored when its minutes are no lower and either its seconds or its minutes
		// are higher: against a best of 1:10, a run of 1:20 or 2:05 is saved, while 1:10 again or
		// 0:50 is not.
		if (min >= minh && (sec > sech || min > minh)) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putInt("min", min);
			edit.putInt("sec", sec);
			edit.commit();
			minh = min;
			sech = sec;
		}
		String messageh;
		if (sech < 10)
			messageh = "Highscore is " + minh + ":0" + sech;
		else
			messageh = "Highscore is " + minh + ":" + sech;
		// A time of 0:30 or more marks the run as survived, 1:00 as great, 1:30 as insane and 2:00
		// as impossible.
		if (sec >= 30 || min >= 1)
		{
			survived = true;
		}
		if (min >= 1)
		{
			great = true;
		}
		// By precedence this reads (sec >= 30 and min >= 1) or min > 1, so 1:29 is not insane
		// while 1:30 and 2:05 are.
		if (sec >=30 && min >= 1 || min > 1)
		{
			insane = true;
		}
		if (min >= 2)
		{
			impossible = true;
		}
		// Each run connects the client again; stop disconnects it after joining this thread.
		this.client.connect();
		while (running) {
			h = this.getHolder();

			if (h.getSurface().isValid()) {
				Canvas c = h.lockCanvas();

				c.drawRect(new Rect(0, 0, this.getWidth(), this.getHeight()), new Paint(Color.BLACK));
				c.drawText(message, 0, text.getTextSize(), text);
				c.drawText(messageh, 0, text.getTextSize() * 2, text);
				// The menu image sits 2.5 text heights down and the again image directly below it;
				// onTouch hit-tests these same bands.
				c.drawBitmap(menu, 0, text.getTextSize() * 2.5f, null);
				c.drawBitmap(again, 0, text.getTextSize() * 2.5f + menu.getHeight(), null);

				h.unlockCanvasAndPost(c);
			}
		}
	}

	public void start() {
		running = true;
		thread = new Thread(this);
		thread.start();
	}
	/**
	 * Joins the drawing thread so no frame is drawn after the activity pauses; unlike stop, it
	 * leaves the games client connected.
	 */
	public void pause()
	{
		running = false;
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	public void stop() {
		running = false;
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		client.disconnect();
	}
	public void onWindowFocusChanged(boolean focus)
	{
		String message;
		if (sec < 10)
			message = "You Lasted " + min + ":0" + sec;
		else
			message = "You Lasted " + min + ":" + sec;
		// Scales the text so the time line just fits the width: at size 60, a 900-pixel line on a
		// 720-pixel view gives factor 0.8 and size 47.
		double factor = this.getWidth() / text.measureText(message);
		text.setTextSize((float) (text.getTextSize() * factor) - 1);
		String messageh;
		if (sech < 10)
			messageh = "Highscore is " + minh + ":0" + sech;
		else
			messageh = "Highscore is " + minh + ":" + sech;
		// This is measured at the new size, so when the high-score line is still wider, the size
		// is cut again by its own ratio.
		double factorh = this.getWidth() / text.measureText(messageh);
		if (factorh < factor)
			text.setTextSize((float) (text.getTextSize() * factorh) - 1);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int x = 0;
		int y = (int) (text.getTextSize() * 2.5);
		int x1 = menu.getWidth();
		int y1 = (y + menu.getHeight());
		if (event.getX() > x && event.getX() < x1) {
			if (event.getY() > y && event.getY() < y1) {
				// nextInt(5) < 2 holds for 0 or 1, so a loaded ad shows on about two taps in five;
				// otherwise the menu activity starts.
				if (new Random().nextInt(5) < 2 && interstitial.isLoaded())
				{
					interstitial.show();
				}
				else
				{
					Intent intent = new Intent("com.dorroro.illuminatitakeover.MainActivity");
					this.getContext().startActivity(intent);
				}
			}
		}
		// The again image's band starts where the menu's band ends.
		y=y1;
		x1 = again.getWidth();
		y1 =(y + again.getHeight());
		if (event.getX() > x && event.getX() < x1) {
			if (event.getY() > y && event.getY() < y1) {
				if (new Random().nextInt(5) < 2 && interstitial.isLoaded())
				{
					interstitial.show();
				} else
				{
					Intent intent = new Intent("com.dorroro.illuminatitakeover.GameActivity");
					this.getContext().startActivity(intent);
				}
			}
		}
		// Returns false, so the listener does not consume the event.
		return false;
	}
	@Override
	public void onConnectionSuspended(int cause) {
		
	}
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		
	}
	@Override
	public void onConnected(Bundle connectionHint) {
		// minh and sech equal this run's time only when run has just stored it as a new best or it
		// ties the saved best, so only then is the score posted.
		if (min == minh && sec == sech)
		{
			// Milliseconds, e.g. 1:05 gives 5 * 1000 + 1 * 60 * 1000 = 65000.
			long score = sech * 1000 + (minh * 60 * 1000);
			Games.Leaderboards.submitScore(client, this.getResources().getString(R.string.leaderboard_time), score);
		}
		if (survived)
			Games.Achievements.unlock(client, this.getResources().getString(R.string.achievement_i_survived));
		if (great)
			Games.Achievements.unlock(client, this.getResources().getString(R.string.achievement_great));
		if (insane)
			Games.Achievements.unlock(client, this.getResources().getString(R.string.achievement_insane));
		if (impossible)
			Games.Achievements.unlock(client, this.getResources().getString(R.string.achievement_impossible));
	}

}
