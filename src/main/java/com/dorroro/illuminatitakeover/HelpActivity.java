/*
 * Shows a HelpView as the whole screen, starting its drawing thread on resume and joining it on
 * pause and again on stop.
 */
package com.dorroro.illuminatitakeover;

import android.app.Activity;
import android.os.Bundle;

public class HelpActivity extends Activity {

	HelpView view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = new HelpView(this);
		setContentView(view);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    view.stop();
	}
	@Override
	public void onStop() {
	    super.onStop();
	    view.stop();
	}
	@Override
	public void onResume() {
	    super.onResume();
	    view.start();
	}
}
