/*
 * Scenes get touch state and ask for a scene change through public fields that GameSystem reads
 * and writes each frame; they implement boot, update and destroy, while pause and resume do
 * nothing unless overridden.
 */
package lib.system.view;

import android.content.Context;

import lib.system.Texture.RenderHelper;
import lib.system.core.FunctionalView;

/**
 * 画面(シーン)の基底。GameSystem が毎フレーム タッチ(_touch 0:なし 1:押した 2:押し続け, _tx, _ty)を渡し、
 * _changeScene が入れば次のシーンへ切り替える。
 */
public abstract class Iscene
{
	public int _touch = 0;
	public int _tx = 0;
	public int _ty = 0;
	public Iscene _changeScene = null;

	//trueならテクスチャ読込が一度完了するまでscene_updateを呼ばない
	private boolean _waitTexture;

	public Iscene(boolean waitTexture)
	{
		_waitTexture = waitTexture;
	}

	public boolean updatable(boolean texSafe)
	{
		// Once texSafe has been true once, _waitTexture stays false, so later texture loads no
		// longer hold updates back.
		_waitTexture &= !texSafe;
		return !_waitTexture;
	}

	public abstract void scene_boot(FunctionalView parent, RenderHelper render);

	public abstract void scene_destroy();

	public abstract void scene_update(FunctionalView parent, RenderHelper render, long now);

	public void scene_pause(Context context)
	{
	}

	public void scene_resume(Context context)
	{
	}
}
