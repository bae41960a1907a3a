/*
 * Draws the score bar with a right-aligned number on it; update sets the number with its unit text
 * each call, and destroy removes both objects.
 */
package jp.pritelor.noen;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.core.Mes;
import lib.system.entry.Util;

/**
 * ポイント
 */
public class ViewPoint{
	/**バー*/
	private E2dCharcter _back=null;
	/**点数*/
	private Mes _point=null;

	/**
	 * コンストラクタ
	 */
	public ViewPoint(RenderHelper screen){
		_back=new E2dCharcter(screen,true);
		_back.path("food_bg_point.png")
			 .x(330)
			 .y(690)
			 .zorder(3000);

		_point=new Mes(screen,2999,Color.WHITE,50,Paint.Align.RIGHT,50,0,Typeface.DEFAULT_BOLD);
		_point.setPos(620,730);
	}

	/**
	 * デストラクタ
	 */
	public void destroy(){
		Util.remove(_back);
		Util.remove(_point);
	}
	/**
	 * 更新関数
	 */
	public void update(long now,int point){
		// The text is rebuilt on every call, so it shows the point passed most recently.
		_point.setMes(point + " 万日元");
		_point.update(now);
	}
}
