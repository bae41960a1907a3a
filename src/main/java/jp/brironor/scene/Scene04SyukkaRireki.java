/*
 * Shows a paged history list with six entries per page. It returns to Scene04Syukka, or goes to
 * another scene through the tab bar. Boot copies the history from Common.rireki() into _buf,
 * dropping null slots and entries whose _babyID is 0. Each update reads the tapped key from the
 * screen layout and moves _page. Only when _page differs from _lastpage does it refill the six
 * CharaData slots and the page header.
 */
package jp.brironor.scene;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.app.nekocafe.Common;
import com.app.nekocafe.Sound;
import com.app.nekocafe.__Game;

import java.util.Vector;

import jp.brironor.parts.BarTab;
import jp.pritelor.game.UsiParam;
import jp.pritelor.shuka.CharaData;

import lib.screen.ScreenParts;
import lib.system.Texture.RenderHelper;
import lib.system.core.FunctionalView;
import lib.system.core.MessageFont;
import lib.system.core.MessagePacket;
import lib.system.entry.Util;
import lib.system.view.Iscene;

import tw.talrolor.nekocafe.R;

public class Scene04SyukkaRireki extends _BaseScene{
	private ScreenParts _screen =null;

	private Vector<UsiParam> _buf=null;
	private CharaData[] _cd=null;
	private BarTab _tab=null;
	private final int perPage=6;


	/**
	 * Index handed back to Scene04Syukka when the back button leaves this scene.
	 */
	private int _currentUsiIndex=-1;
	/**
	 * Starts at -1 so it differs from _page on the first update, which forces the first page to be
	 * filled.
	 */
	private int _lastpage=-1;
	private int _page=0;

	public Scene04SyukkaRireki(int currentUsiIndex){
		_currentUsiIndex =currentUsiIndex;
	}

	@Override
	public void scene_boot(FunctionalView act, RenderHelper rh) {
		Sound.instance().stop(R.raw.bgm_main);
		Sound.instance().stop(R.raw.bgm_farm);
		Sound.instance().stop(R.raw.bgm_shop);
		Sound.instance().play(R.raw.bgm_syukka,true);
		Sound.instance().stop(R.raw.bgm_zukan);
		_screen = new ScreenParts(rh, "scene/rireki.csv",9000,0,0,null);
		_tab = new BarTab(rh, 4);
		// One CharaData per visible slot; slot i always shows entry _page*perPage+i, or null past
		// the end of _buf.
		_cd = new CharaData[perPage];
		for(int i=0;i<_cd.length;i++){
			_cd[i]=new CharaData(rh,i);
		}

		final UsiParam[] usi =Common.rireki();
		final int max=usi.length;
		_buf = new Vector<UsiParam>();
		for(int i=0;i<max;i++){
			if(null==usi[i] || usi[i]._babyID==0){
				continue;
			}
			_buf.add(usi[i]);
		}

	}

	@Override
	public void scene_destroy() {
		Util.remove(_screen);
		if(null!=_cd){
			for(CharaData u:_cd){
				u.destroy();
			}
			_cd=null;
		}
		if(null!=_tab){
			_tab.destroy();
			_tab=null;
		}
		if(null!=_buf){
			_buf.clear();
			_buf=null;
		}

	}
	@Override
	public void scene_pause(Context con) {
		super.scene_pause(con);
	}
	@Override
	public void scene_resume(Context con) {
		super.scene_resume(con);
		if(con instanceof __Game){
			final __Game g = (__Game)con;
			g.viewVisible(1, 0, false, true);
		}
	}
	@Override
	public void scene_update(FunctionalView act, RenderHelper rh,long runtime) {
		// Returns the name of the tapped layout part; the checks below compare it with image file
		// names.
		String key=_screen.update(runtime, _touch, _tx, _ty);
		if(key.equals("btn_modoru.png")){
			_changeScene=new Scene04Syukka(_currentUsiIndex);
		}
		if(key.equals("btn_back_highlighted.png")){
			_page--;
			if(_page<0){
				_page=0;
			}
		}
		if(key.equals("btn_next_highlighted.png")){
			_page++;
			// The page count is (size-1)/perPage+1, so 12 entries give 2 pages; 0 entries still
			// give 1 page.
			final int max=((_buf.size()-1)/perPage)+1;
			if(max-1<_page){
				_page=max-1;
			}
		}
		// Example: with 8 entries on page 1, targ is 6, slots 0 and 1 get entries 6 and 7, slots 2
		// to 5 are opened with null, and the header reads 2/2.
		if(_lastpage!=_page){
			_lastpage=_page;
			final int targ=_page*perPage;
			final int max=_buf.size();
			for(int i=0;i<perPage;i++){
				UsiParam usi=null;
				if(targ+i<max){
					usi=_buf.get(targ+i);
				}
				_cd[i].open(usi);
			}

			final int x=_page+1;
			final int y=((_buf.size()-1)/perPage)+1;
			MessagePacket m=_screen.getMessage("H");
			m.setFont(new MessageFont( Color.WHITE,35,Typeface.DEFAULT_BOLD,Paint.Align.CENTER));
			m.setGameMes( x+"/"+y, 0);
		}


		// Slots are updated every frame, not only after a page change.
		for(CharaData u:_cd){
			u.update(runtime);
		}
		// A non-null scene from the tab bar replaces any scene set earlier in this update.
		Iscene sc =_tab.update(runtime, _touch, _tx, _ty);
		if(null!=sc){
			_changeScene=sc;
		}
	}
}
