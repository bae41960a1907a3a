/*
 * Tweened sprite button with five animation slots, all at the given scale: 0 show, 1 press, 2
 * release, 3 fire, 4 hide. update hit-tests each touch against the scaled bounds and sets _tap
 * when a press is released after staying inside. Callers poll chkTap and call resetTap to clear it
 * and play a sound.
 */
package lib.system.Texture;

import com.app.nekocafe.Sound;

import tw.talrolor.nekocafe.R;

public class E2dButton extends E2dCharcterTween
{
	//---------------------------------
	//スケール
	private	float		_baseScale =1.0f;
	//---------------------------------
	//タップ状態
	private boolean		_enable = false;
	private int			_tapStep = 0;
	private boolean 	_tap = false;

	public E2dButton(
		RenderHelper render,
		String buttonres,
		boolean center,
		int x,int y,
		int zorder,
		float scale
		)
	{
		super(render,center,true,x,y);
		final RenderHelper rh = getRenderHelper();
		_baseScale = scale;

		zorder(zorder);
		// Alpha 0 so the show animation fades it in.
		path(buttonres).x(0).y(0).alpha(0);

		//表示
		setting_start(0)
		.from(
			new E2dKeyFrame(rh)
			.scalex(scale).scaley(scale)
			.x(0).y(10)
			.alpha(0)
			)
		.to(
			new E2dKeyFrame(rh)
			.scalex(scale).scaley(scale)
			.x(0).y(0)
			)
		.easing(new EasingExpoIn());

		//押した
		setting_start(1)
		.to(
			new E2dKeyFrame(rh)
			.scalex(scale).scaley(scale)
			.x(0).y(2)
			.R(255).G(200).B(200)
			)
		.easing(new EasingExpoIn());

		//離した
		setting_start(2)
		.to(
			new E2dKeyFrame(rh)
			.scalex(scale).scaley(scale)
			.x(0).y(0)
			)
		.easing(new EasingExpoIn());

		//反応した
		setting_start(3)
		.to(
			new E2dKeyFrame(rh)
			.scalex(scale).scaley(scale)
			.x(0).y(0)
			.R(255).G(0).B(0)
			)
		.easing(new EasingExpoIn());

		//消す
		setting_start(4)
		.to(
			new E2dKeyFrame(rh)
			.scalex(scale).scaley(scale)
			.x(0).y(10)
			.alpha(0)
			)
		.easing(new EasingExpoIn());

		_tapStep = 0;
		// _enable is forced false first so enable(true) plays the show animation.
		_enable = false;
		enable(true);
	}

	//------------------------------------------
	//ボタンを押したか
	public boolean chkTap(){return _tap;}
	//-------------------------------------------
	//ボタンを機能させるかどうか
	public void enable(boolean en)
	{
		visible(true);
		// Animations start only on a real change; repeated calls with the same value just force
		// visibility.
		if(!_enable && en)
		{
			start(0,1.0f);
			_enable = true;
		}
		if(_enable && !en)
		{
			start(4,1.0f);
			_enable = false;
		}
	}
	//-------------------------------------------
	//タップを中止
	public void resetTap(int se)
	{
		// The release animation always runs, but a sound plays only if a tap was pending: se 1 or
		// 2 picks the sound, other values stay silent.
		start(2,0.1f);
		if( _tap ){
			if( 1 == se ) Sound.instance().play(R.raw.se_btn,false);
			if( 2 == se ) Sound.instance().play(R.raw.se_btn_food,false);
		}
		_tap = false;
	}

	//----------------------------------------------------
	// 更新
	public void update(long now,int touch,float tx,float ty)
	{
		boolean over = false;
		if( _enable )
		{
			// タッチ状態でなければ触れない
			if( 0 != touch )
			{
				final float x = x();
				final float y = y();
				final float w = w()*_baseScale;
				final float h = h()*_baseScale;
				//中心だと
				if( center() )
				{
					// Bounds are strict; e.g. x 200, w 100, scale 0.5, centred: hit only for 175 <
					// tx < 225.
					over = 	( x-w/2) < tx &&
							tx < (w/2+x) &&
							(y-h/2) < ty &&
							ty < (h/2+y) ;
				}
				//左上だと
				else
				{
					over = 	( x) < tx &&
							tx < (w+x) &&
							(y) < ty &&
							ty < (h+y) ;
				}
			}
			// スタートステップに変更
			if( 1 == touch && _tapStep == 0 ){
				// Touch value 1 starts a press, and only from idle.
				_tapStep = 1;
				start( 1 , 0.1f );
			}

			// タップ状態
			if( 1 == _tapStep ){
				// タッチ解除
				if( 0 == touch ){
					// On release no hit test runs, so a press that stayed inside until now counts
					// as a tap.
					_tapStep = 0;
					_tap = true;
					start( 3 , 0.1f );
				}else
				// 領域外でキャンセル
				if( !over ){
					_tapStep = 0;
					start( 2 , 0.1f );
				}
			}

			//領域外でキャンセル
			if( !over ){  _tapStep = 0;  }
		}

		//継承元の更新処理
		update(now);
	}
}
