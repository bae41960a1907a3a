/*
 * Shows the character catalogue with the same page, grid, popup and view handling as
 * Scene05ZukanFood, but reads ScriptManager._chara and opens zukanPopupFriend. While the popup is
 * open, grid taps and paging are skipped, so input reaches only the popup. A header result of 2
 * switches to the food catalogue. Any scene returned by the tab bar replaces this one.
 */
package jp.brironor.scene;

import android.content.Context;

import com.app.nekocafe.Sound;
import com.app.nekocafe.__Game;

import jp.brironor.parts.Background;
import jp.brironor.parts.BarTab;
import jp.pritelor.script.ScriptDatachara;
import jp.pritelor.script.ScriptManager;
import jp.pritelor.zukan.BarCont;
import jp.pritelor.zukan.BarZukanHeader;
import jp.pritelor.zukan.zukanParts;
import jp.pritelor.zukan.zukanPopupFriend;

import lib.system.Texture.RenderHelper;
import lib.system.core.FunctionalView;
import lib.system.view.Iscene;

import tw.talrolor.nekocafe.R;

public class Scene05ZukanFriend extends _BaseScene{
	private Context _context=null;
	/**
	 * Last popup state passed to __Game; resume calls viewVisible with the arguments for this
	 * state and a final true.
	 */
	private boolean _lastOpen=false;
	private BarZukanHeader _header=null;
	private BarTab _tab=null;
	private BarCont _cont=null;
	private Background _back=null;


	private zukanParts[] _parts=null;
	private zukanPopupFriend _popup=null;

	/**
	 * Cached at boot and used only for maxpage; the grid loop checks the live list size instead.
	 */
	private int _maxChars=0;
	private int _page=0;

	@Override
	public void scene_boot(FunctionalView act, RenderHelper rh) {
		Sound.instance().stop(R.raw.bgm_main);
		Sound.instance().stop(R.raw.bgm_farm);
		Sound.instance().stop(R.raw.bgm_shop);
		Sound.instance().stop(R.raw.bgm_syukka);
		Sound.instance().play(R.raw.bgm_zukan,true);

		_tab = new BarTab(rh, 5);
		_cont = new BarCont(rh);
		_back=new Background(rh, 9);

		_header=new BarZukanHeader(rh,1);


		_maxChars= ScriptManager._chara.size();
		_parts=new zukanParts[4];
		for(int i=0;i<_parts.length;i++){
			_parts[i]=new zukanParts(rh);
		}
		_popup=new zukanPopupFriend(rh);
	}

	@Override
	public void scene_destroy() {
		if(null!=_cont){
			_cont.destroy();
			_cont=null;
		}
		if(null!=_tab){
			_tab.destroy();
			_tab=null;
		}
		if(null!=_back){
			_back.destroy();
			_back=null;
		}
		if(null!=_popup){
			_popup.destroy();
			_popup=null;
		}
		if(null!=_header){
			_header.destroy();
			_header=null;
		}
		if(null!=_parts){
			for(zukanParts z:_parts){
				z.destroy();
			}
			_parts=null;
		}

	}
	@Override
	public void scene_pause(Context con) {
		super.scene_pause(con);
		// Dropping the context stops update from calling viewVisible until resume supplies a new
		// one.
		_context=null;
	}
	@Override
	public void scene_resume(Context con) {
		super.scene_resume(con);
		_context=con;
		if(_lastOpen){
			if(_context instanceof __Game){
				final __Game g = (__Game)_context;
				g.viewVisible(1, 0, false, true);
			}
		}
		else{
			if(_context instanceof __Game){
				final __Game g = (__Game)_context;
				g.viewVisible(1, 3, false, true);
			}
		}
	}

	@Override
	public void scene_update(FunctionalView act, RenderHelper rh, long runtime) {
		final boolean update=_popup.update(runtime, _touch, _tx, _ty);
		if(update){
			_popup.close();
		}
		if(null!=_context){
			// Only a change of open state triggers viewVisible: open uses (1, 0) and closed uses
			// (1, 3), both with false, false here.
			final boolean open=_popup.isOpen();
			if(_lastOpen!=open){
				_lastOpen=open;
				if(_lastOpen){
					if(_context instanceof __Game){
						final __Game g = (__Game)_context;
						g.viewVisible(1, 0, false, false);
					}
				}
				else{
					if(_context instanceof __Game){
						final __Game g = (__Game)_context;
						g.viewVisible(1, 3, false, false);
					}
				}
			}
		}


		if(!_popup.isOpen()){
			int tapid=0;
			for(int i=0;i<_parts.length;i++){
				final zukanParts z=_parts[i];
				// Each page covers four consecutive entries: page 0 holds 0 to 3, page 1 holds 4
				// to 7.
				final int no = i+ _page *4;
				ScriptDatachara.DATA f=null;
				if(no< ScriptManager._chara.size()){
					f= ScriptManager._chara.get(no);
					z.setFriend(f);
				}
				else{
					z.setFriend(null);
				}
				// i/2 picks the row and i%2 the column, so slots 0 and 1 sit on the top row and
				// slots 2 and 3 below, 300 pixels apart.
				final int chr_y=i/2;
				final int chr_x=i%2;
				z.update(runtime, 170+(chr_x*300), 235+(chr_y*300));
				if(null!=f){
					if(z.chktap(_touch, _tx, _ty)){
						tapid=f.id;
					}
				}
			}
			if(0!=tapid){
				// The popup gets the entry looked up by id, not by the slot's list position.
				final ScriptDatachara.DATA f=ScriptManager._chara.search(tapid);
				_popup.open(f);
			}
		}
		if(!_popup.isOpen()){
			// maxpage is rounded up, so leftover entries past the last full page of four get a page
			// of their own.
			final int maxpage=(_maxChars+3)/4;
			// BarCont returns 1 for back and 2 for forward; other values leave the page as it is.
			final int ret=_cont.update(runtime, _touch, _tx, _ty,_page,maxpage);
			if(1==ret){
				_page--;
			}
			if(2==ret){
				_page++;
			}
			// With 9 characters maxpage is 3, so stepping back from page 0 goes to page 2, and
			// stepping forward from page 2 returns to 0.
			if(_page<0){
				_page=maxpage-1;
			}
			if(maxpage<=_page){
				_page=0;
			}
		}

		Iscene sc =_tab.update(runtime, _touch, _tx, _ty);
		if(null!=sc){
			_changeScene=sc;
		}
		final int h=_header.update(runtime, _touch, _tx, _ty);
		if(2==h){
			_changeScene=new Scene05ZukanFood();
		}
	}
}
