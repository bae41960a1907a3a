/*
 * Runs one planted vegetable sprite through a per-frame step machine. Step 0 waits until append or
 * load sets a crop script. Step 1 grows the sprite with a bouncing scale, and step 2 sways it
 * until a tap lands near its base. Steps 3 to 5 make it hop, fly to a fixed basket point at (500,
 * 800) and shrink in, and step 6 credits the crop to the player's food state and empties the slot.
 * The fields _counter, _sx and _sy are shared by every animation phase, and load and save persist
 * the slot in preferences under keys ending in the slot number.
 */
package jp.pritelor.noen;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.nekocafe.Sound;
import com.app.nekocafe._PlayerData;

import jp.pritelor.script.ScriptDatafood;
import jp.pritelor.script.ScriptManager;

import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.entry.Util;

import tw.talrolor.nekocafe.R;

// 栽培中の野菜
public class Yasai
{
	private E2dCharcter	_yasai   = null;
	/**
	 * Non-null means the slot holds a crop; setting it back to null is how a finished harvest
	 * frees the slot.
	 */
	private ScriptDatafood.DATA _script = null;
	private int          _id     = 0;
	private int          _cnt    = 0;
	private int          _step   = 0;

	private float        _x = 0f, _y = 0f;
	private float        _alpha = 0f;

	private int          _counter = 0;
	/**
	 * Relative scale; the sprite is drawn at 0.3 times these values.
	 */
	private float        _sx = 1f, _sy = 1f;

	public Yasai(RenderHelper screen)
	{
		_yasai = new E2dCharcter(screen, true);

		// 位置初期化
		_yasai.path("").center(true)
		.zorder(7000);
	}
	public void destroy()
	{
		Util.remove(_yasai);
		_script = null;
	}
	public boolean live() { return _script != null; }

	/**
	 * Copies the entry's position and count and builds the image name from the crop id, so id 3
	 * gives img_store_03_01.png; _step is left unchanged.
	 */
	public void append(EntryInfo data)
	{
		// 追加(1個のみ表示)
		if (_script == null) {
			_id     = data._id;
			_script = data._script;
			_x      = data._x;
			_y      = data._y;
			_cnt    = data._cnt;

			int scriptId = _script.id;
			String path  = "img_store_0" + scriptId + "_01.png";
			_yasai.path(path);
		}
	}
	/**
	 * Each step is tested with its own if rather than else-if, so a step reached in one block also
	 * runs the next block in the same frame; step 6, for example, is processed in the frame the
	 * basket animation ends.
	 */
	public void update(long time, int tap, int x, int y)
	{
		if (_step == 0) {
			// Scale is held at zero while waiting, so an empty slot draws nothing visible.
			_sx = 0f; _sy = 0f;
			if (enterWait()) {
				_step = 1;
				Sound.instance().play(R.raw.se_grow, false);
			}
		}
		if (1==_step) {
			if (enter()) {
				_step = 2;
			}
		}
		if (2 == _step) {
			idle();
			if (0 != tap) {
				float a = x - _x, b = y - _y;
				// The hit area is a circle of radius 100 around (_x, _y), the sprite's base point,
				// not its drawn center.
				if ((float)Math.sqrt(a*a + b*b) < 100f) {
					_step = 3;
					Sound.instance().play(R.raw.se_pull, false);
					// pick() counts its 40 rising frames from zero.
					_counter = 0;
				}
			}
		}
		if (3 == _step) {
			if (pick()) { 
				_step = 4; 
				if (_script != null) {
					int scriptId = _script.id;
					_yasai.path("img_store_0" + scriptId + "_02.png");
				}
			}
		}
		if (4 == _step) {
			// 収穫成功！カゴへ
			if (flyToBuscket(500, 800)) {
				_step = 5;
			}
		}
		if (5==_step) {
			// カゴに入った！
			if (inToBuscket(500, 800)) {
				Sound.instance().play(R.raw.se_crop, false);
				_step = 6;
			}
		}
		if (6==_step) {
			// フラグクリア
			_step = 0;
			if (_script != null) {
				_PlayerData P = _PlayerData.instance();
				// Sets the owned flag that zukanParts and BarZukanHeader read to unlock the entry
				// and count completion.
				_PlayerData.Foods pfs = P._foodstate[_script.id];
				pfs._foodCnt++;
				pfs._haveFood = true;
			}

			// 終了
			_script = null;
		}


		// 座標更新
		int h2 = (int)(_yasai.h() * _yasai.scaley() * 0.5f);
		// With center(true), raising the sprite by half its drawn height puts its bottom edge on
		// _y; h2 uses the scale set on the previous frame. Sprites lower on screen get a smaller
		// zorder value.
		_yasai.x((int)(_x)).y((int)(_y) - h2).scalex(_sx * 0.3f).scaley(_sy * 0.3f);
		_yasai.zorder((int)(9000f - _y));
	}
	//-----------------------------------
	public void load(Context context, int number)
	{
		// 読み込み
		SharedPreferences P = _PlayerData.preferences(context);
		// The other fields are restored only when the stored number matches a crop script;
		// _counter and the scale are not stored.
		int scriptnumber  = P.getInt("YASAI_script" + number, 0);
		_script = ScriptManager._food.search(scriptnumber);
		if (_script != null) {
			_id     = P.getInt  ("YASAI_id"   + number, 0);
			_x      = P.getFloat("YASAI_x"    + number, 0f);
			_y      = P.getFloat("YASAI_y"    + number, 0f);
			_cnt    = P.getInt  ("YASAI_cnt"  + number, 0);
			_step   = P.getInt  ("YASAI_step" + number, 0);

			int scriptId = _script.id;
			String path  = "img_store_0" + scriptId + "_01.png";
			_yasai.path(path);
		} else {
			_script = null;
			_id     = 0;
			_x      = 0;
			_y      = 0;
			_cnt    = 0;
			_step   = 0;
		}
	}
	/**
	 * An empty slot is written with script -1 and zeroed fields; commit writes synchronously.
	 */
	public void save(Context context, int number)
	{
		SharedPreferences P = _PlayerData.preferences(context);
		SharedPreferences.Editor e = P.edit();
		if (_script != null) {
			int scriptId = _script.id;
			e.putInt  ("YASAI_script" + number, scriptId);
			e.putInt  ("YASAI_id"     + number, _id);
			e.putInt  ("YASAI_cnt"    + number, _cnt);
			e.putFloat("YASAI_x"      + number, _x);
			e.putFloat("YASAI_y"      + number, _y);
			e.putInt  ("YASAI_step"   + number, _step);
		} else {
			e.putInt  ("YASAI_script" + number, -1);
			e.putInt  ("YASAI_id"     + number, 0);
			e.putInt  ("YASAI_cnt"    + number, 0);
			e.putFloat("YASAI_x"      + number, 0f);
			e.putFloat("YASAI_y"      + number, 0f);
			e.putInt  ("YASAI_step"   + number, 0);
		}
		e.commit();
	}
	//-----------------------------------
	// ゲッタ
	public int uneId() { return _id; }
	//
	public float cnt() { return _cnt; }

	//-----------------------------------
	// 生えた
	private boolean enterWait()
	{
		return(_script != null);
	}
	// 大きくなる
	private boolean enter()
	{
		// Starting from _counter 0, the scale climbs 0.01 per frame to 0.5 by frame 50 and dips to
		// 0.45 by frame 60. It climbs to 0.85 by frame 100, dips to 0.8 by frame 110, then reaches
		// 1.0 about 20 frames later, where it is clamped and _counter is reset for idle.
		boolean res = false;

		boolean up = true;
		if (_counter < 60  && _counter >= 50 ) { up = false; }
		if (_counter < 110 && _counter >= 100) { up = false; }

		if (up) {
			_sx += 0.01f;
			_sy += 0.01f;
		} else {
			_sx -= 0.005f;
			_sy -= 0.005f;
		}

		_counter++;

		if (_sx >= 1.0 && _sy >= 1.0) {
			_sx = 1.0f;
			_sy = 1.0f;
			_counter = 0;
			res = true;
		}

		return res;
	}
	// 揺れる
	private void idle()
	{
		// In one 120-frame cycle, height shrinks twice as fast as width for 60 frames, from 1 to
		// about 0.88 by 0.94, then grows back over the next 60 before both snap to 1.
		if (_counter < 60) {
			_sx -= 0.001f;
			_sy -= 0.002f;
		} else if (_counter < 120) {
			_sx += 0.001f;
			_sy += 0.002f;
		}
		_counter++;
		if (_counter >= 120) {
			_sx = 1f;
			_sy = 1f;
			_counter = 0;
		}
	}
	// ぴょん
	private boolean pick()
	{
		boolean res = false;

		// Height stretches 0.01 per frame for 40 frames, from 1.0 to 1.4, then drops 0.2 per
		// frame; from 1.4 it reaches the 0.8 floor on the third drop, which ends the hop.
		if (_counter < 40) {
			_sy += 0.01f;
		} else {
			_sy -= 0.2f;
		}
		_counter++;

		if (_sy <= 0.8f) {
			_sy = 0.8f;
			_counter = 0;
			res = true;
		}
		return res;
	}
	// カゴ(座標位置)に飛んでいく
	private boolean flyToBuscket(int bx, int by)
	{
		boolean res = false;
		// Reset every frame so that inToBuscket starts its 20-frame wait from zero.
		_counter = 0;

		float vx=0.0f, vy=0.0f;
		// While left of bx - 20, the sprite homes 5% per frame toward a point 100 above the
		// basket. From there it moves 2.5% horizontally and 7% vertically toward the basket
		// itself, and it finishes once below by - 20, which is 780 for the call in update.
		if (_x >= bx - 20) {
			vx = bx - _x;
			vy = by - _y;
			vx *= 0.025f;
			vy *= 0.07f;

			// 通り過ぎたか
			if (_y > (by - 20)) {
				res = true;
				_counter = 0;
			}

		} else {
			vx = bx - _x;
			vy = by - 100 - _y;
			vx *= 0.05f;
			vy *= 0.05f;
		}

		_x += vx;
		_y += vy;
		_sy += 0.01f;
		if (_sy > 1f) { _sy = 1f; }
		return res;
	}
	// カゴに入ったよ
	private boolean inToBuscket(int bx, int by)
	{
		boolean res = false;

		// After a 20-frame wait, width shrinks 0.005 and height 0.01 per frame; from a height of
		// 1, the 0.7 clamp is hit after about 30 frames, and that ends the step.
		if (_counter > 20) {
			_sx -= 0.005f;
			_sy -= 0.01f;
			if (_sy < 0.7f) {
				_sy = 0.7f;

				_alpha -= 0.05f;
				if (_alpha < 0f) {
					_alpha = 0f;
					res = true;
				}
			}
		}
		_counter++;

		return res;
	}
}
