/*
 * A sprite that registers itself with its RenderHelper on creation; visible() is true only when
 * both its own flag and the show flag set by ScreenParts are true.
 */
package lib.system.Texture;

/**
 * 画面に載るスプライト。作るとRenderHelperに登録され、Util.removeで外れる。
 */
public class E2dCharcter extends E2dKeyFrame
{
	//画面部品ごと隠す時にfalse(ScreenParts)
	private boolean _show = true;

	public E2dCharcter(RenderHelper rh, boolean visible)
	{
		super(rh);
		visible(visible);
		// Registration makes render draw it until it is removed.
		rh.add(this);
	}

	public E2dCharcter show(boolean show)
	{
		_show = show;
		return this;
	}

	@Override
	public boolean visible()
	{
		return _show && super.visible();
	}
}
