/*
 * Keeps one static instance that maps raw resource ids to AudioMusicClip players. init builds
 * every clip keyed by its own resource id, and deinit destroys them all and empties the map. play
 * looks a clip up by id and remembers looping ids as the current BGM, so resume can restart it
 * after pause.
 */
package com.app.nekocafe;

import android.util.SparseArray;

import lib.system.audio.AudioMusicClip;

import tw.talrolor.nekocafe.R;

public class Sound {

	static public void init() {
		_instance.create();
	}

	static public void deinit() {
		_instance.destroy();
	}

	static public Sound instance() {
		return _instance;
	}

	private static Sound _instance = new Sound();

	/**
	 * Ids not in the map are ignored by play and stop, including every id after deinit.
	 */
	private final SparseArray<AudioMusicClip> _sound = new SparseArray<AudioMusicClip>();
	/**
	 * -1 means no looping track. play with loop sets it, and stop of that same id clears it.
	 */
	private int _lastBGM = -1;

	private void create() {
		_sound.append(R.raw.bgm_farm, new AudioMusicClip(R.raw.bgm_farm));
		_sound.append(R.raw.bgm_main, new AudioMusicClip(R.raw.bgm_main));
		_sound.append(R.raw.bgm_shop, new AudioMusicClip(R.raw.bgm_shop));
		_sound.append(R.raw.bgm_syukka, new AudioMusicClip(R.raw.bgm_syukka));
		_sound.append(R.raw.bgm_zukan, new AudioMusicClip(R.raw.bgm_zukan));

		_sound.append(R.raw.se_angry, new AudioMusicClip(R.raw.se_angry));
		_sound.append(R.raw.se_btn, new AudioMusicClip(R.raw.se_btn));
		_sound.append(R.raw.se_btn_food, new AudioMusicClip(R.raw.se_btn_food));
		_sound.append(R.raw.se_buy, new AudioMusicClip(R.raw.se_buy));
		_sound.append(R.raw.se_coin, new AudioMusicClip(R.raw.se_coin));
		_sound.append(R.raw.se_crop, new AudioMusicClip(R.raw.se_crop));
		_sound.append(R.raw.se_eat, new AudioMusicClip(R.raw.se_eat));
		_sound.append(R.raw.se_fall, new AudioMusicClip(R.raw.se_fall));
		_sound.append(R.raw.se_good, new AudioMusicClip(R.raw.se_good));
		_sound.append(R.raw.se_grow, new AudioMusicClip(R.raw.se_grow));
		_sound.append(R.raw.se_happy, new AudioMusicClip(R.raw.se_happy));
		_sound.append(R.raw.se_medicine, new AudioMusicClip(R.raw.se_medicine));
		_sound.append(R.raw.se_popup, new AudioMusicClip(R.raw.se_popup));
		_sound.append(R.raw.se_popup1, new AudioMusicClip(R.raw.se_popup1));
		_sound.append(R.raw.se_popup2, new AudioMusicClip(R.raw.se_popup2));
		_sound.append(R.raw.se_pull, new AudioMusicClip(R.raw.se_pull));
		_sound.append(R.raw.se_sold, new AudioMusicClip(R.raw.se_sold));
		_sound.append(R.raw.se_unchi, new AudioMusicClip(R.raw.se_unchi));

		_sound.append(R.raw.cat1, new AudioMusicClip(R.raw.cat1));
		_sound.append(R.raw.cat2, new AudioMusicClip(R.raw.cat2));
		_sound.append(R.raw.cat3, new AudioMusicClip(R.raw.cat3));
		_sound.append(R.raw.cat4, new AudioMusicClip(R.raw.cat4));
		_sound.append(R.raw.cat5, new AudioMusicClip(R.raw.cat5));
		_sound.append(R.raw.cat6, new AudioMusicClip(R.raw.cat6));

	}

	private void destroy() {
		final int size = _sound.size();
		for (int i = 0; i < size; ++i) {
			final int sid = _sound.keyAt(i);
			final AudioMusicClip audio = _sound.get(sid);
			if (null != audio) {
				audio.destroy();
			}
		}

		// Clearing after destroy means no destroyed clip can be found by a later play or stop.
		_sound.clear();

	}

	/**
	 * Every clip is stopped but _lastBGM is kept, so resume can start the same looping track
	 * again.
	 */
	public void pause() {
		final int size = _sound.size();
		for (int i = 0; i < size; ++i) {
			final int sid = _sound.keyAt(i);
			final AudioMusicClip audio = _sound.get(sid);
			if (null != audio) {
				audio.stop();

			}
		}
	}

	public void resume() {
		if (-1 != _lastBGM) {
			play(_lastBGM, true);
		}
	}

	public void play(int id, boolean loop) {
		int volume = _PlayerData.instance()._master_vol;
		// At volume 0 or below nothing plays and _lastBGM stays the same, so a looping request
		// made while muted is not remembered.
		if (volume > 0) {
			final AudioMusicClip audio = _sound.get(id);

			if (null != audio) {
				if (loop) {
					_lastBGM = id;
				}
				audio.play(volume, 100, loop);
			}
		}
	}

	public void stop(int id) {
		final AudioMusicClip audio = _sound.get(id);
		if (null != audio) {
			audio.stop();
			// Stopping a sound effect leaves the remembered BGM in place.
			if (_lastBGM == id) {
				_lastBGM = -1;
			}
		}
	}
}
