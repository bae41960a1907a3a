/*
 * Keeps the game's shared save data in two fixed static arrays: ten UsiHero slots and sixty
 * UsiParam history slots. load fills empty slots and then reads each entry from the Context by its
 * index.
 */
package com.app.nekocafe;

import android.content.Context;

import jp.pritelor.game.UsiHero;
import jp.pritelor.game.UsiParam;

public class Common {

	

	
	public static void load(Context context) {

		final int hsz = _hero.length;
		for (int i = 0; i < hsz; ++i) {
			if (null == _hero[i]) {
				_hero[i] = new UsiHero();
			}
			_hero[i].load(context, i);
		}
		
		final int rsz = _rireki.length;
		for (int i = 0; i < rsz; ++i) {
			if (null == _rireki[i]) {
				_rireki[i] = new UsiParam();
			}
			_rireki[i].load("_rireki", context, i);
		}
	}

	
	/**
	 * save does not create missing entries, so load must run first. Each entry is written under
	 * the same index and the "_rireki" key that load reads.
	 */
	public static void save(Context context) {
		final int hsz = _hero.length;
		for (int i = 0; i < hsz; ++i) {
			_hero[i].save(context, i);
		}

		final int rsz = _rireki.length;
		for (int i = 0; i < rsz; ++i) {
			_rireki[i].save("_rireki", context, i);
		}
	}

	
	public static UsiHero[] usi() {
		return _hero;
	}
	
	
	public static UsiParam[] rireki() {
		return _rireki;
	}
	
	
	private static UsiHero[] _hero = new UsiHero[10];

	
	private static UsiParam[] _rireki = new UsiParam[60];
	
}
