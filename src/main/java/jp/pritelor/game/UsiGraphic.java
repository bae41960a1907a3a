/*
 * Draws a character body sprite, a fading emotion icon and two repeating skull icons. The owner
 * calls setEmotion and then updateEmotion each frame to show the icon, and calls updateAnimation
 * to place the body. The icon z-orders are taken from the body z-order minus 4, 5 and 6, so they
 * follow the body's depth. setByokiState controls how many skull icons appear.
 */
package jp.pritelor.game;

import com.app.nekocafe.Sound;

import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.entry.Util;

import tw.talrolor.nekocafe.R;

public class UsiGraphic {
    private E2dCharcter _body = null;
    protected E2dCharcter _emotion = null;
    protected E2dCharcter _byoki1 = null;
    protected E2dCharcter _byoki2 = null;

    public UsiGraphic(RenderHelper screen)
    {
        _body = new E2dCharcter(screen, true);
        _emotion = new E2dCharcter(screen, false);
        _byoki1 = new E2dCharcter(screen, false);
        _byoki2 = new E2dCharcter(screen, false);
        _byoki1.path("icon_dokuro.png");
        _byoki2.path("icon_dokuro.png");
    }
    
    public void destroy()
    {
        Util.remove(_body);
        Util.remove(_emotion);
        Util.remove(_byoki1);
        Util.remove(_byoki2);
    }

    public boolean updateEmotion( long now, long emotionTime  , int _x , int _y )
    {
        long t = now - emotionTime;
        boolean result = false;

        // Over 4000 ms the icon fades from alpha 255 to 0 while drifting 15 right and 25 up. At
        // t=2000, a2 is 0.5, so alpha is 127 and the offset is x+27.5, y-32.5 before truncation.
        if( 0 <= t && t < 4000 )
        {
            final float A = 4000;
            float a2 = 1 * (A - t)/A;
            _emotion.alpha((int)(255 * a2));

            float b2 = 1 - a2;
            int x = (int) (_x + 20 + 15 * b2);
            int y = (int) (_y- 20 - 25 * b2);
            int z = _body.zorder() - 4;
            _emotion.x(x).y(y).zorder(z);
            _emotion.scalex(0.4f).scaley(0.4f);
            _emotion.visible(true);

            result = true;
        }
        else
        {
            _emotion.visible(false);

            result = false;
            // Resetting _lastType makes the next setEmotion reload the icon and replay its sound,
            // even if the type is the same.
            _lastType = -1;
        }

        // The skulls loop every 3000 ms. The first shows at step 3 or higher during the first 2000
        // ms of each loop. At B=1000, a is 0.5, giving alpha 127.
        final long A = 3000;
        long B = now % A;

        if( 3 <= _byokiStep && B < (A-1000) )
        {
            float a = (A-1000 - B)/(float)(A-1000);
            _byoki1.alpha( (int)( 255 * a ) );
            _byoki1.scalex(0.3f).scaley(0.3f);

            int x = (int)(_x - 60 + 15 * a);
            int y = (int)(_y - 20 + 25 * a);
            int z = _body.zorder() - 5;
            _byoki1.x(x).y(y).zorder(z);
            _byoki1.visible(true);
        }
        else
        {
            _byoki1.visible(false);
        }

        // The second skull needs step 5 or higher and runs the same 2000 ms fade, starting 1000 ms
        // into each loop so the two overlap.
        if( 5 <= _byokiStep && 1000< B && B < A )
        {
            float B3 = B - 1000;
            float a = (A-1000 - B3)/(A-1000);
            _byoki2.alpha( (int)( 255 * a ) );
            _byoki2.scalex(0.3f).scaley(0.3f);

            int x = (int)(_x + 10 - 15 * a);
            int y = (int)(_y - 30 + 25 * a);
            int z = _body.zorder() - 6;
            _byoki2.x(x).y(y).zorder(z);
            _byoki2.visible(true);
        }
        else
        {
            _byoki2.visible(false);
        }

        return result;
    }

    private int _lastType = -1;
    public void setEmotion(int type)
    {
        // The path and sound change only when the type differs from the last one applied. Types 1,
        // 2 and 4 play a sound, 3 sets only the icon, and any other type sets an empty path.
        if(_lastType != type)
        {
            _lastType = type;
            
            if(1 == type)
            {
                _emotion.path("icon_good.png");

                Sound.instance().play(R.raw.se_good, false);
            }
            else if(2 == type)
            {
                _emotion.path("icon_happy.png");

                Sound.instance().play(R.raw.se_happy, false);
            }
            else if(3 == type)
            {
                _emotion.path("icon_sleep.png");
            }
            else if(4 == type)
            {
                _emotion.path("icon_angry.png");

                Sound.instance().play(R.raw.se_angry, false);
            }
            else
            {
                _emotion.path("");
            }
        }
    }
    
    private int _byokiStep = 0;
    
    public void setByokiState( int byokiStep )
    {
        _byokiStep = byokiStep;
    }


    public int updateAnimation(float size, String[] _bodylist, int _bodyState,
                                 float _x, float _y,  float _vx)
    {
        int val = _bodyState;

        if(_body != null) 
        {
            // Depth comes from the sprite's bottom edge, so sprites lower on screen get a smaller
            // z. For example, h=100 and y=450 give 8500.
            int Z = (int)(9000 - (_body.h() / 2 + _y));
    
            // A size of 100 gives scale 1.2.
            float scale = (size / 100.0f) * 1.2f;

            if(_bodylist != null) 
            {
                val %= _bodylist.length;

                _body.path(_bodylist[val]);
                _body.zorder(Z);
                _body.center(true);
                _body.scalex(scale).scaley(scale);
            }
    
            // The sprite is mirrored while moving right, meaning positive vx.
            _body.flip(0 < _vx);
    
            int x = (int)_x;
            int y = (int)_y;
            _body.x(x).y(y);
        }
        
        // The wrapped frame index is returned. If the list is null, the input comes back
        // unchanged.
        return val;
    }

}
