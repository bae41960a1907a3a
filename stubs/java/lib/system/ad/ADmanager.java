package lib.system.ad;

import android.app.Activity;

/**
 * Stand-in for the ad service (not rebuilt here): it shows no ad and only keeps the last layout
 * asked for.
 */
public class ADmanager
{
	private int _banner = 0;
	private int _icon = 0;
	private boolean _big = false;
	private boolean _interstitial = false;

	public ADmanager(Activity activity)
	{
	}

	public void update(Activity activity, int banner, int icon, boolean big, boolean interstitial)
	{
		_banner = banner;
		_icon = icon;
		_big = big;
		_interstitial = interstitial;
	}

	public void pause()
	{
	}

	public void resume(Activity activity)
	{
	}

	public void destroy()
	{
	}
}
