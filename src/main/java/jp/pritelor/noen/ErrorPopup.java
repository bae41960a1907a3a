/*
 * Shows a centred popup with a message and a close button. enable with a nonzero reason shows it
 * and picks the text, enable(0) hides it, and update reports the close tap so the caller can hide
 * it.
 */
package jp.pritelor.noen;

import android.graphics.Color;
import android.graphics.Paint;

import lib.system.Texture.E2dButton;
import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.core.Mes;
import lib.system.entry.Util;

/**
 * 播種しない
 */
public class ErrorPopup{
	private E2dCharcter _back=null;
	private E2dButton _button=null;
	private Mes _mes=null;

	//関数////////////////////
	/**
	 * コンストラクタ
	 */
	public ErrorPopup(RenderHelper screen){
		_back=new E2dCharcter(screen,false);
		_back.path("food_bg_pop.png")
			 .center(true)
			 .x(320)
			 .y(420)
			 .zorder(300);

		_button=new E2dButton(screen,"btn_close.png",true,320,550,299,1);
		_button.enable(false);

		_mes=new Mes(screen,298,Color.argb(255,66,37,33),30,Paint.Align.CENTER,16,0);
		_mes.setPos(320,450);
	}

	/**
	 * デストラクタ
	 */
	public void destroy(){
		Util.remove(_back);
		Util.remove(_button);
		Util.remove(_mes);
	}
	/**
	 * 表示、非表示
	 */
	public void enable(int reson){
		// Reasons -1 to -4 each set a message, and -1 matches BarTane.update's result for a food
		// without seed; any other nonzero value shows the popup with its previous text.
		if(0 != reson){
			_button.enable(true);
			_back.visible(true);
			if(-1 == reson){
				_mes.setMes("这个食物还不能被购买。");
			}
			if(-2 == reson){
				_mes.setMes("这个食物正在别的储存栏里被购买中。");
			}
			if(-3 == reson){
				_mes.setMes("可以使用的储存栏没有了。");
			}
			if(-4 == reson){
				_mes.setMes("金额不足。");
			}
		}else{
			_button.enable(false);
			_back.visible(false);
			_mes.setMes("");
		}
	}
	/**
	 * 更新関数
	 * OKの時1を返す
	 */
	public int update(long now,int taplv,int tx,int ty){
		int number=0;

		_mes.update(now);

		_button.update(now,taplv,tx,ty);
		if(_button.chkTap()){
			_button.resetTap(2);
			number=1;
		}

		return number;
	}
}
