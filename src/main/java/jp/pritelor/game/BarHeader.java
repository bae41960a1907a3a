/*
 * Draws the header image with three right-aligned labels: kept babies against capacity, the count
 * in item slot 6 capped at 999, and play time as hours, minutes and seconds. update recomputes all
 * three from the player data on every call.
 */
package jp.pritelor.game;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.app.nekocafe.Common;
import com.app.nekocafe._PlayerData;

import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.core.Mes;
import lib.system.entry.Util;

////////////////////////////////////////////////
// ヘッダーバー
////////////////////////////////////////////////
public class BarHeader
{
////////////////////////////////////////////////
// 背景ヘッダー

  public  BarHeader(RenderHelper g)
  {
    _back = new E2dCharcter(g,true);
    _back.path("header.png").x(0).y(0).zorder(3000);

    _m1   = new Mes(g,1500, Color.WHITE, 24, Paint.Align.RIGHT
      , 50,0.0f, Typeface.DEFAULT_BOLD);

    _m2   = new Mes(g,1500, Color.WHITE, 24, Paint.Align.RIGHT
      , 50,0.0f, Typeface.DEFAULT_BOLD);

    _m3   = new Mes(g,1500, Color.WHITE, 24, Paint.Align.RIGHT
      , 50,0.0f, Typeface.DEFAULT_BOLD);

    _m1.setPos(128,28);
    _m2.setPos(320,29);
    _m3.setPos(598,28);

  }

  public void destroy()
  {
    Util.remove(_back);
    Util.remove(_m1);
    Util.remove(_m2);
    Util.remove(_m3);
  }
  
  public  void update(long update)
  {
    _PlayerData player  = _PlayerData.instance();

    int           babycnt = 0;
    // Later checks override earlier ones, so owning item 12 gives 6 even without items 10 or 11.
    int           max     = 3;                // 最大所持数
    if(0!=player._item[10])max=4;
    if(0!=player._item[11])max=5;
    if(0!=player._item[12])max=6;
    if(true)
    { // 現在の所有数を数える
      UsiHero[] usis = Common.usi();
      // Counts heroes whose parameter has a _babyID of 1 or more.
      for(UsiHero u:usis)
      {
        UsiParam param  = u.usiparam();
        if(1<=param._babyID)
        {
          ++babycnt;
        }
      }
    }
    _m1.setMes(""+babycnt+"/"+max);

    int       count = player._item[6];
    if(999 < count) count = 999; 
    _m2.setMes(""+count);
    
  ////////////////////////////////////////////////
  // プレイ時間
  ////////////////////////////////////////////////
    long      ptimer	= player._ptimer;
      // A negative play time is reset to 0 and written back to the player.
      if( ptimer < 0  ) { ptimer	= 0; player._ptimer	= ptimer; }
      if( 3596400000L < ptimer) { ptimer = 3596400000L;}	// 999時間まで
    // For example, 3,723,000 ms is 3723 s, which is 62 minutes and 3 seconds, giving h 1, m 2, s
    // 3, shown as 01, 02 and 03.
    long      s_tmp = ptimer/1000L;			// ms -> s
    long      i_m		= s_tmp/60;			
    int       s       = (int)(s_tmp%60);
    int       m       = (int)(i_m%60);
    int       h       = (int) (i_m/60);

    String     _s     = (s < 10)?("0"+s):(""+s);
    String     _m     = (m < 10)?("0"+m):(""+m);
    // Hours are zero-padded to two digits but can reach 999, which gives three.
    String     _h     = (h < 10)?("0"+h):(""+h);

    // The fields are separated by runs of spaces, not colons.
    _m3.setMes(""+_h+"       "+_m+"   "+_s);

    _m1.update(update);
    _m2.update(update);
    _m3.update(update);
  }
  
  private E2dCharcter     _back     = null;
  private Mes             _m1       = null;             // ネコヒロイ:
  private Mes             _m2       = null;             // 所持数:
  private Mes             _m3       = null;             // 時間:
 
};
