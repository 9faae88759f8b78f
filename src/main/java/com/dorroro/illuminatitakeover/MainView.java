/*
 * Draws the main menu on a SurfaceView from its own thread and maps touches onto the same stacked
 * button bitmaps. Play starts the game activity, sometimes through an interstitial whose close
 * also starts the game, and on first use offers the tutorial. Leaderboard and achievements open
 * Play Games screens when connected and otherwise try to connect. start, pause and stop run the
 * thread and the client connection, and the connection callbacks retry or ask the user to resolve
 * failures.
 */
package com.dorroro.illuminatitakeover;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;

import java.util.Random;

/**
 * Main Menu View
 *
 */
public class MainView extends SurfaceView implements Runnable, View.OnTouchListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	SurfaceHolder h;
	/**
	 * The UI thread writes running in pause and stop while the drawing loop reads it, hence
	 * volatile. openedDialogBox blocks a second tutorial dialog while one is open.
	 */
	volatile boolean running = false, connected = false, openedDialogBox;
	Thread thread = null;
	Bitmap logo;
	Bitmap play, leaderboard, achievement, howto, antiverse;
	GoogleApiClient client;
    InterstitialAd interstitial;
	@SuppressWarnings("deprecation")
	public MainView(Context context) {
		super(context);
		h = getHolder();
		setOnTouchListener(this);
		logo = BitmapFactory
				.decodeResource(getResources(), R.drawable.textlogo);
		play = BitmapFactory.decodeResource(getResources(), R.drawable.play);
		leaderboard = BitmapFactory.decodeResource(getResources(),
				R.drawable.leaderboards);
		achievement = BitmapFactory.decodeResource(getResources(),
				R.drawable.achievements);
		howto = BitmapFactory.decodeResource(getResources(), R.drawable.howto);
		antiverse = BitmapFactory.decodeResource(getResources(),
				R.drawable.antiverse);
		client = new GoogleApiClient.Builder(getContext()).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN).addApi(Games.API)
				.addScope(Games.SCOPE_GAMES).build();
        interstitial = new InterstitialAd(getContext());
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Closing the ad starts the game, so showing the ad takes the place of starting it
        // directly; the next ad is then preloaded.
        interstitial.setAdListener(new AdListener(){
            @Override
            public void onAdClosed()
            {
                Intent s = new Intent("com.dorroro.illuminatitakeover.GameActivity");
                getContext().startActivity(s);
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adRequest);
            }

            @Override
            public void onAdLoaded() {
                // Loads the activity's banner once the interstitial is ready; the cast requires
                // the view's context to be MainActivity.
                AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
                ((MainActivity) context).adView.loadAd(adRequest);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
	}
	@Override
	public void run()
	{
		// Redraws as fast as it can while running, and skips frames while the surface is not
		// valid.
		while(running == true)
		{
			h = getHolder();
			if(h.getSurface().isValid()==true)
			{
				Canvas c = h.lockCanvas();
				c.drawRect(new Rect(0,0,getWidth(),getHeight()),new Paint(Color.BLACK));
				// Buttons stack down from y = 0, each placed at the sum of the heights above it.
				// onTouch repeats these sums, so both must change together.
				c.drawBitmap(logo, 0, 0, null);
				c.drawBitmap(play, 0, logo.getHeight(), null);
				c.drawBitmap(leaderboard, 0, logo.getHeight()+play.getHeight(), null);
				c.drawBitmap(achievement, 0, logo.getHeight()+play.getHeight()+leaderboard.getHeight(), null);
				c.drawBitmap(howto, 0, logo.getHeight()+play.getHeight()+leaderboard.getHeight()+achievement.getHeight(), null);
				c.drawBitmap(antiverse, 0, logo.getHeight()+play.getHeight()+leaderboard.getHeight()+achievement.getHeight()+howto.getHeight(), null);
				h.unlockCanvasAndPost(c);
			}
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}
	public void start()
	{
		running = true;
		// Each start makes a new thread, since a finished Thread cannot be restarted.
		thread = new Thread(this);
		thread.start();
		client.connect();
	}
	public void pause()
	{
		running = false;
		try {
			// Joining waits for the last frame to post before the surface can go away.
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	public void stop()
	{
		running = false;
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The client disconnects only on stop; pause leaves it connected.
		client.disconnect();
	}
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		// Play's hit box uses strict bounds: x from 0 to its width, y from the logo's bottom to
		// play's bottom.
		int x = 0, y = logo.getHeight(), x1 = play.getWidth(), y1 = y
				+ play.getHeight();
		if (e.getX() > x && e.getX() < x1 && e.getY() > y && e.getY() < y1)
        {
            if(!openedDialogBox)
            {
                SharedPreferences prefs = getContext().getSharedPreferences(
                        "highscore", Context.MODE_PRIVATE);
                // firstTime defaults to true when absent, and either dialog button writes false,
                // so the question repeats until one of its buttons is tapped.
                if (prefs.getBoolean("firstTime", true))
                {
                    openedDialogBox = true;
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Would you like to do the tutorial?");
                    builder.setMessage("It is our first time and the game is very complicated");
                    builder.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    Intent s = new Intent(
                                            "com.dorroro.illuminatitakeover.HelpActivity");
                                    getContext().startActivity(s);
                                    openedDialogBox = false;
                                    // commit writes the flag synchronously, before the dialog is
                                    // dismissed.
                                    SharedPreferences.Editor edit = prefs.edit();
                                    edit.putBoolean("firstTime", false);
                                    edit.commit();
                                    dialog.dismiss();
                                }
                            }
                    );
                    builder.setNegativeButton("No, I'm a pro",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // nextInt(5) <= 2 holds for 0, 1 or 2, so an ad shows three
                                    // times in five when one is loaded; otherwise the game starts
                                    // directly.
                                    if (new Random().nextInt(5) <= 2 && interstitial.isLoaded()) {
                                        interstitial.show();
                                    } else {
                                        Intent s = new Intent(
                                                "com.dorroro.illuminatitakeover.GameActivity");
                                        getContext().startActivity(s);
                                    }
                                    openedDialogBox = false;
                                    SharedPreferences.Editor edit = prefs.edit();
                                    edit.putBoolean("firstTime", false);
                                    edit.commit();
                                    dialog.dismiss();
                                }
                            }
                    );
                    AlertDialog alert = builder.create();

                    alert.show();
                    // Returning here skips the ad and game branch below, so the first play waits
                    // for the dialog answer.
                    return false;
                }
                // nextInt(5) yields 0 to 4, so this test always passes and the ad shows whenever
                // one is loaded.
                if (new Random().nextInt(5) <= 4 && interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    Intent s = new Intent(
                            "com.dorroro.illuminatitakeover.GameActivity");
                    getContext().startActivity(s);
                }
            }
        }
		x = 0;
		y = logo.getHeight() + play.getHeight();
		x1 = leaderboard.getWidth();
		y1 = y + leaderboard.getHeight();
		if (e.getX() > x && e.getX() < x1 && e.getY() > y && e.getY() < y1) {
			Log.d("s", "clicked " + connected);
			// When not connected, a tap only starts connecting; the user must tap again after
			// onConnected to see the leaderboard.
			if (client.isConnected() == true) {
				((Activity) getContext())
						.startActivityForResult(
								Games.Leaderboards.getLeaderboardIntent(
										client,
										this.getResources()
												.getString(
														R.string.leaderboard_time)),
								1);
			} else {
				client.connect();
			}
		}
		x = 0;
		y = logo.getHeight() + play.getHeight() + leaderboard.getHeight();
		x1 = achievement.getWidth();
		y1 = y + achievement.getHeight();
		if (e.getX() > x && e.getX() < x1 && e.getY() > y && e.getY() < y1) {
			Log.d("s", "clicked " + connected);
			if (client.isConnected() == true) {
				((Activity) getContext())
						.startActivityForResult(
								Games.Achievements
										.getAchievementsIntent(client), 1);
			} else {
				client.connect();
			}
		}
		x = 0;
		y = logo.getHeight() + play.getHeight() + leaderboard.getHeight()
				+ achievement.getHeight();
		x1 = howto.getWidth();
		y1 = y + howto.getHeight();
		if (e.getX() > x && e.getX() < x1 && e.getY() > y && e.getY() < y1) {
			Intent s = new Intent(
					"com.dorroro.illuminatitakeover.HelpActivity");
			getContext().startActivity(s);
		}
		x = 0;
		y = logo.getHeight() + play.getHeight() + leaderboard.getHeight()
				+ achievement.getHeight() + howto.getHeight();
		x1 = antiverse.getWidth();
		y1 = y + antiverse.getHeight();
		if (e.getX() > x && e.getX() < x1 && e.getY() > y && e.getY() < y1) {
			try {
				// Tries the store app's market: scheme first and falls back to the web page when
				// no activity handles it.
				getContext().startActivity(
						new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id="
										+ "com.dorroro.antiverse")));
			} catch (ActivityNotFoundException anfe) {
				getContext().startActivity(
						new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id="
										+ "com.dorroro.antiverse")));
			}
		}
		return false;
	}

	public boolean haveNetworkConnection() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		ConnectivityManager cm = (ConnectivityManager) getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		// Returns true if any WIFI or MOBILE network is connected; other types are ignored.
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
				if (ni.isConnected()) {
					haveConnectedWifi = true;
				}
			}
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}
		return haveConnectedWifi || haveConnectedMobile;
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.d("s", "failed " + result);
		// The sign-in resolution shows only when a network is up; otherwise the failure is only
		// logged and nothing retries.
		if (result.hasResolution() && haveNetworkConnection()) {
			try {
				Log.d("s", "starting login thing");
				result.startResolutionForResult(((Activity) getContext()), 1);
				return;
			} catch (IntentSender.SendIntentException e) {
				// If the resolution intent cannot be sent, reconnect instead.
				client.connect();
				return;
			}
		}
	}

	@Override
	public void onConnected(Bundle arg0) {
		// Only the button handlers' logs read connected; the checks themselves use
		// client.isConnected().
		connected = true;
		Log.d("", "connected");
	}

	@Override
	public void onConnectionSuspended(int arg0) {
		// Reconnects straight away; connected stays true, since nothing here clears it.
		client.connect();
	}
}
