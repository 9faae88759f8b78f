package com.dorroro.illuminatitakeover;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Shows the end-of-run result below a banner ad, using the minutes and seconds passed in by the
 * game screen.
 */
public class EndActivity extends Activity {

	EndView view = null;
    private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int min, sec;
		
		// A recreated activity reads the time from its saved state; a fresh launch reads it from
		// the intent extras.
		if (savedInstanceState != null)
		{
			min = savedInstanceState.getInt("min");
			sec = savedInstanceState.getInt("sec");
		} else
		{
			Bundle extras = getIntent().getExtras();
			
			min = extras.getInt("min");
			sec = extras.getInt("sec");
		}
		view = new EndView(this);
		
		// The view must get min and sec before onResume starts its thread, since run() builds its
		// messages from them once.
		view.set(min, sec);
		
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setBackgroundColor(Color.BLACK);
		adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
		ActionBar.LayoutParams lparams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(lparams);
		// The banner is added first, so it sits above the end screen in the vertical layout.
		layout.addView(adView);
		layout.addView(view);
		setContentView(layout);
		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.build();
		// Start loading the ad in the background.
		adView.loadAd(adRequest);
		
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("min", view.min);
		outState.putInt("sec", view.sec);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    view.pause();
	}
	@Override
	public void onStop() {
	    super.onStop();
	    view.stop();
	}
	@Override
	public void onResume() {
	    super.onResume();
	    // Starts a new drawing thread, and onPause and onStop each join it.
	    view.start();
	}
}
