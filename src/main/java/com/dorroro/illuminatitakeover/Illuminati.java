/*
 * A single logo that moves across the canvas each frame. It starts at the top and falls when
 * screen is true, or starts at the bottom and rises otherwise, and it moves more slowly inside the
 * coloured band. Touch code can set moving and then call done(), which turns the drag into a fixed
 * velocity that tick applies from then on. Leaving the canvas marks it dead, and leaving through
 * the far edge costs a life.
 */
package com.dorroro.illuminatitakeover;

import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.Random;

/**
 * The object of all the evils of the world
 *
 */
public class Illuminati
{
    long last;
    /**
     * Logic reads dead to skip this object; moving and moved together choose which motion branch
     * tick takes.
     */
    boolean screen,dead = false,moving,moved;
    int x,y,lastx,lasty,ox,oy;
    double speedx,speedy;
    int llx,lly;
    long otime;
    MediaPlayer werein;
    public Illuminati(int width,Logic l,boolean screen,Canvas c)
    {
        this.screen = screen;
        // Rerolls x until the logo's right edge fits within the view, so the view must be wider
        // than the image or this loop never ends.
        x = new Random().nextInt(width);
        while(x + l.image.getWidth() > l.v.getWidth())
        {
            x = new Random().nextInt(width);
        }
        y = 0;
        if(screen == false)
        {
            y = c.getHeight();
        }
        lastx = 0;
        lasty = 0;
        moving = false;
        moved = false;
        speedx = 0;
        speedy = 0;
        llx = 0;
        lly = 0;
        werein = MediaPlayer.create(l.v.getContext().getApplicationContext(), R.raw.werein);
    }
    public void tick(Canvas c,Logic l)
    {
        if((screen == true && y+l.image.getHeight() > c.getHeight()-c.getHeight()/8) || screen == false && y < c.getHeight()/8)
        {
            l.warning = true;
            if(screen == true)
            {
                // The step scales with the frame gap and the logo size: a 2 ms gap gives 18/2 = 9,
                // and a 46 px logo gives 46/23 = 2, so it moves 18 px. Any gap over 18 ms
                // truncates to 0, and the logo holds still that frame.
                int speed = (int) (18/(System.currentTimeMillis()-l.lastd));
                speed *= l.image.getWidth()/23;
                y += speed;
            }
            else
            {
                int speed = (int) (18/(System.currentTimeMillis()-l.lastd));
                speed *= l.image.getWidth()/23;
                y -= speed;
            }
        }
        else
        {
            if(!moving && !moved)
            {
                if(screen == true)
                {
                    int speed = (int) (18/(System.currentTimeMillis()-l.lastd));
                    // Outside the band the divisor is 7, so the same 46 px logo moves 9 × 6 = 54
                    // px after a 2 ms gap.
                    speed *= l.image.getWidth()/7;
                    y += speed;
                }
                else
                {
                    int speed = (int) (18/(System.currentTimeMillis()-l.lastd));
                    speed *= l.image.getWidth()/7;
                    y -= speed;
                }
            }
            else if (moved == true && moving == false)
            {
                // The flick velocity applies only outside the band; inside it, the first branch
                // still pushes the logo toward the edge.
                x -= speedx;
                y -= speedy;
            }
        }
        if(screen == true)
        {
            if(x < 0 || x > c.getWidth() || y < 0 || y>c.getHeight())
            {
                kill(l);
            }
            // kill runs first and Logic skips dead objects, so the life is taken only once, on the
            // tick the logo crosses the edge.
            if(y > c.getHeight())
            {
                if(moved)
                {
                    l.client.connect();
                }
                werein.start();
                l.lives--;
            }
        }
        else
        {
            if(x < 0 || x > c.getWidth() || y>c.getHeight() || y < -l.image.getHeight())
            {
                kill(l);
            }
            if(y < -l.image.getHeight())
            {
                if(moved)
                {
                    l.client.connect();
                }
                werein.start();
                l.lives--;
            }
        }
    }
    public void draw(Canvas c,Logic l)
    {
        c.drawBitmap(l.image, x, y, null);
    }
    public boolean checkCollision(int x,int y,Logic l)
    {
        return dead == false && x > this.x && x < this.x+l.image.getWidth()&& y > this.y && y < this.y+l.image.getHeight();
    }
    public boolean checkSurounding(int x,int y,Logic l)
    {
        return dead == false && x > this.x && x < this.x+l.image.getWidth()*2 && y > this.y && y < this.y+l.image.getHeight()*2;
    }
    public void kill(Logic l)
    {
        dead = true;
        l.warning = false;
    }
    public void done()
    {
        if(moving)
        {
            moving = false;
            Log.d("S",x+" "+lastx+"  "+y+" "+lasty);
            // The velocity runs from the grab point ox,oy toward the release position per
            // millisecond of drag, times 10 horizontally and 50 vertically. Moving 100 px left
            // over 200 ms gives speedx 5, and tick's x -= speedx keeps it moving left.
            speedx = ox-x;
            speedy = oy-y;
            speedx = speedx/(System.currentTimeMillis()-otime)*10;
            speedy = speedy/(System.currentTimeMillis()-otime)*50;
            Log.d("s","3 "+speedy);
            Log.d("S",ox+" "+speedx+"  "+oy+" "+speedy);
            last = System.currentTimeMillis();
            moved = true;
        }
    }
}
