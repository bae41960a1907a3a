/*
 * Subclasses call the extended onCreate to set the static Context, the game's coordinate size and
 * a new TextureManager; onResume sets the Context again, and onDestroy destroys the manager.
 */
package lib.system.entry;

import android.app.Activity;
import android.os.Bundle;

import lib.system.Texture.TextureManager;

/**
 * ゲームのActivityの基底。ゲーム画面の大きさ、static Context、TextureManager の生成と破棄。
 */
public class BaseActivity extends Activity
{
	protected void onCreate(Bundle savedInstanceState, int gameW, int gameH, int fps, boolean b1, boolean b2)
	{
		super.onCreate(savedInstanceState);
		UtilWithConext.setStaticContext(this);
		UtilPos.setGameScreen(gameW, gameH);
		TextureManager.init();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		UtilWithConext.setStaticContext(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		TextureManager.instance().destroy();
	}
}
