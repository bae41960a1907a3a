/*
 * A sprite animated through up to eight preset slots. setting_start builds a slot's from, to and
 * easing, and start picks a slot and snapshots the start state. Each update interpolates the
 * hidden keyframe _cur from that snapshot towards the slot's to and copies the result onto the
 * sprite. It does this copy even when nothing is running.
 */
package lib.system.Texture;

/**
 * スロットごとのキーフレーム補間で動くスプライト。キーフレームのx/yは基準位置からのずれ、R/G/Bは自身の色に掛ける。
 */
public class E2dCharcterTween extends E2dCharcter
{
	public class Slot
	{
		private E2dKeyFrame _from = null, _to = null;
		private EasingExpoIn _easing = null;

		public Slot from(E2dKeyFrame k){_from = k; return this;}
		public Slot to(E2dKeyFrame k){_to = k; return this;}
		public Slot easing(EasingExpoIn e){_easing = e; return this;}
	}

	private int _baseX, _baseY;
	private Slot[] _slot = new Slot[8];
	//現在の補間状態
	private E2dKeyFrame _cur;
	private Slot _run = null;
	private E2dKeyFrame _start;
	private float _sec = 0;
	private long _begin = 0;
	private boolean _wait = false;

	public E2dCharcterTween(RenderHelper rh, boolean center, boolean visible, int x, int y)
	{
		super(rh, visible);
		center(center);
		_baseX = x;
		_baseY = y;
		// _cur and _start are plain keyframes, not registered with rh, so they are never drawn.
		_cur = new E2dKeyFrame(rh);
		_start = new E2dKeyFrame(rh);
	}

	public Slot setting_start(int slot)
	{
		// Replaces any slot already at that index.
		_slot[slot] = new Slot();
		return _slot[slot];
	}

	/**
	 * 次のupdateの時刻から seconds 秒かけて再生(再生中のスロットならそのまま続ける)
	 */
	public void start(int slot, float seconds)
	{
		// A slot that is already running is ignored, as is an unset slot while nothing runs, since
		// both are null.
		if (_run == _slot[slot])
		{
			return;
		}
		// The slot needs a to keyframe; update reads it unconditionally.
		_run = _slot[slot];
		_sec = seconds;
		// The begin time is taken at the next update, so timing starts from the first frame that
		// draws it.
		_wait = true;
		//fromがなければ今の見た目から(作った直後のalpha(0)も)
		lerp(_start, _run._from != null ? _run._from : _cur.alpha(alpha()), _cur, 0);
	}

	public E2dCharcterTween baseX(int x)
	{
		_baseX = x;
		// Keeps the drawn position at base plus the current offset.
		x(_baseX + _cur.x());
		return this;
	}

	public E2dCharcterTween baseY(int y)
	{
		_baseY = y;
		y(_baseY + _cur.y());
		return this;
	}

	public void update(long now)
	{
		if (_run != null)
		{
			if (_wait)
			{
				_wait = false;
				_begin = now;
			}
			// Progress runs 0 to 1: with 0.5 s and 250 ms elapsed, t = 0.5; seconds of 0 or less
			// jump straight to the end.
			float t = _sec <= 0 ? 1 : Math.min(1, (now - _begin) / (_sec * 1000));
			// With easing, t = 0.5 becomes 2^(10·(0.5−1)) = 1/32, so movement is slow early.
			lerp(_cur, _start, _run._to, _run._easing == null ? t : _run._easing.get(t));
			if (1 <= t)
			{
				// _cur keeps the final values, holding the last frame.
				_run = null;
			}
		}
		// This overwrites any alpha or scale set directly on the sprite; R, G and B are not copied
		// but are applied by the getters below.
		x(_baseX + _cur.x()).y(_baseY + _cur.y()).alpha(_cur.alpha()).scalex(_cur.scalex()).scaley(_cur.scaley());
	}

	//描く場所は基準＋ずれ(最初のupdateの前も)
	@Override
	public int x(){return _baseX + _cur.x();}
	@Override
	public int y(){return _baseY + _cur.y();}

	/**
	 * Multiplies the sprite's own colour by the animated one: 200 × 128 / 255 gives 100 in integer
	 * arithmetic.
	 */
	@Override
	public int R(){return super.R() * _cur.R() / 255;}
	@Override
	public int G(){return super.G() * _cur.G() / 255;}
	@Override
	public int B(){return super.B() * _cur.B() / 255;}

	/**
	 * Writes into d the blend of a and b at t; t = 0 copies a, as start relies on. Integer fields
	 * are rounded and scales stay float; path, size and z are untouched.
	 */
	private static void lerp(E2dKeyFrame d, E2dKeyFrame a, E2dKeyFrame b, float t)
	{
		d.x(Math.round(a.x() + (b.x() - a.x()) * t));
		d.y(Math.round(a.y() + (b.y() - a.y()) * t));
		d.alpha(Math.round(a.alpha() + (b.alpha() - a.alpha()) * t));
		d.R(Math.round(a.R() + (b.R() - a.R()) * t));
		d.G(Math.round(a.G() + (b.G() - a.G()) * t));
		d.B(Math.round(a.B() + (b.B() - a.B()) * t));
		d.scalex(a.scalex() + (b.scalex() - a.scalex()) * t);
		d.scaley(a.scaley() + (b.scaley() - a.scaley()) * t);
	}
}
