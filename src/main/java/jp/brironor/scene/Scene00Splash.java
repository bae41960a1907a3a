/*
 * Shows the splash image for at least 100 frames and waits until textures have finished loading.
 * It then creates Global with the current context. On the very first run it switches to the help
 * scene, otherwise to the main game scene.
 */
package jp.brironor.scene;

import android.content.Context;

import com.app.nekocafe.Global;
import com.app.nekocafe._PlayerData;

import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.Texture.TextureManager;
import lib.system.core.FunctionalView;
import lib.system.entry.Util;
import lib.system.view.Iscene;

/**
 * スプラッシュ画面
 * 
 */
public class Scene00Splash extends Iscene {
	private final String tex = "back/splash.png";
	private int _step = 0;
	private Context _context = null;
	private E2dCharcter _back = null;

	public Scene00Splash() {
		super(false);
	}
	
	@Override
	public void scene_boot(FunctionalView parent, RenderHelper render) {
		{
			TextureManager.instance().createTexture(tex);
			_back = new E2dCharcter(render, false);
			_back.path(tex).x(0).y(0).zorder(5).visible(true);
		}
	}

	@Override
	public void scene_destroy() {
		Util.remove(_back);
		
		TextureManager.instance().deleteTexture(tex);
	}

	@Override
	public void scene_pause(Context context) {
		super.scene_pause(context);
		_context = null;
	}
	
	@Override
	public void scene_resume(Context context) {
		super.scene_resume(context);
		_context = context;
	}

	@Override
	public void scene_update(FunctionalView parent, RenderHelper render, long now) {
		//_step = 毎フレームインクリメント（100まで）
		if(_step < 100){
			++_step;
		}
		
		/* テクスチャがロードされているかチェック（ロード完了状態かチェック） */
		if(TextureManager.instance().chkTexSafe()){
			if (100 == _step)
			{
				// Global.create runs once. The next frame that finds textures ready picks the next
				// scene, and once at 102 nothing further happens.
				_step = 101;
				Global.create(_context);
			}
			else if (101 == _step)
			{
				if(TextureManager.instance().chkTexSafe())
				{
					_step = 102;
					if(_PlayerData.instance()._firstOpen){
						// The flag is cleared in memory only; it persists when the player data is
						// next saved.
						_PlayerData.instance()._firstOpen = false;
						_changeScene = new Scene06Help();
					}
					else{
						_changeScene = new Scene01Game();		//通常
					}
				}
			}
		}
	}

}
