/*
 * Shows a help screen made of three images, each 2048 pixels tall, stacked vertically and scrolled
 * by dragging. A close button returns to Scene01Game. Boot loads the three textures that destroy
 * later deletes. Each update turns the vertical drag into a damped velocity, clamps the scroll and
 * repositions all three images from it.
 */
package jp.brironor.scene;

import android.content.Context;

import com.app.nekocafe.__Game;

import lib.system.Texture.E2dButton;
import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.Texture.TextureManager;
import lib.system.core.FunctionalView;
import lib.system.entry.Util;
import lib.system.entry.UtilPos;

public class Scene06Help extends _BaseScene {
	private final TextureManager tm=TextureManager.instance();
	private E2dCharcter _back01=null;
	private E2dCharcter _back02=null;
	private E2dCharcter _back03=null;
	private E2dButton _button00=null;

	/**
	 * Last touch y; 0 means no drag is in progress, so a touch at y 0 is seeded again on the next
	 * frame.
	 */
	private float _tappos=0;
	private float _scroll=0;
	private float _scrollv=0;

	@Override
	public void scene_boot(FunctionalView act, RenderHelper rh) {
		tm.createTexture( "help/help00.png");
		tm.createTexture( "help/help01.png");
		tm.createTexture( "help/help02.png");

		_back01 = new E2dCharcter(rh, true);
		// The y given here is replaced on the first update, which places the images at 0, 2048 and
		// 4096 plus the scroll.
		_back01
			.path("help/help00.png")
			.x(0)
			.y(2048)
			.w(UtilPos.gameScreenW())
			.h(2048);
		_back02 = new E2dCharcter(rh, true);
		_back02
			.path("help/help01.png")
			.x(0)
			.y(2048*2)
			.w(UtilPos.gameScreenW())
			.h(2048);
		_back03 = new E2dCharcter(rh, true);
		_back03
			.path("help/help02.png")
			.x(0)
			.y(2048*3)
			.w(UtilPos.gameScreenW())
			.h(2048);

		_button00 = new E2dButton(rh, //
			"bt_close@2x.png", true, //
			320, 1000,//
			10, 1.0f ) ;



	}

	@Override
	public void scene_destroy() {
		tm.deleteTexture( "help/help00.png");
		tm.deleteTexture( "help/help01.png");
		tm.deleteTexture( "help/help02.png");

		Util.remove(_back01);
		Util.remove(_back02);
		Util.remove(_back03);
		Util.remove(_button00);
	}


	@Override
	public void scene_resume(Context con) {
		super.scene_resume(con);
		if(con instanceof __Game){
			final __Game g = (__Game)con;
			g.viewVisible(2, 0, false, false);
		}
	}


	@Override
	public void scene_update(FunctionalView act, RenderHelper rh, long runtime) {
		if( 0!=_touch){
			if( 0==_tappos){
				_tappos=_ty;
			}
			float s = (_ty -_tappos)* UtilPos.rg();
			_scrollv+=s;
			// Halving each frame damps the velocity: with rg() at 1, a steady 40-pixel drag step
			// from rest gives 20, then 30, then 35.
			_scrollv*=0.5f;
			_scroll+=_scrollv;
			_tappos=_ty;
			// With a 2048-tall last image, the limit is screen height minus 6394, where the last
			// image's bottom sits 250 pixels above the screen bottom.
			float limit = -4096 - _back03.h() - 250 + UtilPos.gameScreenH();
			if( limit>_scroll){
				_scroll=limit;
			}
			// The scroll never goes positive, so the first image's top cannot move below the
			// screen top.
			if( 0<_scroll){
				_scroll=0;
			}
		}
		else{
			// Without a touch the scroll stays where it is; the stored velocity is only applied
			// while dragging.
			_tappos=0;
		}

		_back01.y( (int)(0 + _scroll) );
		_back02.y( (int)(2048 + _scroll) );
		_back03.y( (int)(2048*2 + _scroll) );

		_button00.update(runtime, _touch, _tx, _ty);
		if( _button00.chkTap() ){
			_button00.resetTap(1);
			//	シーンの遷移;
			_changeScene =new Scene01Game();
		}

	}
}
