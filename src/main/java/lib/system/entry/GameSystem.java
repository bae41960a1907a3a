/*
 * Runs the game on the GL thread. Each frame it lets TextureManager do its queued work, clears the
 * screen, turns the touch fields written by onTouchEvent into one touch state, updates the scene
 * when it may, switches scene when one is requested, then renders and may take a screenshot.
 * onSurfaceChanged fits the game area into the surface at the largest even scale, centres it, and
 * stores that mapping in UtilPos so touches convert back to game coordinates. pause and resume
 * pass on to the scene and TextureManager.
 */
package lib.system.entry;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import lib.system.Texture.RenderHelper;
import lib.system.Texture.TextureManager;
import lib.system.ad.ADmanager;
import lib.system.core.FunctionalView;
import lib.system.view.Iscene;

/**
 * ゲーム本体のビュー。GLスレッドで毎フレーム シーン更新→切替→描画、タッチをシーンへ渡す。
 */
public class GameSystem extends FunctionalView implements GLSurfaceView.Renderer
{
	private Context _context;
	private Iscene _scene;
	private RenderHelper _rh = new RenderHelper();

	//タッチ(onTouchEventが書き、フレームが読む)
	private volatile boolean _down = false;
	private volatile boolean _pressed = false;
	private volatile int _px = 0, _py = 0;
	private boolean _held = false;

	public GameSystem(Context context, ADmanager ad, Iscene first)
	{
		super(context);
		_context = context;
		setRenderer(this);
		_scene = first;
		_scene.scene_boot(this, _rh);
	}

	public void pause()
	{
		onPause();
		_scene.scene_pause(_context);
		TextureManager.instance().pause(_context);
	}

	public void resume()
	{
		TextureManager.instance().resume();
		_scene.scene_resume(_context);
		onResume();
	}

	public void destroy()
	{
		_scene.scene_destroy();
		_rh.destroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		int a = e.getActionMasked();
		_px = (int) UtilPos.getHW2GAME_X(e.getX());
		_py = (int) UtilPos.getHW2GAME_Y(e.getY());
		if (a == MotionEvent.ACTION_DOWN)
		{
			// _pressed stays set until the next frame reads it, so a press and release between two
			// frames still reaches the scene as 1.
			_pressed = true;
		}
		// Only UP and CANCEL clear _down; MOVE and every other action keep it true.
		_down = a != MotionEvent.ACTION_UP && a != MotionEvent.ACTION_CANCEL;
		return true;
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		TextureManager.instance().surfaceCreated();
	}

	public void onSurfaceChanged(GL10 gl, int w, int h)
	{
		int gw = UtilPos.gameScreenW();
		int gh = UtilPos.gameScreenH();
		// Example: a 640x1136 game on 1080x1920 gives a scale of 1.6875, ex 0 and ey (1920 - 1917)
		// / 2 = 1.5.
		float scale = Math.min(w / (float) gw, h / (float) gh);
		float ex = (w - gw * scale) / 2;
		float ey = (h - gh * scale) / 2;
		UtilPos.setScreen(scale, ex, ey);
		TextureManager.instance().changeGL(gl, gw, gh, w, h, scale, ex, ey);
	}

	public void onDrawFrame(GL10 gl)
	{
		TextureManager tm = TextureManager.instance();
		tm.running(_context, gl, this);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		//タッチ 1:押した最初のフレーム 2:押し続け 0:離した
		Iscene s = _scene;
		boolean down = _down || _pressed;
		// 2 needs the last frame down and no new press; a new press while held starts again at 1.
		s._touch = down ? (_held && !_pressed ? 2 : 1) : 0;
		_held = down;
		_pressed = false;
		s._tx = _px;
		s._ty = _py;

		if (s.updatable(tm.chkTexSafe()))
		{
			s.scene_update(this, _rh, SystemClock.uptimeMillis());
		}
		//シーン切替
		Iscene next = s._changeScene;
		if (next != null)
		{
			// The old scene is paused and destroyed before the next one boots and resumes, all
			// before this frame renders.
			s._changeScene = null;
			s.scene_pause(_context);
			s.scene_destroy();
			next.scene_boot(this, _rh);
			next.scene_resume(_context);
			_scene = next;
		}

		_rh.render(gl);
		if (ScreenShot.chkTakeScreenShot())
		{
			ScreenShot.tweetScreenShot(_context, gl);
		}
	}
}
