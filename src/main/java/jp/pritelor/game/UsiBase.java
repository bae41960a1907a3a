/*
 * An abstract on-screen character that steers toward a target point and runs a small state
 * machine. The codes are 0 idle, 1 walking, 2 eating event and 3 sleeping event. Each frame,
 * update moves the body first, then advances the state, then passes the position and frame index
 * to UsiGraphic, and finally shows or clears the emotion icon. Subclasses supply the set* pose
 * hooks and the eat and sleep event steps, and setState restarts those steps through _eventStep.
 */
package jp.pritelor.game;

import jp.pritelor.script.ScriptDatachara;

public abstract class UsiBase {
    protected final int ANIMWAIT = 12;
    
    private int _emotionType = 0;   // 感情の描画状態
    private long _emotionTime = 0;
    
    protected float _x = 0;             // ユーザーの中心座標
    protected float _y = 0;
    private float _vx = 0;            // ユーザーの速度
    private float _vy = 0;
    private float _tx = 0;            // ユーザーの目標座標
    private float _ty = 0;
    protected int _state = 0;           // ユーザーの状態
    protected int _selectFood = 0;
    protected int _eventStep = 0;
    private int _sleepcnt = 0;
    protected boolean _canWalk = false;     // 歩く状態か
    protected int _walkCounter = 0;         // 歩行カウンタ（20で一巡）

    protected String[] _bodylist = null;    // アニメーションする画像のリスト
    protected int _bodyState = 0;           // 体の描画状態
    
    protected String[] _facelist = null;    // アニメーションする画像のリスト
    protected int _faceState = 0;           // 顔の描画状態

    protected String[] _effectlist = null;  // エフェクト画像のリスト
    protected int _effectState = 0;         // エフェクトの描画状態


    public UsiBase()
    {
        // Spawns with x in [200, 500) and y in [400, 500). The target starts equal to the
        // position, so the first idle check already counts as arrived.
        _tx = _x = (float)(Math.random() * 300.0) + 200;
        _ty = _y = (float)(Math.random() * 100.0) + 400;

        _emotionType = 0;
        _emotionTime = 0;
    }

    /**
     * A negative coordinate leaves that axis of the target unchanged, so one axis can be updated
     * alone.
     */
    protected void setTargetPos(double x, double y) {
        if(0 <= x) _tx = (float)x;
        if(0 <= y) _ty = (float)y;
    }
    
    /**
     * Uses straight-line distance with a strict comparison, so a point exactly at length counts as
     * outside.
     */
    protected boolean inner(float tx, float ty, double length)
    {
        float a = tx - _x;
        float b = ty - _y;
    
        double L = Math.sqrt((a * a + b * b));
    
        return L < length;
    }

    protected boolean arriveTarget(double length)
    {
        return inner(_tx, _ty, length);
    }

    protected void setlist(String[] bodylist)
    {
        _bodylist = bodylist;
    }

    protected abstract void setSleep();
    protected abstract void setWalk();
    protected abstract void setEat();
    protected abstract void setStay();
    protected abstract void SleepEvent(long now);
    protected abstract void EatEvent(long realTime, long now, int selectFood);


    /**
     * Velocity gains 1% of the offset to the target and is capped at speed 2. Movement and the 0.9
     * damping run even when walking is off, so the character coasts to a stop. For example, an
     * offset of 100 from rest gives velocity 1, which is under the cap.
     */
    private void updateMove()
    {
        double a, b, l;
        
        if( _canWalk )
        {
            _vx += (_tx - _x) * 0.01f;
            _vy += (_ty - _y) * 0.01f;
    
            // At zero velocity a and b become NaN, but they are unused because the cap branch is
            // skipped.
            l = Math.sqrt( _vx*_vx + _vy*_vy);
            a = _vx / l;
            b = _vy / l;

            if(2 < l) {
                _vx = (float)(2 * a);
                _vy = (float)(2 * b);
            }
            
            // Cycles through 0..19.
            if(20 <= ++_walkCounter) 
                _walkCounter = 0;
        }

        _x += _vx;
        _y += _vy;
        _vx = (float)(_vx * 0.9);
        _vy = (float)(_vy * 0.9);
    }

    private int _animCnt = 0;
    
    private void doAnimation(long realTime, long now)
    {
        if( _state == 0 ) 
        {
            // Within 30 units the character stops. Each frame it has roughly a 2% chance to pick a
            // new target in x [100, 600) and y [300, 550), and a much rarer chance to fall asleep.
            if(arriveTarget(30.0)) 
            {
                _canWalk = false;
                setStay();

                if(((int)(Math.random() * 9999) % 100) < 2)
                    setTargetPos(Math.random() * 500 + 100, Math.random() * 250 + 300);

                if(((int)(Math.random() * 9999) % 1000) < 2)
                    setState(3, 0 );
            }else
                setState(1, 0 );
        }

        if( 1 == _state ) 
        {
            _canWalk = true;

            // The frame advances only once the counter exceeds 12, so every 13th call.
            if( ANIMWAIT < ++_animCnt)
            {
                _animCnt = 0;
                _bodyState++;
                _bodyState %= _bodylist.length;
            }

            setWalk();

            // Dropping back to state 0 lets the next idle pass stop the walk and set the standing
            // pose.
            if( arriveTarget(30.0) )
                setState(0, 0);
        }

        if( 2 == _state ) 
            EatEvent(realTime, now, _selectFood);

        if( 3 == _state ) 
        {
            SleepEvent(now);
            // Every 101 sleeping frames the emotion is restarted with type 3, which UsiGraphic
            // shows as the sleep icon.
            if( 100 < ++_sleepcnt)
            {
                _sleepcnt = 0;
                setEmotion(now,3);
            }
        }
    }

    /**
     *  ユーザーの状態に応じて表示を更新する
    **/
    public int update(ScriptDatachara sdc, UsiGraphic grp, long realTime, long now, float size) 
    {
        updateMove();
        doAnimation(realTime, now);

        // The graphic wraps the frame index to the list length and returns it.
        _bodyState = grp.updateAnimation(size, _bodylist, _bodyState, _x, _y, _vx);
        
        // 感情の描画処理
        grp.setEmotion(_emotionType);
        // False means 4000 ms have passed, or now is before the start time, so the emotion is
        // cleared.
        if(!grp.updateEmotion(now, _emotionTime, (int)_x, (int)_y))
        {
            _emotionType = 0;
            _emotionTime = 0;
        }
        
        return _state;
    }

    public boolean near(int tx, int ty)
    {
        float ax = _x - tx;
        float ay = _y - ty;
    
        return (float)Math.sqrt(ax*ax + ay*ay) < 100;
    }
    
    /**
     * Resetting _eventStep makes the subclass event sequence start again from its first step.
     */
    public void setState(int state, int selectFood) 
    {
        _eventStep = 0;
        _state = state;
        _selectFood = selectFood;
    }

    public void setEmotion(long now, int type)
    {
        _emotionType = type;
        _emotionTime = now;
    }
}
