/*
 * Sets up the game screen as a banner ad above a GameView in a vertical layout, and ties the
 * view's start, pause and stop to the activity's resume, pause and stop. On destroy it releases
 * the view's yell and music players and each non-null Illuminati player; GameView itself releases
 * those Illuminati players only when a new game begins.
 */
package com.dorroro.illuminatitakeover;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class GameActivity extends Activity {

	GameView v = null;
	
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		v = new GameView(this);
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setBackgroundColor(Color.BLACK);
		adView.setAdUnitId("ca-app-pub-0000000000000000/3333333333");
		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.build();
		// Start loading the ad in the background.
		adView.loadAd(adRequest);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
		ActionBar.LayoutParams lparams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
		v.setLayoutParams(lparams);
		// The banner is added first, so it sits above the game view.
		layout.addView(adView);
		layout.addView(v);
		setContentView(layout);
		
	}
	@Override
	public void onPause() {
	    super.onPause();
	    v.pause();
	}
	@Override
	public void onStop() {
	    super.onStop();
	    v.stop();
	}
	@Override
	public void onResume() {
	    super.onResume();
	    // Starts the music and a new game thread; onPause and onStop pause the music and join the
	    // thread.
	    v.start();
	}
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // Gives back the game's media players.
	    for (MediaPlayer p : v.yell)
	        p.release();
	    v.music.release();
	    for (Illuminati i : v.logic.illuminati)
	        if (i != null)
	            i.werein.release();
	}
}
