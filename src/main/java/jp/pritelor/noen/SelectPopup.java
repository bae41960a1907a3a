/*
 * Confirms buying a food. enable(food) shows a popup with the food's price and time and keeps the
 * food; update reports which button was tapped; script() returns the kept food so the caller can
 * act on YES. enable(null) hides the popup and drops the food.
 */
package jp.pritelor.noen;

import android.graphics.Color;
import android.graphics.Paint;

import com.app.nekocafe._PlayerData;

import jp.pritelor.script.ScriptDatafood;

import lib.system.Texture.E2dButton;
import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.core.Mes;
import lib.system.entry.Util;

/**
 * 播種選択ポップ
 */
public class SelectPopup{
	/**ボップアップ背景*/
	private E2dCharcter _back=null;
	/**NOボタン*/
	private E2dButton _l=null;
	/**YESボタン*/
	private E2dButton _r=null;
	/**情報文字*/
	private Mes _mes=null;
	/**購入品*/
	private ScriptDatafood.DATA _food=null;

	//関数////////////////////
	/**
	 * コンストラクタ
	 */
	public SelectPopup(RenderHelper screen){
		_back=new E2dCharcter(screen,false);
		_back.path("food_bg_pop.png")
			 .center(true)
			 .x(320)
			 .y(420)
			 .zorder(300);

		_l=new E2dButton(screen,"food_btn_no.png",true,190,550,299,1);
		_l.enable(false);
		_r=new E2dButton(screen,"food_btn_yes.png",true,450,550,299,1);
		_r.enable(false);

		_mes=new Mes(screen,298,Color.argb(255,66,37,33),30,Paint.Align.CENTER,16,0);
		_mes.setPos(320,450);
	}

	/**
	 * デストラクタ
	 */
	public void destroy(){
		Util.remove(_back);
		Util.remove(_l);
		Util.remove(_r);
		Util.remove(_mes);
	}
	/**
	 * 表示、非表示
	 */
	public void enable(ScriptDatafood.DATA food){
		if(null != food){
			_food=food;
			_l.enable(true);
			_r.enable(true);
			_back.visible(true);

			// food.id indexes _foodstate directly, without the null check BarTane.updateLook
			// makes, so player state for that id is expected.
			int fnumber=food.id;
			String name=food.name;
			String gold="" + food.money;
			String min="" + food.min;

			_PlayerData player=_PlayerData.instance();
			_PlayerData.Foods pfood=player._foodstate[fnumber];
			// A food the player does not have yet appears as ???? in the message.
			if(pfood._haveFood){
				String mes=
					"购买" + name + "需要" + gold + "万日元需要花" + min + "秒。购买吗？";
				_mes.setMes(mes);
			}else{
				String mes="购买????需要" + gold + "万日元需要花" + min + "秒。购买吗？";
				_mes.setMes(mes);
			}
		}else{
			_food=null;
			_l.enable(false);
			_r.enable(false);
			_back.visible(false);
			_mes.setMes("");
		}
	}
	/**
	 * 更新関数
	 * 1でキャンセル　　2でYES
	 */
	public int update(long now,int taplv,int tx,int ty){
		int number=0;

		_mes.update(now);

		// YES is updated only when NO was not tapped this call, so each call returns one result: 0
		// nothing, 1 NO, 2 YES.
		_l.update(now,taplv,tx,ty);
		do {
			if(_l.chkTap()){
				_l.resetTap(2);
				number=1;
				break;
			}
			_r.update(now,taplv,tx,ty);
			if(_r.chkTap()){
				_r.resetTap(2);
				number=2;
				break;
			}
		}while(false);

		return number;
	}

	//ゲッタ、セッタ//////////
	/**
	 * 購入品
	 */
	public ScriptDatafood.DATA script(){
		return _food;
	}
}
