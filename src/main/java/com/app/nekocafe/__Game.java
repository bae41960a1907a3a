/*
 * Hosts the game as an activity. onCreate builds the game system with the ad manager and the
 * splash scene, then loads player data. Each pause stops the game, ads and sound, saves the data
 * and starts NotifyService. Each resume stops that service, reloads the data, counts a boot and
 * may ask for a review before restarting game and ads. callHandler lets game code run work such as
 * dialogs and ad changes on the main thread.
 */
package com.app.nekocafe;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import jp.brironor.scene.Scene00Splash;

import lib.system.Texture.TextureManager;
import lib.system.ad.ADmanager;
import lib.system.entry.BaseActivity;
import lib.system.entry.GameSystem;
import lib.system.entry.UtilWithConext;

/**
 * Activity(Mainclass)
 * 
 */
public class __Game extends BaseActivity {
	private GameSystem _system = null;
	private ADmanager _ad = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, 640, 1136, 60, false, false);
		Sound.init();
		
		_ad = new ADmanager(this);
		_system = new GameSystem(this, _ad, new Scene00Splash());
		TextureManager.instance().setTexState(true, 1.0f);
		
		setContentView(_system);
		// Loaded once the view is set; onResume, which always follows onCreate, loads again.
		_PlayerData.instance().load(this);
	}
	
	@Override
	protected void onPause() {
		if(_system != null){
			_system.pause();
		}
		if(_ad != null){
			_ad.pause();
		}
		Sound.instance().pause();
		// Saving before the activity leaves the foreground keeps the reload in onResume from
		// throwing away changes made while playing.
		_PlayerData.instance().save(this);
		weakupService();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		shutdownService();
		Sound.instance().resume();
		// Reloaded before askReview so the boot count and the review flag come from storage.
		_PlayerData.instance().load(this);
		askReview();
		if(_system != null){
			_system.resume();
		}
		if(_ad != null){
			_ad.resume(this);
		}
	}

	@Override
	protected void onDestroy() {
		if(_system != null){
			_system.destroy();
			_system = null;
		}
		if(_ad != null){
			_ad.destroy();
			_ad = null;
		}
		Sound.deinit();
		Global.destroy();
		
		super.onDestroy();
	}
	
	/** バックキーを無効にする */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed on both down and up, so it never reaches the default handling
		// that would finish the activity.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/** ローカル通知サービス起動 */
	private void weakupService(){
		Intent intent = new Intent(this, NotifyService.class);
		startService(intent);
	}
	/** ローカル通知サービス終了 */
	private void shutdownService(){
		Intent intent = new Intent(this, NotifyService.class);
		stopService(intent);
	}
	
	/** メインスレッドで実行する */
	public static void callHandler(final Runnable run){
		// Posts only when the static context is this activity; with any other context the runnable
		// is dropped without running.
		final Context context = UtilWithConext.staticContext();
		if(context instanceof __Game){
			__Game game = (__Game)context;
			Handler handler = new Handler(game.getMainLooper());
			handler.post(run);
		}
	}
	/** 広告表示 */
	public void viewVisible(final int bannerAD, final int iconAD, final boolean bigAD, final boolean interStitial){
		callHandler(new Runnable(){
			public void run(){
				_ad.update(__Game.this, bannerAD, iconAD, bigAD, interStitial);
			}
		});
	}
	/** レビュー回答を依頼する */
	private void askReview(){
		// Each resume counts as one boot. A stored 0 becomes 1, and the dialog first appears when
		// the count reaches 3. It then appears on every later resume until a button that clears
		// _can_ask is pressed.
		int boot_cnt = _PlayerData.instance()._boot_cnt + 1;
		boolean can_ask = _PlayerData.instance()._can_ask;
		
		if(3 <= boot_cnt && can_ask){
			callHandler(new Runnable(){
				public void run(){
					AlertDialog.Builder alert = new AlertDialog.Builder(__Game.this);
					alert.setMessage("今后也免费提供系统升级。请在商店里给予评价吧m(__)m");
					// The negative button has no listener, so the dialog only closes and the
					// request comes back on a later resume.
					alert.setNegativeButton("稍后操作", null);
					alert.setNeutralButton("以后都不表示", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							_PlayerData.instance()._can_ask = false;
						}
					});
					alert.setPositiveButton("实行", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							_PlayerData.instance()._can_ask = false;
							String pkg = getPackageName();
							String url = "https://play.google.com/store/apps/details?id=" + pkg;
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
						}
					});
					AlertDialog alertD = alert.create();
					alertD.show();
				}
			});
		}
		
		// Only the in-memory count changes here; it reaches storage on the next save in onPause.
		_PlayerData.instance()._boot_cnt = boot_cnt;
	}
}
