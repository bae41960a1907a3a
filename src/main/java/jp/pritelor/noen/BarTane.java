/*
 * Draws a two-page bar of eight food buttons with price and time text, plus left and right page
 * buttons. updateLook sets each icon and text from the food scripts, the player's food state and
 * the live Une slots. update handles swipes, eases the scroll offset, places everything and
 * returns the tapped food. The scroll fields carry state between update calls, so update must run
 * every frame.
 */
package jp.pritelor.noen;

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

/**
 * 種溜まりバー
 */
public class BarTane{
	/**バー後ろ*/
	private E2dCharcter _back=null;
	/**左ボタン*/
	private E2dButton _l=null;
	/**右ボタン*/
	private E2dButton _r=null;
	/**食品ボタン*/
	private E2dButton[] _foods=null;
	/**食品の値段文字*/
	private Mes[] _foodPrice=null;
	/**食品の時間文字*/
	private Mes[] _foodTime=null;

	/**ページ*/
	private int _page=0;
	/**スクロール処理用*/
	private int _lastPage=0;
	/**スクロール処理用*/
	private int _px=0;
	/**スクロール処理用*/
	private float _tpx=0;
	/**スクロール処理用*/
	private float _tx=0;
	/**スクロール処理用*/
	private long _twait=0;

	//関数////////////////////
	/**
	 * コンストラクタ
	 */
	public BarTane(RenderHelper screen){
		int screenW=UtilPos.gameScreenW();
		int py=UtilPos.gameScreenH()-335;

		_back=new E2dCharcter(screen,true);
		_back.path("food_bg_tane.png")
			 .x(0)
			 .y(py)
			 .zorder(3000);

		// Four buttons fit on a 640-wide page, so eight buttons make pages 0 and 1; update places
		// index i at 60 + (i / 4) * 640 + (i % 4) * 130 before scrolling.
		int cnt=8;
		_foods=new E2dButton[cnt];
		_foodPrice=new Mes[cnt];
		_foodTime=new Mes[cnt];
		for(int i=0;i < cnt;i++){
			_foods[i]=new E2dButton(screen,"",false,0,0,2999,0.9f);
			_foodPrice[i]=new Mes(screen,2997,Color.WHITE,19,Paint.Align.CENTER,10,0,Typeface.DEFAULT_BOLD);
			_foodTime[i]=new Mes(screen,2997,Color.WHITE,23,Paint.Align.CENTER,10,0,Typeface.DEFAULT_BOLD);
		}

		_l=new E2dButton(screen,"food_btn_tane_left_highlighted.png",false,0,py,2985,1);
		_r=new E2dButton(screen,"food_btn_tane_right_highlighted.png",false,screenW - 45,py,2985,1);
	}
	/**
	 * デストラクタ
	 */
	public void destroy(){
		Util.remove(_foods);
		Util.remove(_foodPrice);
		Util.remove(_foodTime);

		Util.remove(_l);
		Util.remove(_r);
		Util.remove(_back);
	}
	/**
	 * 更新前用
	 */
	public void updateLook(Une[] une){
		for(int i=0,len=_foods.length;i < len;i++){
			// Button index i shows food number i + 1, which is also the _foodstate index and the
			// id compared with each Une's script.
			int number=i + 1;
			ScriptDatafood.DATA data=ScriptManager._food.search(number);
			if(null == data)
				continue;
			_PlayerData.Foods pfood=_PlayerData.instance()._foodstate[number];
			if(null == pfood)
				continue;
			E2dButton button=_foods[i];
			Mes price=_foodPrice[i];
			Mes time=_foodTime[i];

			//料理に使われているか
			boolean test=false;
			// A food counts as in use when any live Une runs a script with the same id, which
			// picks the highlighted icon.
			for(Une order:une){
				if(!order.live())
					continue;
				ScriptDatafood.DATA script=order.script();
				if(null == script)
					continue;
				if(number == script.id){
					test=true;
					break;
				}
			}

			// With neither food nor seed the locked icon is shown and the price and time text are
			// cleared.
			boolean visible=true;
			if(test){
				if(pfood._haveFood){
					button.path("food_icon_tane0" + number + "_highlighted.png");
				}else if(pfood._haveTane){
					button.path("food_icon_tane00_highlighted.png");
				}else{
					button.path("food_icon_tane00_2.png");
					visible=false;
				}
			}else{
				if(pfood._haveFood){
					button.path("food_icon_tane0" + number + ".png");
				}else if(pfood._haveTane){
					button.path("food_icon_tane00.png");
				}else{
					button.path("food_icon_tane00_2.png");
					visible=false;
				}
			}

			if(visible){
				price.setMes(data.money + "万日元");
				time.setMes(data.min + "sec");
			}else{
				price.setMes("");
				time.setMes("");
			}
		}
	}
	/**
	 * 更新関数
	 * 選んだ食品の番号1〜を返す
	 * 種を持っていない場合-1を返す
	 */
	public int update(long now,int taplv,int tx,int ty){
		int number=0;

		//スクロール関係//////
		do {
			int TAP_Y=_back.y();
			int taph=100;
			int taphy=TAP_Y + taph;

			// A drag starts only when the touch at level 1 is inside the 100-pixel band below the
			// bar's top; otherwise _tx is 0, and a 0 _tx keeps _tpx from following the finger.
			if(1 == taplv){
				if(TAP_Y <= ty && ty <= taphy){
					_tx=tx;
				}else{
					_tx=0;
				}
			}
			if(0 != taplv && 0 != _tx){
				_tpx=tx - _tx;
			}

			// On release a drag of 40 pixels or more turns the page, clamped to 0..1, and _twait
			// stamps the time so food taps are ignored for 200 ms.
			if(0 == taplv){
				if(-40 >= _tpx){
					_tpx=0;
					_tx=0;
					_twait=now;
					if(1 < ++_page){
						_page=1;
					}
				}
				if(40 <= _tpx){
					_tpx=0;
					_tx=0;
					_twait=now;
					if(--_page < 0){
						 _page=0;
					}
				}
				// A shorter drag springs back to the page.
				_tpx=0;
				_tx=0;
			}

			//スクロール処理
			if(_lastPage != _page){
				_lastPage=_page;
			}
			{
				// _px moves halfway to the target each call; from 0 toward page 1 (640) it goes
				// 320, 480, 560, 600.
				int nextPX=(int) ((_lastPage * 640) - _tpx);
				_px=(int) (_px + ((nextPX - _px) * 0.5));
			}
		}while(false);

		for(int i=0,len=_foods.length;i < len;i++){
			int n=i + 1;
			_PlayerData.Foods pfood=_PlayerData.instance()._foodstate[n];
			E2dButton b=_foods[i];
			Mes price=_foodPrice[i];
			Mes time=_foodTime[i];

			//配置
			int x=60 + ((i / 4) * 640);
			x+=(i % 4) * 130;
			x-=_px;
			int y=UtilPos.gameScreenH() - 340;

			b.update(now,taplv,tx,ty);
			b.enable(true);
			b.visible(true);
			b.baseX(x + 2);
			b.baseY(y + 10);

			//タップ処理
			if(b.chkTap()){
				b.resetTap(2);
				// A tap counts only for a button with x in 30..600 and 200 ms after a swipe; a
				// later tapped button overwrites an earlier result, and 0 means nothing chosen.
				if(30 <= x && x <= 600){
					if(200 <= (now - _twait)){
						if(pfood._haveTane){
							number=n;
						}else{
							//種がない時のエラー選択
							number=-1;
						}
					}
				}
			}
			//文字
			x=(int) (b.x() + (b.w() * b.scalex() * 0.43F));
			y=b.y();
			price.setPos(x + 8,y + (30 - 3));
			price.update(now);
			time.setPos(x + 5,y + (85 + 15));
			time.update(now);
		}

		_l.update(now,taplv,tx,ty);
		// Unlike a swipe, which clamps, the arrows wrap: left from page 0 goes to 1, right from
		// page 1 goes to 0; the scroll follows on the next call.
		if(_l.chkTap()){
			_l.resetTap(1);
			if(--_page < 0){
				_page=1;
			}
		}
		_r.update(now,taplv,tx,ty);
		if(_r.chkTap()){
			_r.resetTap(1);
			if(1 < ++_page){
				_page=0;
			}
		}

		return number;
	}
}
