/*
 * Runs one game frame on the given canvas. It draws the goal band, ticks every live Illuminati and
 * draws those for the current side, then draws the timer and lives. It spawns new ones on a timer
 * into a fixed ring of 100 slots and ends the game when lives run out. Illuminati read image, v,
 * lastd and client from here and write warning and lives back. A connected games client unlocks an
 * achievement.
 */
package com.dorroro.illuminatitakeover;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;

import java.util.Random;

/**
 * ALl the logic of the game
 *
 */
public class Logic implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener
{
    GameView v;
    GoogleApiClient client;
    Illuminati[] illuminati = null;
    Bitmap image;
    boolean screen =  true;
    /**
     * used is the next slot to fill and, until the pool first wraps, also the number of filled
     * slots; rate is the spawn interval in ms.
     */
    int used = 0,rate;
    long last;
    boolean complete = false;
    boolean warning = false;
    int lives = 5;
    int min = 0,sec = 0;
    long previous;
    int rateh = 20;
    Paint paint = null,text = null;
    long lastd;
    public Logic(GameView v)
    {
        this.v = v;
        client = new GoogleApiClient.Builder(v.getContext()).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN).addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
        image = BitmapFactory.decodeResource(v.getResources(),R.drawable.logo2);
        illuminati = new Illuminati[100];
        last = System.currentTimeMillis();
        rate = 1100;
        previous = System.currentTimeMillis();
        paint = new Paint();
        paint.setColor(Color.RED);
        text = new Paint();
        text.setColor(Color.BLUE);
        text.setTypeface(Typeface.DEFAULT_BOLD);
        lastd = System.currentTimeMillis();
    }
    public void tick(Canvas c)
    {
        paint.setColor(Color.RED);
        // Any Illuminati inside the band sets warning and kill clears it, so the band shows yellow
        // while one is there.
        if(warning == true)
        {
            paint.setColor(Color.YELLOW);
        }
        if(screen)
        {
            c.drawRect(0, c.getHeight()-c.getHeight()/8, c.getWidth(), c.getHeight(), paint);
        }
        else
        {
            c.drawRect(0,0, c.getWidth(), c.getHeight()/8, paint);
        }
        // Until the pool first fills, only spawned slots are visited. After that, slots 0–99 all
        // hold objects, so the fixed loop meets no null.
        if(complete == false)
            {
        for(int i = 0;i < used;i++)
        {
            if(illuminati[i].dead != true)
            {
                illuminati[i].tick(c,this);
                if(illuminati[i].screen == screen)
                    illuminati[i].draw(c, this);
            }

        }
            }
        else
        {
            for(int i = 0;i < 100;i++)
            {
                if(illuminati[i].dead != true)
                {
                    illuminati[i].tick(c,this);
                    if(illuminati[i].screen == screen)
                        illuminati[i].draw(c, this);
                }
            }
        }
        int tempx = (int) ((c.getWidth()-text.measureText(min+":"+sec))/2);
        c.drawText(min+":"+sec, tempx, text.getTextSize(), text);
        tempx = (int) ((c.getWidth()-text.measureText("Lives: "+lives))/2);
        c.drawText("Lives: "+lives, tempx, text.getTextSize()*2, text);
        if(System.currentTimeMillis()-previous >= 1000)
        {
            sec++;
            previous = System.currentTimeMillis();
        }
        if(sec > 59)
        {
            sec = 0;
            min++;
        }
        if(System.currentTimeMillis()-last >= rate)
        {
            // Each spawn picks a side at random; objects for the other side still tick but are not
            // drawn.
            boolean screen = new Random().nextInt(2) == 1;
            // Once the pool has wrapped, the slot's earlier Illuminati gives back its player.
            if(illuminati[used] != null)
                illuminati[used].werein.release();
            illuminati[used] = new Illuminati(c.getWidth(),this,screen,c);
            used++;
            last = System.currentTimeMillis();
        }
        // The reset comes after the spawn, so slot 99 is filled before wrapping; complete then
        // switches the loop to all 100 slots.
        if(used >= 100)
        {
            used = 0;
            complete = true;
        }
        // Each time used reaches rateh, the interval shortens by 1 ms. The int compound assignment
        // truncates, so rateh steps 20, 30, 45, 67, 100.
        if(used >= rateh) {
            rate--;
            rateh *= 1.5;
        }
        if(lives <= 0)
        {
            v.end();
        }
        // Stamped last, so the next frame's Illuminati speed uses the full time between the ends
        // of frames.
        lastd = System.currentTimeMillis();
    }
    public void sizeChanged()
    {
        // The text height is one 24th of the view, e.g. 40 px on a 960 px view; the timer and
        // lives rows sit at one and two text heights.
        text.setTextSize(v.getHeight()/24);
    }
    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    @Override
    public void onConnected(Bundle bundle) {
        Games.Achievements.unlock(client, v.getResources().getString(R.string.achievement_i_quit));
    }

    @Override
    public void onConnectionSuspended(int i) {

    }
}
