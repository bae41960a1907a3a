/*
 * Drives a sale screen for the entries in Common.usi(). It shows the selected entry's elapsed
 * time, params, computed price and rank, lets the player step between non-empty entries, and sells
 * through a confirmation dialog. Each frame, scene_update runs the doTweet state machine first,
 * then the popup, the screen buttons, updateState and the tab bar; once any of them is busy, the
 * rest get 0 instead of _touch. Confirming the dialog sets tweetStep to 1, which leads to a
 * screenshot, the popup, and finally the sale: a history entry, gold and a reset of the entry.
 * updateState redraws only when _currentUsiIndex differs from _lastUsiIndex.
 */
package jp.brironor.scene;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.widget.Toast;

import com.app.nekocafe.Common;
import com.app.nekocafe.Sound;
import com.app.nekocafe._DEFINE;
import com.app.nekocafe._PlayerData;
import com.app.nekocafe.__Game;

import jp.brironor.parts.Background;
import jp.brironor.parts.BarTab;
import jp.pritelor.game.UsiHero;
import jp.pritelor.game.UsiParam;
import jp.pritelor.script.ScriptDatababy;
import jp.pritelor.script.ScriptDatachara;
import jp.pritelor.script.ScriptDatarank;
import jp.pritelor.script.ScriptDatastatus_up;
import jp.pritelor.script.ScriptManager;
import jp.pritelor.shuka.Kirakira;
import jp.pritelor.shuka.ShukaPopup;

import lib.screen.ScreenParts;
import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.Texture.TextureManager;
import lib.system.core.FunctionalView;
import lib.system.core.MessageFont;
import lib.system.core.MessagePacket;
import lib.system.core.MessageRule;
import lib.system.entry.ScreenShot;
import lib.system.entry.Util;
import lib.system.view.Iscene;

import tw.talrolor.nekocafe.R;

public class Scene04Syukka extends _BaseScene {
	private Context _context = null;
	
	private Background _back = null;
	private ScreenParts _screen = null;
	private BarTab _tab = null;
	private ShukaPopup _popup = null;
	private Kirakira _kirakira = null;

	/**
	 * Index into Common.usi(); it may be out of range or point at an empty slot, because
	 * updateState clamps it and moves it to a filled entry. After a sale it is set to -1.
	 */
	private int _currentUsiIndex = -1;
	/**
	 * -999 never equals a real index, so the first updateState call and any call after a sale
	 * always redraw.
	 */
	private int _lastUsiIndex = -999;
	/**
	 * Blocks a second dialog from being queued while one is pending; either dialog button clears
	 * it.
	 */
	private boolean _openDialog = false;
	/**
	 * Popup open state seen last frame, so game views are switched only on a change and can be
	 * restored on resume.
	 */
	private boolean _lastPopup = false;
	
	private UsiParam _tweetUsiParam = null;
	/**
	 * Step of the sale sequence in doTweet: 0 is idle, 1 to 11 are the steps, 99 is cleanup back
	 * to 0.
	 */
	private int tweetStep = 0;
	/**
	 * Set when popup result 2 is chosen; step 7 then continues to the coin animation and sharing
	 * instead of ending.
	 */
	private boolean _wantTweet = false;
	/**
	 * Texture key loaded for the shown entry; empty means none is loaded. It is deleted before a
	 * replacement is created and in scene_destroy.
	 */
	private String _currentUsiTex = "";

	private E2dCharcter _coin = null;
	/**
	 * Coin fade state: _clive is true while _ccnt climbs to 50, and _ccnt then falls back to 0;
	 * _add_price holds the price of the last sale.
	 */
	private boolean _clive = false;
	private int _ccnt = 0;
	private int _add_price = 0;
	
	/**
	 * Five icons that together show the rare count; updateState positions them and hides those at
	 * or above rare.
	 */
	private E2dCharcter[] _rank = null;
	
	public Scene04Syukka(int currentUsiIndex) {
		_currentUsiIndex = currentUsiIndex;
	}
	
	/**
	 * Acts only on entries with _babyID of at least 1 whose _growthID is found in
	 * ScriptManager._chara. A growth of 0 only shows a toast; otherwise a sell dialog is shown.
	 * Both UI actions are posted through __Game.callHandler.
	 */
	public void openSellDialog(final Context context, int usiIndex) {
		if(_openDialog) return;
		
		UsiHero[] usi = Common.usi();
		UsiParam up = usi[usiIndex].usiparam();
		if(up != null) {
			if(1 <= up._babyID) {
				ScriptDatachara.DATA datachara = ScriptManager._chara.search(up._growthID);
				if(datachara != null) {
					if(up._growth == 0) {
						__Game.callHandler(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "\u6ca1\u6210\u957f\u5927\u7684\u732b\u662f\u4e0d\u80fd\u88ab\u51fa\u552e\u7684\u54e6", Toast.LENGTH_LONG).show();
							}
						});
					} else {
						// Set before posting, so frames that run before the dialog appears cannot
						// queue another one.
						_openDialog = true;
						final String mes = datachara.name + "\u8981\u4ee5\u51fa\u552e\u5417\uff1f";
						__Game.callHandler(new Runnable() {
							@Override
							public void run() {
								AlertDialog.Builder ald = new AlertDialog.Builder(context);
								ald.setTitle(null);
								ald.setCancelable(false);
								ald.setMessage(mes);
								ald.setPositiveButton("\u51fa\u552e", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										_openDialog = false;
										Toast.makeText(context, "\u51fa\u552e\uff01", Toast.LENGTH_LONG).show();

										// Chooses one of six sounds: the random value in [0, 9999)
										// is truncated and taken mod 6, so 4321 gives 1 and plays
										// cat2.
										switch((int)(Math.random() * 9999) % 6) {
										case 0:
											Sound.instance().play(R.raw.cat1,false);
											break;
										case 1:
											Sound.instance().play(R.raw.cat2,false);
											break;
										case 2:
											Sound.instance().play(R.raw.cat3,false);
											break;
										case 3:
											Sound.instance().play(R.raw.cat4,false);
											break;
										case 4:
											Sound.instance().play(R.raw.cat5,false);
											break;
										case 5:
											Sound.instance().play(R.raw.cat6,false);
											break;
										}
										
										// The sale itself does not happen here; doTweet picks up
										// step 1 on the next scene_update.
										tweetStep = 1;
									}
								});
								ald.setNegativeButton("\u4e2d\u6b62", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
										_openDialog = false;
									}
								});
								ald.show();
							}
						});
					}
				}
			}
		}
	}

	@Override
	public void scene_boot(FunctionalView funcView, RenderHelper screen) {
		// Stops the other scene music and loops this scene's track.
		Sound.instance().stop(R.raw.bgm_main);
		Sound.instance().stop(R.raw.bgm_farm);
		Sound.instance().stop(R.raw.bgm_shop);
		Sound.instance().play(R.raw.bgm_syukka,true);
		Sound.instance().stop(R.raw.bgm_zukan);
		_back = new Background(screen, 13);
		_tab = new BarTab(screen, 4);
		_screen = new ScreenParts(screen, "scene/shuka_bg.csv"
				, 9000 // zorder
				, 0 // basex
				, 0 // basey
				, new MessageFont(Color.WHITE, 35, Typeface.DEFAULT_BOLD, Align.CENTER) // message_font
				);
		_popup = new ShukaPopup(screen);
		_kirakira = new Kirakira(screen);
		
		_coin = new E2dCharcter(screen, false);
		_coin.path("icon_coin.png");
		
		_rank = new E2dCharcter[5];
		for(int i=0;i<_rank.length;i++) {
			_rank[i] = new E2dCharcter(screen, false);
		}
	}
	
	@Override
	public void scene_destroy() {
		Util.remove(_screen);
		if(_back != null) { _back.destroy(); _back = null; }
		if(_tab != null) { _tab.destroy(); _tab = null; }
		if(_popup != null) { _popup.destroy(); _popup = null; }
		if(_kirakira != null) { _kirakira.destroy(); _kirakira = null; }
		Util.remove(_coin);
		Util.remove(_rank);

		// The entry texture was created through TextureManager in updateState, so it is released
		// here.
		if(!_currentUsiTex.equals("")) {
			TextureManager.instance().deleteTexture(_currentUsiTex);
			_currentUsiTex = "";
		}
		_tweetUsiParam = null;

		ScreenShot.resetScreenShot();
	}
	
	@Override
	public void scene_pause(Context context) {
		super.scene_pause(context);
		_context = null;
		
		// Player data is saved on pause only when the context is a __Game.
		if(context instanceof __Game) {
			__Game game = (__Game)context;
			_PlayerData.instance().save(game);
		}
	}
	
	@Override
	public void scene_resume(Context context) {
		super.scene_resume(context);
		_context = context;
		
		// Reapplies the view visibility that matches whether the popup was open when the scene
		// paused.
		if(_lastPopup) {
			if(_context instanceof __Game) {
				__Game game = (__Game)_context;
				game.viewVisible(1, 0, false, true);
			}
		} else {
			if(_context instanceof __Game) {
				__Game game = (__Game)_context;
				game.viewVisible(1, 1, true, true);
			}
		}
	}
	
	@Override
	public void scene_update(FunctionalView funcView, RenderHelper screen, long now) {
		long realTime = System.currentTimeMillis();
		
		boolean bneed = false;
		
		bneed |= doTweet();
		
		// Popup result 1 sells without sharing (step 6). Result 2 goes to step 5, which copies the
		// entry before step 6 resets it.
		final int res3 = _popup.update(now, bneed ? 0 : _touch, _tx, _ty);
		if(1 == res3) {
			_popup.close();
			_wantTweet = false;
			tweetStep = 6;
		}
		if(2 == res3) {
			_popup.close();
			_wantTweet = true;
			tweetStep = 5;
		}
		if(_popup.isOpen()) {
			bneed = true;
		}
		_kirakira.update(_popup.isOpen());
		
		// contPage runs on every result, so the gold and position labels refresh every frame.
		String res1 = _screen.update(now, bneed ? 0 : _touch, _tx, _ty);
		contPage(res1);
		if(res1.equals("btn_shuka.png")) {
			bneed = true;
			openSellDialog(_context, _currentUsiIndex);
		}
		if(res1.equals("btn_rireki.png")) {
			bneed = true;
			_changeScene = new Scene04SyukkaRireki(_currentUsiIndex);
		}

		// Runs after contPage, so an index change from the next/back buttons is drawn in the same
		// frame.
		updateState(realTime);
		
		// tab
		Iscene scene = _tab.update(now, bneed ? 0 : _touch, _tx, _ty);
		if(scene != null) {
			_changeScene = scene;
		}
		
		// Game views are switched only on the frame the popup opens or closes.
		boolean popupOpen = _popup.isOpen();
		if(_lastPopup != popupOpen) {
			_lastPopup = popupOpen;
			
			if(_lastPopup) {
	        	if(_context instanceof __Game) {
	        		__Game game = (__Game)_context;
	        		game.viewVisible(1, 0, false, false);
	        	}
			} else {
	        	if(_context instanceof __Game) {
	        		__Game game = (__Game)_context;
	        		game.viewVisible(1, 1, true, false);
	        	}
			}
		}
	}
	
	private void updateState(long realTime) {
		if(_lastUsiIndex != _currentUsiIndex) {
			_lastUsiIndex = _currentUsiIndex;
			
			int current = _currentUsiIndex;
			
			UsiHero[] mitsuke = Common.usi();
			int mitsukemax = mitsuke.length;
			// Clamps the index, then walks forward at most length times to the first entry with a
			// nonzero _babyID. For example, with length 5 and start 3, if entries 3 and 4 are
			// empty and 0 is filled, the result is 0. If no entry is filled, the index ends back
			// at the clamped start.
			if(current < 0) current = 0;
			if(mitsukemax - 1 < current) current = mitsukemax - 1;
			for(int i=0;i<mitsukemax;i++) {
				UsiParam up = mitsuke[current].usiparam();
				if(up._babyID != 0) break;
				current ++;
				current %= mitsukemax;
			}
			
			_currentUsiIndex = current;

			UsiHero usi = Common.usi()[current];
			if(usi == null) return;
			UsiParam up = usi.usiparam();
			if(up == null) return;
			
			MessagePacket mp = _screen.getMessage("H");
			mp.setFont(new MessageFont(Color.WHITE, 30, Typeface.DEFAULT_BOLD, Align.CENTER));
			
			mp = _screen.getMessage("I");
			mp.setFont(new MessageFont(Color.BLACK, 30, Typeface.DEFAULT_BOLD, Align.LEFT));
			mp.setRule(new MessageRule(60, 1.0f, 1.0f));
			String[] tbl = _DEFINE.LIST2;
			// Picks a random line from _DEFINE.LIST2 for message I.
			int ran = ((int)(Math.random() * 99999999)) % tbl.length;
			mp.setGameMes(tbl[ran], 0);
			
			mp = _screen.getMessage("J");
			mp.setFont(new MessageFont(Color.WHITE, 30, Typeface.DEFAULT_BOLD, Align.RIGHT));
			
			mp = _screen.getMessage("B");
			mp.setFont(new MessageFont(0xFF531910, 30, Typeface.DEFAULT_BOLD, Align.CENTER));
			mp.setGameMes("\u7ecf\u8fc7\u65f6\u95f4", 0);
			
			// Elapsed minutes since _liveTime. For example, 125 minutes gives h 2 and m 5, each
			// padded to two digits.
			long elapsedTime = (realTime - up._liveTime) / 1000 / 60; // 分
			int h = (int)(elapsedTime / 60);
			int m = (int)(elapsedTime % 60);
			String letter = "";
			if(h < 10) letter = "0" + h; else letter = "" + h;
			letter += "\u5c0f\u65f6";
			String letter2 = "";
			if(m < 10) letter2 = "0" + m; else letter2 = "" + m;
			letter += letter2 + "\u5206";
			
			mp = _screen.getMessage("C");
			mp.setFont(new MessageFont(0xFF531910, 30, Typeface.DEFAULT_BOLD, Align.CENTER));
			mp.setGameMes(letter, 0);
			
			boolean bTest = true;
			String name = "";
			int price = 0;
			int rare = 0;
			
			int babyID = up._babyID;
			// With bTest false, the else branch below fills every field with placeholders.
			if(babyID <= 0) bTest = false;

			if(bTest) {
				// An entry with growth 0 is priced from its baby data with rare 1; otherwise the
				// chara data supplies the price and rank.
				if(up._growth == 0) {
					ScriptDatababy.DATA data = ScriptManager._baby.search(babyID);
					if(data != null) {
						name = data.name;
						price = data.money;
						rare = 1;
					} else {
						bTest = false;
					}
				} else {
					int growthID = up._growthID;
					ScriptDatachara.DATA data = ScriptManager._chara.search(growthID);
					if(data != null) {
						name = data.name;
						price = data.money;
						rare = data.rank;
					} else {
						bTest = false;
					}
				}
			}
			
			if(bTest) {
				ScriptDatababy.DATA baby = ScriptManager._baby.search(up._babyID);
				ScriptDatachara.DATA chara = ScriptManager._chara.search(up._growthID);
				ScriptDatastatus_up.DATA statusup = ScriptManager._status_up.search("\u826f\u3044");
				if(baby == null || chara == null || statusup == null) {
				} else {
					// 成長値の割り出し
					int min = chara.min / 60;
					// Growth for each param: subtract the baby and chara bases, divide by the
					// status_up step, then subtract chara.min / 60. For example, 100 - 10 - 20 =
					// 70, divided by 5 is 14, and minus 120/60 gives 12.
					int param1 = (int)((up._param1 - baby.param1 - chara.param1) / statusup.param1) - min;
					int param2 = (up._param2 - baby.param2 - chara.param2) / statusup.param2 - min;
					int param3 = (up._param3 - baby.param3 - chara.param3) / statusup.param3 - min;
					// first rank whose conditions are all met; otherwise the lowest rank with rate 0
					int size = ScriptManager._rank.size();
					int sample = size - 1;
					float rate = 0;
					for (int i = 0; i < size; i++) {
						ScriptDatarank.DATA memo = ScriptManager._rank.get(i);
						if (memo.hungry <= up._onaka && memo.ill <= 5 - up._byoukiStep && memo.param1 <= param1 && memo.param2 <= param2 && memo.param3 <= param3) {
							sample = i;
							rate = memo.rate;
							break;
						}
					}
					// Scales the base price by the rank rate with a floor of 1. For example, 30 ×
					// 0.5 gives 15, while a rate of 0 gives 0 and is raised to 1.
					price = (int)(price * rate);
					if (price < 1) price = 1;
					// Stored on the entry, so step 6 of doTweet reads _price and _rank from it.
					up._price = price;
					up._rank = sample;
				}
			}
			
			if(bTest) {
				if(!_currentUsiTex.equals("")) {
					TextureManager.instance().deleteTexture(_currentUsiTex);
					_currentUsiTex = "";
				}
				_currentUsiTex = "usi/" + usi.getFrontImg();
				TextureManager.instance().createTexture(_currentUsiTex);
				
				E2dCharcter char1 = _screen.getChar("baby1.png");
				char1.path(_currentUsiTex);
				
				MessagePacket mp1 = _screen.getMessage("A");
				mp1.setGameMes(name, 0);
				
				mp1 = _screen.getMessage("D");
				mp1.setFont(new MessageFont(0xFF531910, 27, Typeface.DEFAULT_BOLD, Align.RIGHT));
				if(0 < up._param1) mp1.setGameMes(String.format("%.1f", up._param1), 0);
				else mp1.setGameMes("0", 0);
				
				mp1 = _screen.getMessage("E");
				mp1.setFont(new MessageFont(0xFF531910, 27, Typeface.DEFAULT_BOLD, Align.RIGHT));
				if(0 < up._param2) mp1.setGameMes(up._param2 + "", 0);
				else mp1.setGameMes("0", 0);
				
				mp1 = _screen.getMessage("F");
				mp1.setFont(new MessageFont(0xFF531910, 27, Typeface.DEFAULT_BOLD, Align.RIGHT));
				if(0 < up._param3) mp1.setGameMes(up._param3 + "", 0);
				else mp1.setGameMes("0", 0);

				mp1 = _screen.getMessage("G");
				mp1.setFont(new MessageFont(Color.YELLOW, 50, Typeface.DEFAULT_BOLD, Align.CENTER));
				mp1.setGameMes(up._price + "\u4e07\u65e5\u5143", 0);
				
				E2dCharcter char2 = _screen.getChar("level_a.png");
				// Maps rank indices 0 to 4 to their images; any higher index uses level_e.
				switch(up._rank) {
				case 0: char2.path("level_s.png"); break; // S
				case 1: char2.path("level_a.png"); break; // A
				case 2: char2.path("level_b.png"); break; // B
				case 3: char2.path("level_c.png"); break; // C
				case 4: char2.path("level_d.png"); break; // D
				default: char2.path("level_e.png"); break; // E
				}
				
				// RANK
				for(int i=0;i<_rank.length;i++) {
					// Centres the visible icons on x 520. With rare 3, icons 0 to 2 sit at 495,
					// 520 and 545; with rare 1, the only icon sits at 520.
					int len = (int)(520 - (rare - 1) * 12.5f + 25 * i);
					_rank[i]
						.x(len)
						.y(319)
						.path("icon_rea.png")
						.zorder(3000)
						.center(true)
					;
					_rank[i].visible(i < rare);
				}
			} else {
				// Placeholder view used when there is no valid entry or its script data is
				// missing.
				E2dCharcter char1 = _screen.getChar("baby1.png");
				char1.path("");
				
				MessagePacket mp1 = _screen.getMessage("A");
				mp1.setGameMes("", 0);
				
				MessagePacket mp4 = _screen.getMessage("C");
				mp4.setGameMes("-", 0);
				
				mp1 = _screen.getMessage("D");
				mp1.setGameMes("-", 0);
				mp1 = _screen.getMessage("E");
				mp1.setGameMes("-", 0);
				mp1 = _screen.getMessage("F");
				mp1.setGameMes("-", 0);
				mp1 = _screen.getMessage("G");
				mp1.setGameMes("-", 0);
				
				E2dCharcter char2 = _screen.getChar("level_a.png");
				char2.path("");

				for(E2dCharcter ch : _rank) {
					ch.path("");
				}
			}
		}
	}
	

	/**
	 * Runs every frame. It shows gold, counts entries with _babyID of at least 1, applies the
	 * next/back buttons and shows the position as count-so-far/total.
	 */
	private void contPage(String res1) {
		int gold = _PlayerData.instance()._gold;
		MessagePacket mp = _screen.getMessage("J");
		mp.setGameMes(gold + "\u4e07\u65e5\u5143", 0);

		int cnt = 0;
		UsiHero[] mitsuke = Common.usi();
		int mitsukemax = mitsuke.length;
		for(UsiHero ushero : mitsuke) {
			if(1 <= ushero.usiparam()._babyID) cnt++;
		}
		
		if(res1.equals("btn_next_highlighted.png")) {
			int current = _currentUsiIndex;
			// Steps forward with wraparound to the next nonzero _babyID. If there is no other one,
			// the loop comes back around to the current index itself.
			for(int i=0;i<mitsukemax;i++) {
				current ++;
				current %= mitsukemax;
				UsiParam up = mitsuke[current].usiparam();
				if(up._babyID != 0) {
					_currentUsiIndex = current;
					break;
				}
			}
		}
		if(res1.equals("btn_back_highlighted.png")) {
			int current = _currentUsiIndex;
			for(int i=0;i<mitsukemax;i++) {
				// Adding mitsukemax keeps the mod non-negative: with current 0 and length 5, the
				// result is 4.
				current = (current - 1 + mitsukemax) % mitsukemax;
				UsiParam up = mitsuke[current].usiparam();
				if(up._babyID != 0) {
					_currentUsiIndex = current;
					break;
				}
			}
		}

		int cnt2 = 0;
		// Counts filled entries up to and including the current one; with _currentUsiIndex at -1
		// the loop does not run and gives 0.
		for(int i=0;i<=_currentUsiIndex;i++) {
			UsiParam up = mitsuke[i].usiparam();
			if(up._babyID != 0) cnt2++;
		}
		MessagePacket mp2 = _screen.getMessage("H");
		mp2.setGameMes(cnt2 + "/" + cnt, 0);
	}

    /**
     * The steps are sequential ifs, so one call can pass through several of them; for example,
     * step 1 moves on to step 2 and checks the screenshot in the same frame. A true return makes
     * scene_update ignore touches.
     */
    private boolean doTweet() {
        boolean bneed = false;
        
        if(0 != tweetStep) {
            if(1 == tweetStep){
                bneed = true;
                tweetStep = 2;
                // The capture is requested before the popup opens at step 3.
                ScreenShot.takeScreenShot();
            }
            if(2 == tweetStep) {
                bneed = true;
                if(ScreenShot.chkEndScreenShot()) {
                    tweetStep = 3;
                }
            }
            // Step 4 has no handler here; the scene stays there until the popup result in
            // scene_update sets step 5 or 6.
            if(3 == tweetStep) {
                bneed = true;
                UsiHero[] mitsuke = Common.usi();
                UsiParam up = mitsuke[_currentUsiIndex].usiparam();
                if(up == null) tweetStep = 99;
                else {
                	_popup.open(ScriptManager._chara.search(up._growthID));
                	Sound.instance().play(R.raw.se_fall, false);
                	tweetStep = 4;
                }
            }
            if(5 == tweetStep) {
                bneed = true;
                tweetStep = 6;
                UsiHero[] mitsuke = Common.usi();
                UsiParam up = mitsuke[_currentUsiIndex].usiparam();
                if(up == null) tweetStep = 99;
                else {
                	// Keeps a copy for the share text, because step 6 resets the live entry in
                	// this same call.
                	_tweetUsiParam = new UsiParam(up);
                }
            }
        	if(6 == tweetStep){
                bneed = true;
                tweetStep = 7;
                
                UsiHero[] mitsuke = Common.usi();
                UsiParam up = mitsuke[_currentUsiIndex].usiparam();
                if(up != null) {
                	// Marks the _friend slot indexed by _growthID.
                	_PlayerData.instance()._friend[up._growthID]._syukka = true;
                	_add_price = up._price;
                	_PlayerData.instance()._gold += _add_price;
                	UsiParam[] tbl = Common.rireki();
                    // Shifts the history right by one and drops the last slot, so the newest sale
                    // is always at index 0.
                    for(int i=tbl.length-2;i>=0;i--) {
                    	tbl[i+1] = tbl[i];
                    }
                    
                	tbl[0] = new UsiParam(up);
                	
                	// After the reset, the -999 and -1 values make updateState clamp to 0 and
                	// reselect a filled entry.
                	up.reset();
                	_lastUsiIndex = -999;
                	_currentUsiIndex = -1;
                }
            }
            if(7 == tweetStep) {
                bneed = true;
                if(_wantTweet) {
                	_wantTweet = false;
                	tweetStep = 8;
                } else tweetStep = 99;
            }
            if(8 == tweetStep) {
            	bneed = true;
            	
            	// The coin starts fully transparent and is placed at the centre; step 9 then
            	// animates it.
            	_clive = true;
            	_ccnt = 0;
            	_coin
            		.x(320).y(320 + 80)
            		.visible(true)
            		.alpha(0)
            		.center(true)
            		.scalex(0.80f)
            		.scaley(0.80f)
            		.zorder(50)
            		;
            	
            	tweetStep = 9;
            }
            if(9 == tweetStep) {
            	bneed = true;
            	
            	// The counter climbs to 50 and then falls to 0. Alpha is 255 × _ccnt / 50 and y is
            	// 600 - 30 × _ccnt / 50, so _ccnt 25 gives alpha 127 and y 585.
            	_ccnt += _clive ? 1 : -1;
            	if(50 < _ccnt) {
            		_ccnt = 50;
            		_clive = false;
            	}
            	if(_ccnt < 0) {
            		_ccnt = 0;
            		tweetStep = 10;
            	}

                _coin.alpha((int)(255 * _ccnt / 50.0f));
        		_coin.y((int)(640-40 - (30 * _ccnt / 50.0f)));
            }
            if(10 == tweetStep) {
                tweetStep = 11;
                _coin.visible(false);
                
                _PlayerData.instance()._gold += _add_price;
                
                ScriptDatachara.DATA desc = ScriptManager._chara.search(_tweetUsiParam._growthID);
                String name = desc.name;
                String letter = "";
                // The text from after is used only when splitting on "@" gives at least two
                // pieces, and then only the first piece is used.
                String[] tbl = desc.after.split("@");
                if(2 <= tbl.length) {
                	letter = tbl[0];
                }
                String str = "\u9972\u517b\u300e" + name + "\u300f\u3002\n\u300e" + letter + "\u300f\n\u3010\u514d\u8d39\u3011\u9972\u517b\u6e38\u620f \u732b\u5496\u5561\u5e97\n#\u732b\u5496\u5561\u5e97 \n";
                ScreenShot.doTweetWithScreenShot(_context, str);
            }
            // Waits until ScreenShot reports that the share has finished.
            if(11 == tweetStep) {
                bneed = true;
                if(ScreenShot.chkEndTweet()) {
                    tweetStep = 99;
                }
            }
            // Clears the screenshot state and returns to idle; touches stay blocked for this final
            // frame.
            if(99 == tweetStep) {
            	bneed = true;
            	ScreenShot.resetScreenShot();
            	tweetStep = 0;
            }
        }
        
        return bneed;
    }
}
