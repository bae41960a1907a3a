/*
 * Shows a strip of eight food buttons with count labels, laid out as two pages of four. updateLook
 * sets each button's icon and count from the player's food state. update turns pages on a
 * horizontal swipe or the arrow buttons and eases the scroll offset toward the current page. It
 * also positions the buttons and labels, and returns the id of a tapped food that is owned with at
 * least one left, or 0 otherwise.
 */
package jp.pritelor.game;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.app.nekocafe._PlayerData;

import jp.pritelor.script.ScriptDatafood;
import jp.pritelor.script.ScriptManager;

import lib.system.Texture.E2dButton;
import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.core.Mes;
import lib.system.entry.Util;
import lib.system.entry.UtilPos;

////////////////////////////////////////////////
// 食べ物バー
////////////////////////////////////////////////
public class BarFood
{

  public  BarFood(RenderHelper g)
  {
    int   sw  = UtilPos.gameScreenW();
    // sh is 320 pixels above the screen bottom; the background and the arrow buttons sit 15 pixels
    // above that.
    int   sh  = UtilPos.gameScreenH()-320;

    _back = new E2dCharcter(g,true);
    _back.path("food_bg_tane.png").x(0).y(sh-15).zorder(3000);

    // Button index i shows food id i+1, and _foodstate is read at indexes 1 through 8.
    _foods = new E2dButton[8];
    _FC    = new Mes[8];

    for(int fci=0;fci<8;++fci)
    {
      _foods[fci]  = new E2dButton(g,"",false, 0, 0, 3000-1,0.9f);
      _FC[fci]     = new Mes(g,2997, Color.WHITE, 23, Paint.Align.CENTER
      , 10,0.0f, Typeface.DEFAULT_BOLD);
    }
    leftButton  = new E2dButton(g,"food_btn_tane_left_highlighted.png",false, 0,sh-15,3000-15,1.0f);
    rightButton = new E2dButton(g,"food_btn_tane_right_highlighted.png",false,sw-45,sh-15,3000-15,1.0f);
  }

  public void destroy()
  {
    Util.remove(_foods);
    Util.remove(_FC);
    Util.remove(leftButton);
    Util.remove(rightButton);
    Util.remove(_back);
  }

  public void updateLook()
  {
    int count               = _foods.length;

    for(int foods=0;foods < count;++foods)
    {
      int food_id           = foods+1;
      ScriptDatafood.DATA data  = ScriptManager._food.search(food_id);
      if(data == null)continue;

      _PlayerData.Foods food= _PlayerData.instance()._foodstate[food_id];
      if(food==null)continue;

      E2dButton   bt  = _foods[foods];
      Mes         mes = _FC[foods];

      if(food._haveFood)
      {
        // For example, food 3 uses "food_icon_03.png"; a food without stock shows the seed icon
        // and an empty label.
        bt.path("food_icon_0"+food_id+".png");
        mes.setMes(""+food._foodCnt);
      }else{
        bt.path("food_icon_tane00_2.png");
        mes.setMes("");
      }
    }
    
  }
  
  public  int update(long update,int touch,int tx,int ty)
  {
    int           rc        = 0;
    // A drag starts only on a touch-down within 100 pixels below the background's top; otherwise
    // _tx is set to 0, which marks that no drag is active.
    int           up_height = _back.y();
    int           dw_height = up_height+100;

    if(1==touch)
    {
      if(up_height<=ty && ty <= dw_height)
      {
        _tx     = tx;
      }else{
        _tx     = 0.0f;
      }
    }
    if(0!=touch && 0.0f != _tx){
      // _tpx is the horizontal drag distance from the touch start.
      _tpx      = tx - _tx;
    }
    // On release, a drag of at least 40 pixels left moves to the next page (clamped to 1), and at
    // least 40 pixels right moves back (clamped to 0). _twait records the time of the page change.
    if(0==touch){
      
      if( _tpx <= -40.0f )
      {
         _tpx = 0.0f;
         _tx  = 0.0f;
         _twait = update;
        ++_page;            // 次のページへ
        if(1<_page){_page = 1;}
      }
      if( 40.0f <= _tpx )
      {
         _tpx = 0.0f;
         _tx  = 0.0f;
         _twait = update;
        --_page;            // 前のページへ戻る
        if(_page < 0){_page = 0;}
      }
      // A shorter drag springs back to the page.
      _tpx = 0.0f;
      _tx  = 0.0f;
    }
    if(_lastPage != _page)
    {
      _lastPage = _page;
    }
    // The target offset is the page times 640 minus the drag, so the strip follows the finger;
    // page 1 dragged 30 pixels right gives 610.
    int tpx       = (int)(_lastPage*640-_tpx);
    // The offset moves half of the remaining distance each call; going from 0 toward 640 it reads
    // 320, 480, 560 and so on.
    _px = (int)((_px + (tpx-_px)*0.5));


    int count               = _foods.length;
    for(int foods=0;foods < count;++foods)
    {
      int food_id             = foods+1;
      _PlayerData.Foods food  = _PlayerData.instance()._foodstate[food_id];

      E2dButton   bt  = _foods[foods];
      Mes         mes = _FC[foods];

      // For example, index 5 is on page 1, column 1: 640+130+60 = 830, which is 190 after
      // subtracting an offset of 640.
      int 	px      = (foods/4)*640+(foods%4)*130+60;
            px      -= _px;            
      int 	py      = UtilPos.gameScreenH()-320-20;

      bt.update(update, touch, tx, ty);
      bt.enable(true);
      bt.visible(true);
      bt.baseX(px+2);
      bt.baseY(py+10);

      if(bt.chkTap())
      {
        bt.resetTap(2);
        ////////////////////////
        // 誤反応しないように調整
        if(30  <= px        && px  <=600 ) {
          if(200 <= update-_twait) {
            if( food._haveFood && 1 <= food._foodCnt)
            {
              rc  = food_id;
            }else{
              rc  = 0;
            }
          }
        }
      }
      mes.setPos( (int)(bt.x()+bt.w()*bt.scalex()*0.43f)+8, bt.y()+100 );
      mes.update(update);

    }

    leftButton.update(update, touch, tx, ty);
    if(leftButton.chkTap())
    { // ページを戻す
      leftButton.resetTap(1);
      --_page;
      // The arrow buttons wrap between pages 0 and 1, while a swipe clamps; the arrows are not
      // held back by _twait.
      if(_page < 0) {_page = 1;}
    }
    rightButton.update(update, touch, tx, ty);
    if(rightButton.chkTap())
    { // ページを進める
      rightButton.resetTap(1);
      ++_page;
      if(1 < _page) {_page = 0;}
    }

    return rc;
  }

  
  private E2dCharcter     _back     = null;
  private E2dButton   	 leftButton= null;
  private E2dButton   	 rightButton= null;

  private E2dButton[]    _foods   = null;
  private Mes[]          _FC       = null;

  private int            _page     = 0;
  private int            _lastPage = 0;
  /**
   * The current eased scroll offset in pixels.
   */
  private int            _px       = 0;
  private float          _tpx      = 0;
  private float          _tx       = 0.0f;  // タッチ開始点
  private long           _twait    = 0;

};
