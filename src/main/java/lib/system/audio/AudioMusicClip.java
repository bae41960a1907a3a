/*
 * Plays one raw sound resource through a lazily created MediaPlayer; play restarts it from the
 * beginning, stop pauses it, and destroy releases it.
 */
package lib.system.audio;

import android.media.MediaPlayer;

import lib.system.entry.UtilWithConext;

/**
 * res/raw の音1つ(初めて鳴らす時にMediaPlayerを作る)。
 */
public class AudioMusicClip
{
	private int _id;
	private MediaPlayer _mp = null;

	public AudioMusicClip(int rawResId)
	{
		_id = rawResId;
	}

	/**
	 * 音量は master*volume/10000 (どちらも0-100)
	 */
	public void play(int master, int volume, boolean loop)
	{
		if (_mp == null)
		{
			// MediaPlayer.create returns null on failure; play then does nothing and retries next
			// time.
			_mp = MediaPlayer.create(UtilWithConext.staticContext(), _id);
		}
		if (_mp != null)
		{
			// master 80 and volume 50 give 80 × 50 / 10000 = 0.4.
			float v = master * volume / 10000f;
			_mp.setVolume(v, v);
			_mp.setLooping(loop);
			_mp.seekTo(0);
			_mp.start();
		}
	}

	public void stop()
	{
		if (_mp != null && _mp.isPlaying())
		{
			_mp.pause();
		}
	}

	public void destroy()
	{
		if (_mp != null)
		{
			_mp.release();
			// Nulling lets a later play create a new player.
			_mp = null;
		}
	}
}
