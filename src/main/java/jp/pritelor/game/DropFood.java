/*
 * A single draggable food item made of a food sprite and a move indicator. appendFood places it at
 * (320,400), marks it live and new, and lowers the owned count. update fades it in while live and
 * out when not, drags it with a grab, clamps y to 400–650, sets its depth from y, and returns
 * whether it is held. load and save keep position and id per slot number in preferences; eat ends
 * its life, and the owner link is cleared on drag or death.
 */
package jp.pritelor.game;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.nekocafe._PlayerData;

import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.entry.Util;

////////////////////////////////////////////////
// 給食
////////////////////////////////////////////////
public class DropFood
{
  public  DropFood(RenderHelper g)
  {
    _food = new E2dCharcter(g, false);
    _cont = new E2dCharcter(g, false);
  }

  public void destroy()
  {
    Util.remove(_food);
    Util.remove(_cont);
    _link_owner   = null;
  }

  public boolean update(long update, int touch, int tx, int ty)
  {
          // The alpha from the previous call is applied before _alpha is eased in this call.
          int   alpha = (int)(255*_alpha);
    _food.alpha(alpha);
    _cont.alpha(alpha);
      
    if(!_live)
    {
      ////////////////////////////////
      // 死亡中
      _link_owner = null;

      // Alpha drops by 3% of the remaining value each call. _id is zeroed, so a later save stores
      // 0 and load then treats the slot as not live.
      _alpha    += 0.03f*(0.0f-_alpha);
      _id       = 0;
      return false;

    }else{
      ////////////////////////////////
      // 生
  		_alpha		+= 0.10f*(1.0f-_alpha);
			{
        ////////////////////////////////
        // 初期化中以外は個別反応
  			if( touch != 0 )
  			{
  				// Only a touch-down (touch 1) within 100 pixels starts a drag; once _contFlg is
  				// set, any nonzero touch moves the item, even with the finger far away.
  				if( 100.0f > Util.length( _x , _y, tx, ty ) )
  				{
  					if( 1 == touch )
  					{
  						_first	= false;
  						_contFlg	= true;
  					}
  				}

  				if( _contFlg )
  				{
  					{
              _x     = tx;
              _y      = ty;
              // Dragging detaches the item from any owner.
              _link_owner= null;
  					}
  				}
  			}
        // While _first is true, the indicator keeps the visibility set by appendFood, and
        // contFlg() reports true until the item is first grabbed.
        if(_first == false)
        {
          if(0==touch)_contFlg  = false;
          _cont.visible(_contFlg);
        }
        // The y clamp applies whether or not the item is being dragged.
        if(_y < 400)_y = 400;
        if(650 < _y)_y = 650;
        _food.x((int)_x).y((int)_y);
        _cont.x((int)_x).y((int)_y);
				if( _contFlg ||  _first )
				{

					_food.zorder(1000);
					_cont.zorder(1000);
				}else{
				  // A held or new item uses a fixed zorder of 1000; otherwise the value falls as y
				  // rises. For example, y 500 with a height of 100 at scale 0.3 gives
				  // 9000-(500+15) = 8485.
				  int py  = (int) (9000 - ( _y +_food.h()*_food.scaley()/2));
           _food.zorder(py);
           _cont.zorder(py);
        }
			}

    }
    
    return _contFlg;
  }


  public void load(Context context,int number)
  {
    SharedPreferences preferences = _PlayerData.preferences(context);
    // Missing keys give -9999 for position and 0 for id; an id of 0 loads as not live.
    _x            = preferences.getInt("DropFood_x"+number,-9999);
    _y            = preferences.getInt("DropFood_y"+number,-9999);
    _id           = preferences.getInt("DropFood_id"+number,0);
    
    if(_id != 0)
    {
      _contFlg    = false;
      _live       = true;
      _first      = false;

      // For example, id 4 gives "img_store_04_02.png".
      String fileName= "img_store_0"+_id+"_02.png";
      _food.path(fileName).center(true).visible(true).scalex(0.3f).scaley(0.3f);
      _cont.path("food_move.png").center(true).visible(false);

    }else _live = false;
  }

  public void save(Context context,int number)
  {
    SharedPreferences preferences = _PlayerData.preferences(context);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putInt("DropFood_x"+number,(int)_x);
    editor.putInt("DropFood_y"+number,(int)_y);
    editor.putInt("DropFood_id"+number,_id);
    // commit writes the values synchronously.
    editor.commit();
  }

////////////////////////////////////////////////
// 生きていること
  public boolean live(){return _live;}
////////////////////////////////////////////////
// 位置
  public float x(){return _x;}
////////////////////////////////////////////////
// 位置
  public float y(){return _y;}
//id
  public int id(){return _id;}
////////////////////////////////////////////////
// 餌として使ったとき
  public void eat(){_live=false;}
////////////////////////////////////////////////
// 操作中か
  public boolean contFlg(){return (_first)?true:_contFlg;}
  public UsiBase owner(){return _link_owner;}

  public void appendFood(long update,int food_number)
  {
    _link_owner = null;
    _x           = 320;
    _y           = 400;
    _contFlg     = false;
    _live        = true;
    _first       = true;
    _id          = food_number;
    String fileName= "img_store_0"+food_number+"_02.png";
      _food.path(fileName).center(true).visible(true).scalex(0.3f).scaley(0.3f);
	    _cont.path("food_move.png").center(true).visible(true);
    _food.x((int)_x).y((int)_y).zorder(1000);
    _cont.x((int)_x).y((int)_y).zorder(1000);
    { // 持っている数を減らす
      // The owned count for this food drops by one, with a floor of 0.
      _PlayerData.Foods state = _PlayerData.instance()._foodstate[food_number];
      --state._foodCnt;
      if(state._foodCnt<0)state._foodCnt = 0;
    }
  }

  public void setOwner(UsiBase owner){_link_owner=owner;}

private E2dCharcter _food  = null;
private E2dCharcter _cont  = null;
private UsiBase     _link_owner= null;            // 自分の所有者
private boolean     _first      = false;
private boolean     _live       = false;
private boolean 		_contFlg		= false;
private float       _x          = 0.0f;                // 位置 
private float       _y          = 0.0f;                // 位置 
private int         _id         = 0;
private float       _alpha      = 0.0f;

};
