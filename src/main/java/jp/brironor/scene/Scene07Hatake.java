/*
 * Runs the farm scene. On boot it switches the music to the farm track, grants seeds, and builds
 * the bars, the gold display, four plots, two popups and a pool of fifty vegetables. A seed is
 * granted for each food whose open level is at most the number of history entries with a nonzero
 * baby ID. Each frame, a seed tap is checked for a free plot, a duplicate and enough gold before a
 * confirm popup opens; confirming takes the price and plants the food in the first empty plot.
 * Plots then hand their produce to the first idle vegetable.
 */
package jp.brironor.scene;

import android.content.Context;

import com.app.nekocafe.Common;
import com.app.nekocafe.Sound;
import com.app.nekocafe._PlayerData;
import com.app.nekocafe.__Game;

import jp.brironor.parts.Background;
import jp.brironor.parts.BarTab;
import jp.pritelor.game.UsiParam;
import jp.pritelor.noen.BarTane;
import jp.pritelor.noen.EntryInfo;
import jp.pritelor.noen.ErrorPopup;
import jp.pritelor.noen.SelectPopup;
import jp.pritelor.noen.Une;
import jp.pritelor.noen.ViewPoint;
import jp.pritelor.noen.Yasai;
import jp.pritelor.script.ScriptDatafood;
import jp.pritelor.script.ScriptManager;

import lib.system.Texture.RenderHelper;
import lib.system.core.FunctionalView;
import lib.system.view.Iscene;

import tw.talrolor.nekocafe.R;

////////////////////////////////////////////////
// 畑シーン
////////////////////////////////////////////////
public class Scene07Hatake extends _BaseScene
{
////////////////////////////////////////////////
// メンバー変数
////////////////////////////////////////////////

  private Background  _back         = null;
  private BarTane     _tane         = null;
  private BarTab      _tab          = null;
  private ViewPoint   _point        = null;
  private Une[]       _une          = null;
  private Yasai[]     _yasai        = null;
  private ErrorPopup  _popupError   = null;
  private SelectPopup _popupSelect  = null;

////////////////////////////////////////////////
// public関数
////////////////////////////////////////////////

////////////////////////////////////////////////
// 起動
	@Override
  public void scene_boot(FunctionalView func, RenderHelper g)
  {
///////////////////////////
// 音楽
    {
			Sound.instance().stop(R.raw.bgm_main);
			Sound.instance().play(R.raw.bgm_farm,true);
			Sound.instance().stop(R.raw.bgm_shop);
			Sound.instance().stop(R.raw.bgm_syukka);
			Sound.instance().stop(R.raw.bgm_zukan);
    }

///////////////////////////
// データロード
		{
	  	_PlayerData player	= _PlayerData.instance();
      // Counts history entries whose _babyID is nonzero; for example, three such entries give 3,
      // which unlocks every food with open of 3 or less.
      int nekoLevel = 0;
      { // レベル調べ
        UsiParam[] usi_param = Common.rireki();
        for(UsiParam param : usi_param)
        {
          if(param._babyID != 0) ++nekoLevel;
        }
      }

		  for(int fid = 0,size=ScriptManager._food.size();fid<size;++fid )
		  {
		  	ScriptDatafood.DATA data  = ScriptManager._food.get(fid);
		  	int			    				fID   	= data.id;
		  				boolean							open  	= (data.open <= nekoLevel);
          // The food state is indexed by the food's id field, not by its list position fid.
          _PlayerData.Foods state   = player._foodstate[fID];
          // This only ever sets _haveTane to true, so a seed the player already owns is kept even
          // when the food's open level is above nekoLevel.
          state._haveTane           = (open) ? true : state._haveTane;
		  }
		}

///////////////////////////
// 背景
    {
      _back   = new Background(g,11);
      _tab    = new BarTab(g,2);
      _tane   = new BarTane(g);
      _point  = new ViewPoint(g);

      // Exactly four plots; taneTap treats four live plots as the full case.
      _une    = new Une[4];
      _une[0] = new Une(g,0);
      _une[1] = new Une(g,1);
      _une[2] = new Une(g,2);
      _une[3] = new Une(g,3);

    	_popupError		= new ErrorPopup(g);
    	_popupSelect	= new SelectPopup(g);

      { // 野菜
        // A fixed pool of 50 vegetables. uneRun puts new produce into the first non-live slot, so
        // produce is not placed when all 50 are live. The index also serves as the save slot
        // number in scene_pause and scene_resume.
        _yasai     = new Yasai[50];
        for(int yi=0;yi<_yasai.length;++yi)
        {
          _yasai[yi] = new Yasai(g);
        }
      }
    }
  }

////////////////////////////////////////////////
// 破棄
	@Override
  public void scene_destroy()
  {
  ////////////////////////////////////////////////
  // タブ
    if(_back != null)
    {
      // Each field is null-checked and then cleared, so a second destroy call skips parts already
      // released.
      _back.destroy();
      _back = null;
    }
    if(_tab != null)
    {
      _tab.destroy();
      _tab = null;
    }
    if(_tane != null)
    {
      _tane.destroy();
      _tane = null;
    }
    if(_point != null)
    {
      _point.destroy();
      _point = null;
    }
    if(_une != null)
    {
      _une[0].destroy();
      _une[1].destroy();
      _une[2].destroy();
      _une[3].destroy();
      _une = null;
    }

  ////////////////////////////////////////////////
  // ポップアップ
    if(_popupError != null)
    {
      _popupError.destroy();
      _popupError = null;
    }
    if(_popupSelect != null)
    {
      _popupSelect.destroy();
      _popupSelect = null;
    }

    if(_yasai != null)
    {
      for(Yasai yasai:_yasai)
      {
        yasai.destroy();
      }
      _yasai = null;
    }
  }

////////////////////////////////////////////////
// 表示
	@Override
  public void scene_update(FunctionalView func, RenderHelper g, long update)
  {
    // Wall-clock time goes to the plot logic as current, separately from the update tick.
    long current = System.currentTimeMillis();
    // The seed bar's look is refreshed from plot state before any taps are read.
    _tane.updateLook(_une);
    _point.update(update, _PlayerData.instance()._gold);
    popupRun(current,update);
    // Seed taps are ignored while the select popup holds a food, so a pending confirmation cannot
    // be replaced by another seed.
    if(_popupSelect.script()==null)taneTap(current,update);
    uneRun(current,update);
    yasaiRun(update);

    // A non-null result means a tab was tapped; storing it in _changeScene hands the switch to the
    // base scene.
    Iscene next_scene = _tab.update(update, _touch, _tx, _ty);
      if(next_scene != null)
      {
        _changeScene = next_scene;
      }
  }

////////////////////////////////////////////////
// バックグランドへ
	@Override
  public void scene_pause(Context context)
  {
    super.scene_pause( context);
    // Plots, vegetables and player data are saved only when the context is a __Game.
    if(context instanceof __Game)
    {
      __Game game = (__Game)context;
      for(Une u:_une)
      {
        u.save(game);
      }
      for(int yi=0;yi<_yasai.length;++yi)
      {
        // The slot index yi is the key that scene_resume uses to load the same vegetable back.
        _yasai[yi].save(game,yi);
      }
      _PlayerData.instance().save(game);
    }
  }

////////////////////////////////////////////////
// バックグランドから復帰
	@Override
  public void scene_resume(Context context)
  {
    super.scene_resume(context);
	  if(context instanceof __Game)
	  {
      ((__Game)context).viewVisible(1,5,false,true);
    }
    // Unlike saving, loading runs for any context.
    for(Une u:_une)
    {
      u.load(context);
    }
    for(int yi=0;yi<_yasai.length;++yi)
    {
      _yasai[yi].load(context,yi);
    }
	}

////////////////////////////////////////////////
// private 関数
////////////////////////////////////////////////
  private void popupRun(long current,long update)
  {
    // Any nonzero result from the error popup closes it.
    int res = _popupError.update(update, _touch, _tx, _ty);
    if(res != 0)
    {
      _popupError.enable(0);
    }
    res = _popupSelect.update(update, _touch, _tx, _ty);
    // A result of 2 is taken as confirm and 1 as cancel; both end by clearing the popup's food
    // with enable(null).
    if(2 == res)
    {
      ScriptDatafood.DATA food = _popupSelect.script();
      if(food != null)
      {
        ////////////////////////
        // プレイヤー取得
        _PlayerData player  = _PlayerData.instance();
        // install starts true and drops to false only when gold is short. The price is taken
        // before the plot search; taneTap already checked for a free plot when it opened the
        // popup.
        boolean				install	= true;
        
        if(install)
        {
          // For example, a price of 100 with 250 gold leaves 150; with 80 gold nothing is taken
          // and nothing is planted.
          if( food.money <= player._gold )
          {
            player._gold	-= food.money;
          }
          else
          {
            install	= false;
          }
        }

        if(install)
        {
          for(Une u:_une)
          {
            if(u.live() == false)
            {
              // The first plot whose live() is false receives the food along with the current
              // wall-clock time.
              u.enter(food,current);
              break;
            }
          }
        }
      }
      _popupSelect.enable(null);
    }
    if(1 == res)
    {
      _popupSelect.enable(null);
    }
  }

////////////////////////////////////////////////
// 種タップ
  private void taneTap(long current,long update)
  {
    // -1 shows error -1 and a positive value is a food id; zero and other negative values do
    // nothing.
    int            id      = _tane.update(update, _touch, _tx, _ty);
      if(-1==id)
      {
        _popupError.enable(-1);
      }
    if(id > 0)
    {
        // hantei stays true while each check passes. The checks run in order: free plot (-3), same
        // vegetable already planted (-2), then enough gold (-4). The first failure shows its code
        // and skips the rest.
        boolean     hantei  = true;

      if(hantei)
      {
        //////////////////////////////
        // 育成数調べる
        int use = 0;
        for(Une u:_une)
        {
          if(u.live())
          {
            ++use;
          }
        }
        // With four plots, a use count of 4 means none is free.
        if(_une.length <= use)
        {
          _popupError.enable(-3);
          hantei	= false;
        }
      }
  
      if(hantei)
      {
        //////////////////////////////
        // 既に選択中調べる
        for(Une u:_une)
        {
          if(id == u.yasaiID())
          {
            _popupError.enable(-2);
            hantei	= false;
            break;
          }
        }
      }

      if(hantei)
      {
        //////////////////////////////
        // お金調べる
        _PlayerData	player	= _PlayerData.instance();
      	ScriptDatafood.DATA data	= ScriptManager._food.search(id);
        // If the id is not found, the gold check is skipped and flow moves on to the planting
        // step.
        if(data != null)
        {
          // Gold equal to the price is enough; for example, 50 gold against a price of 80 shows
          // -4.
          if(player._gold < data.money)

          {
            _popupError.enable(-4);
          	hantei = false;
          }
        }
      }

      if(hantei)
      {
        //////////////////////////////
        // 育成開始
        for(Une u:_une)
        {
          if(u.live() == false)
          {
            ScriptDatafood.DATA food = ScriptManager._food.search(id);
            _popupSelect.enable(food);

            break;
          }
        }
      }
    }
  }

////////////////////////////////////////////////
// 畝の更新
  private void uneRun(long current,long update)
  {
    for(Une u:_une)
    {
      // Each plot receives the vegetable array and returns an EntryInfo when it produces something
      // to place.
      EntryInfo enter=u.update(current,update,_yasai);
      if(enter!=null)
      {
        for(Yasai yasai:_yasai)
        {
          if(yasai.live()==false)
          {
            yasai.append(enter);
            break;
          }
        }
      }
    }
  }

////////////////////////////////////////////////
// 野菜の更新
  private void yasaiRun(long update)
  {
    for(Yasai yasai:_yasai)
    {
      // Every vegetable in the pool is updated with the touch state each frame, idle ones
      // included.
      yasai.update(update,_touch, _tx,_ty);
    }
  }

};
