/*
 * Hosts the menu as a vertical layout with an ad banner above the MainView, and passes lifecycle
 * calls on so the view's drawing thread and games client follow the activity.
 */
package com.dorroro.illuminatitakeover;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Main Activity
 *
 */
public class MainActivity extends Activity
{
    MainView view = null;
    AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        view = new MainView(this);
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setBackgroundColor(Color.BLACK);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        LinearLayout layout = new LinearLayout(this);

        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT));
        ActionBar.LayoutParams lparams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lparams);
        // The banner is added first so it sits on top; MainView reaches it through the adView
        // field once an interstitial loads.
        layout.addView(adView);
        layout.addView(view);
        setContentView(layout);
    }
    @Override
    public void onPause()
    {
        super.onPause();
        // pause stops and joins the drawing thread, and start in onResume makes a new one.
        view.pause();
    }
    @Override
    public void onStop()
    {
        super.onStop();
        view.stop();
    }
    @Override
    public void onResume()
    {
        super.onResume();
        view.start();
    }
}
