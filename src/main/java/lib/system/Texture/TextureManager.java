/*
 * Loads, reference-counts, frees and draws OpenGL ES 1.x textures through one shared instance.
 * Callers queue requests for an asset path, an in-memory bitmap or text drawn with a Paint. Each
 * frame, running() starts a background thread that drains that queue, registers a named
 * sub-rectangle ("character") for each request and hands the decoded bitmap to the GL thread
 * through queueEvent, where generateTexture uploads it. deleteTexture lowers the character count
 * and then the texture count, and running() later queues the GL deletes. After surfaceCreated
 * every texture is queued again, and drawing stops until loading is done; all shared maps are
 * guarded by _sync.
 */
package lib.system.Texture;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.Log;
import android.util.SparseArray;

import com.app.nekocafe.__Game;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

import lib.system.core.MyLogWriter;
import lib.system.core.MyUtil;
import lib.system.entry.UtilPos;
import lib.system.entry.UtilWithConext;

/**
 * Singleton: init() must run before instance() returns anything but null, and changeGL must run on
 * the GL thread before render_basic draws.
 */
public class TextureManager
{

	/**
	 * 参照晒しっぱなしシュアーズ
	 */
	private static TextureManager _instance = null;

	/**
	 * オブジェクト管理に使う同期用オブジェクト
	 */
	private Object _sync = new Object();

	/**
	 *内容：ロード中ダイアログ
	 */
	private LoadingDialog _LD = new LoadingDialog();

	/**
	 * 内容：テクスチャ生成スレッド
	 */
	private ThreadManage _thread = new ThreadManage();

	/**
	 * 内容：各種メタデータ群
	 */
	private Buffer _buf = new Buffer();

	/**
	 *  関数 getTexture() で利用するテクスチャ探しのキャッシュ
	 */
	private String _cache_manageName = "";
	/**
	 * getTexture reuses this name/texture pair. Every add to or removal from _buf._texture clears
	 * both, so a lookup never returns a texture that was freed or misses one just made.
	 */
	private Etexture _cache_tex = null;
	
	/**
	 * onSurfeceCreateが呼ばれたときにtrue、無事テクスチャが復帰すればfalse
	 */
	private boolean _reCreate=false;

	/**
	 * Copied into each Etexture when its bitmap is loaded, so a later setTexState call only
	 * affects textures loaded after it.
	 */
	private boolean _fillter = true;
	/**
	 * Multiplies the sizes returned by getTextureWidth/Height and is passed to key.fb when UVs are
	 * built.
	 */
	private float _base_scale = 1.0f;
	
	/**
	 * 内容：インスタンス生成
	 */
	public static void init()
	{
		// Any previous instance is replaced without destroy() being called on it.
		_instance = new TextureManager();
	}

	public static TextureManager instance()
	{
		return _instance;
	}

	/**
	 * 内容：コンストラクタ
	 */
	private TextureManager()
	{
		// Defaults are linear filtering and a scale of 1.
		setTexState(true, 1.0f);
	}

	/**
	 * 内容：　一時停止時
	 *
	 * @param context
	 */
	public void pause(Context context)
	{
		// The cache is cleared before the thread stops, so a lookup made after resume cannot hit a
		// stale pair.
		_cache_manageName = "";
		_cache_tex = null;
		
		// Blocks until the loading thread has finished its current request and exited, then the
		// dialog is dismissed.
		_thread.pause();
		_LD.dialogClose();
	}

	public void resume()
	{
		//Nothing at this time
	}

	/**
	 * 内容：破棄
	 */
	public void destroy()
	{
		// Everything is released under the lock, so no other method can run on half-destroyed
		// state.
		synchronized (_sync)
		{
			_cache_manageName = "";
			_cache_tex = null;
			_LD = null;
			_thread = null;
			if (_buf != null)
			{
				_buf.destroy();
				_buf = null;
			}
		}
		// This must stay outside the block, which still holds the monitor of this object.
		_sync = null;//シンクはdestroy以外でNULL化しない
	}

	/**
	 * 内容：設定変更や起動時に呼び出される関数なので、各種設定の初期化を行う
	 *
	 * @param gl
	 * @param field_w
	 * @param field_h
	 * @param screenW
	 * @param screenH
	 * @param screenDensity
	 * @param ex
	 * @param ey
	 */
	public void changeGL(GL10 gl, final int field_w, final int field_h, final int screenW, final int screenH, final float screenDensity, final float ex, final float ey)
	{
		// Resets the whole fixed-function state, so it must run again whenever the GL context or
		// the surface size changes.
		synchronized (_sync)
		{
			/* 平面ポリゴン */
			float[] vertices = {
				0, 0,
				0, 1,
				1, 0,
				1, 1
			};
			// 8 floats × 4 bytes = 32 bytes. The buffer is direct and in native order because GL
			// reads the memory itself.
			ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
			vbb.order(ByteOrder.nativeOrder());
			FloatBuffer vertexBuffer = vbb.asFloatBuffer();
			vertexBuffer.put(vertices);
			vertexBuffer.position(0);

			/* テクスチャ座標 */
			ByteBuffer tbb = ByteBuffer.allocateDirect(vertices.length * 4);
			tbb.order(ByteOrder.nativeOrder());
			FloatBuffer textureBuffer = tbb.asFloatBuffer();
			// The same unit square serves as default UVs, which map the whole texture.
			// render_basic replaces this pointer on each draw with key.fb.
			textureBuffer.put(vertices);
			textureBuffer.position(0);

			// Only 2D sprites are drawn, so depth, lighting, culling and smoothing are switched
			// off.
			gl.glShadeModel(GL10.GL_FLAT);//FLAT SMOOTH

			//描画系
			gl.glDisable(GL10.GL_DITHER);//暗部補間 重ければOFF

			gl.glDisable(GL10.GL_LIGHTING);//ライティング

			gl.glDisable(GL10.GL_DEPTH_TEST);//深度判定
			gl.glDisable(GL10.GL_MULTISAMPLE);//マルチサンプル
			gl.glDisable(GL10.GL_CULL_FACE);//裏面カリング
			gl.glDisable(GL10.GL_POINT_SMOOTH);//点のAA
			gl.glDisable(GL10.GL_LINE_SMOOTH);//線のAA
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);//色配列無効化
			gl.glEnable(GL10.GL_BLEND);// ブレンド
			gl.glEnable(GL10.GL_TEXTURE_2D);//テクスチャ有効
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);//テクスチャ座標配列有効化
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);//頂点座標配列有効化

			//補間系
			gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
			gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);//背景

			//ポリゴン
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);//色のブレンドモード

			gl.glViewport(0, 0, screenW, screenH);
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();//OpenGL 画面

			//論理画面サイズ
			float dis = screenDensity == 0f ? 0 : (1f / screenDensity);
			float offsetX = ex * dis;
			float offsetY = ey * dis;
			float left = -offsetX;
			float right = offsetX + field_w;
			float buttom = offsetY + field_h;
			float top = -offsetY;
			// bottom is the larger y and top is the negative one, so y grows downward like screen
			// pixels.
			GLU.gluOrtho2D(gl, left, right, buttom, top);

			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
		}
	}

	/**
	 * Affects only textures and sizes computed after the call.
	 */
	public void setTexState(boolean filter, float scale)
	{
		_fillter = filter;
		_base_scale = scale;
	}

	/**
	 * 内容：すべてのテクスチャが生成されたか
	 *
	 * @return true テクスチャ読込が完了した  false テクスチャ読込がまだ
	 */
	public boolean chkTexSafe()
	{
		synchronized (_sync)
		{
			// The thread reference is cleared only by running() (close) or pause(), so this stays
			// false until a finished thread has been joined there, even when the set is already
			// empty.
			return (_thread.isAlive() || _buf._createList.size() != 0) ? false : true;
		}
	}

	/**
	 * 内容：指定テクスチャが生成されたか
	 *
	 * @param path　メタパス
	 * @return true 作成完了  false 作成まだ
	 */
	public boolean chkTexSafe(String path)
	{
		synchronized (_sync)
		{
			// Looks the texture up by its path through the one-entry cache, not by character name.
			return _buf.getTexture(path) != null;
		}
	}

	/**
	 * テクスチャ生成リストへ登録
	 *
	 * @param registName
	 * @param message
	 * @param paint
	 */
	public void createMessageTexture(String registName, String message, Paint paint)
	{
		synchronized (_sync)
		{
			// A null message is ignored. If the name is already registered, only its count goes up
			// and no new text is drawn.
			MesPack P = null;
			if (message != null)
			{
				int mid = EtexManageID.path2Manageid(registName);
				EtextureCharcter E = _buf.getCharcter(mid);

				if (E == null)
				{
					P = new MesPack();

					/* 下記処理で定型化 */
					P._sx=0;
					P._sy=0;
					P._ex=0;
					P._ey=0;
					P.TEXPATH = registName;
					P.NAME = registName;
					P.MES = message;
					P.paint = paint;
					P._setting_texture = null;
					_buf._createList.add(P);
				} else
				{
					E._createCntChar++;
				}
			}
		}
	}

	/**
	 * 内容：テクスチャ生成リストへ登録
	 *
	 * @param path
	 */
	public void createTexture(String path)
	{
		// Zero position and size select the whole image.
		TEXINFO TI = new TEXINFO();
		TI.texpath = path;
		TI.name = path;
		TI.sx = 0;
		TI.sy = 0;
		TI.w = 0;
		TI.h = 0;
		TI._setting_texture = null;
		createTexture(TI);
	}
	
	/**
	 * テクスチャをメモリ上のビットマップから生成する場合はこの関数を使う
	 *
	 * @param registName
	 * @param image
	 */
	public void createTexture(String registName, Bitmap image)
	{
		// The bitmap belongs to the manager from now on: it is recycled at once if the name is
		// already registered, and otherwise after upload.
		TEXINFO TI = new TEXINFO();
		TI.texpath = registName;
		TI.name = registName;
		TI.sx = 0;
		TI.sy = 0;
		TI.w = 0;
		TI.h = 0;
		TI._setting_texture = image;
		createTexture(TI);
	}

	/**
	 * 内容：テクスチャ生成リストへ登録
	 *
	 * @param TI テクスチャ情報（登録名、テクスチャ名、読込位置、幅、高さ、ビットマップ）
	 */
	public void createTexture(TEXINFO TI)
	{
		String texpath = TI.texpath;
		String name = TI.name;
		final int sx = TI.sx;
		final int sy = TI.sy;
		// The end corner is start plus size. For example, sx=16 and w=32 give ex=48, while w=0
		// with sx=0 keeps ex=0, which means full width.
		final int ex = TI.w + TI.sx;
		final int ey = TI.h + TI.sy;
		final Bitmap tex = TI._setting_texture;
		
		synchronized (_sync)
		{
			// Keyed by name, not path, so several names can point at regions of one texture path.
			int mid = EtexManageID.path2Manageid(name);
			EtextureCharcter E = _buf.getCharcter(mid);

			if (E == null)
			{
				/* メッセージ取得 */
				MesPack P = new MesPack();

				/* 下記処理で定型化 */
				P._sx = sx;
				P._sy = sy;
				P._ex = ex;
				P._ey = ey;
				P.TEXPATH = texpath;
				P.NAME = name;
				P.MES = null;
				P.paint = null;
				P._setting_texture = tex;
				
				_buf._createList.add(P);
			} else
			{
				// The bitmap passed in is recycled here, so the caller must not draw with it
				// afterwards.
				E._createCntChar++;
				if (tex != null)
				{
					tex.recycle();
				}
			}
		}
	}

	/**
	 * 内容：テクスチャ削除リストへ登録
	 *
	 * @param name 登録名
	 */
	public void deleteTexture(String name)
	{
		synchronized (_sync)
		{
			/* 文字を消す */
			{
				// A name that is not registered is ignored. Each call undoes one create call for
				// that name.
				int mid2 = EtexManageID.path2Manageid(name);
				EtextureCharcter E2 = _buf._charcter.get(mid2);
				if (E2 != null)
				{
					boolean eraseTex = false;
					//参照数を減少
					E2._createCntChar--;
					//参照数が0になった場合
					if (E2._createCntChar == 0)
					{
						// The character entry goes away at zero, and only then does it release its
						// reference on the shared texture.
						_buf._charcter.remove(mid2);
						eraseTex = true;
					}
					if (E2._createCntChar < 0)
					{
						// A count below zero means more deletes than creates for this name.
						throw new RuntimeException();
					}

					if (eraseTex)
					{
						// The texture is found by the character's path, so characters that share a
						// path share one count.
						int mid = EtexManageID.path2Manageid(E2._path);
						Etexture E = _buf._texture.get(mid);
						if (E != null)
						{
							E._createCnt--;

							if (E._pack != null)
							{
								MyLogWriter.log("deletetex", E._pack.NAME + "   " + E._createCnt);
							}

							/* テクスチャを削除する */
							if (E._createCnt == 0)
							{
								// The GL id is only recorded here. running() queues the real
								// glDeleteTextures on the GL thread.
								_buf._removeList.add(E._texid);
								_buf._texture.remove(mid);
								_cache_manageName = "";
								_cache_tex = null;
							}
							if (E._createCnt < 0)
							{
								throw new RuntimeException();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 内容：引数に対応するテクスチャの高さを返す
	 *
	 * @param mid 管理ID
	 * @return 高さ(0…見つからない)
	 */
	public int getTextureHeight(int mid)
	{
		/* テクスチャ探しメイン */
		EtextureCharcter tc = _buf.getCharcter(mid);
		if (tc != null)
		{
			Etexture tex = _buf.getTexture(tc._path);
			if (tex != null)
			{
				int y1 = tc._sy;
				int y2 = tc._ey;

				int edgey = 0;
				y1 = (y1 <= 0 ? edgey : y1);
				// An end of 0 or less means the texture edge. For example, _sy=0 and _ey=0 on a
				// 100-pixel-high texture give 100.
				y2 = (y2 <= 0 ? tex._height - edgey : y2);
				int h = y2 - y1;
				// A compound assignment casts back to int, truncating. For example, 33 × 1.5 =
				// 49.5 becomes 49.
				h *= _base_scale;
				return h;
			}
		}
		return 0;
	}

	public int getTextureWidth(int mid)
	{
		/* テクスチャ探しメイン */
		EtextureCharcter tc = _buf.getCharcter(mid);
		if (tc != null)
		{
			Etexture tex = _buf.getTexture(tc._path);
			if (tex != null)
			{
				int x1 = tc._sx;
				int x2 = tc._ex;

				int edgex = 0;
				x1 = (x1 <= 0 ? edgex : x1);
				x2 = (x2 <= 0 ? tex._width - edgex : x2);
				// Same rule as the height. For example, _sx=0, _ex=0 and a width of 64 give 64 at
				// scale 1.
				int w = x2 - x1;
				w *= _base_scale;
				return w;
			}
		}
		return 0;
	}

	/**
	 * 常時関数
	 *
	 * @param context
	 * @param gl
	 * @param glView
	 */
	public void running(Context context, GL10 gl, GLSurfaceView glView)
	{
		// Meant to be called every frame. It controls the reload dialog, the start of the loading
		// thread and pending GL deletes.
		synchronized (_sync)
		{
			/* ローディングのプログレスダイアログ生成 */
			if (_reCreate)
			{
				// The dialog stays up until the requeued set is empty and the thread reference is
				// cleared.
				if (chkTexSafe())
				{
					_reCreate=false;
				}
				else
				{
					_LD.dialogCreate(context);
				}
			}
			else
			{
				_LD.dialogClose();
			}
			if(gl !=null && glView!=null)
			{
				/* テクスチャ開放 */
				{
					final ArrayList<Integer> removeList = this._buf._removeList;
					// The thread is restarted only on frames with no pending deletes. open() does
					// nothing while a thread exists or the set is empty.
					if (removeList.isEmpty())
					{
						_thread.close();
						_thread.open(gl, glView,context);
					}

					while (!removeList.isEmpty())
					{
						int texid = removeList.get(0);
						removeList.remove(0);
						// Each id gets its own array, so the queued runnable deletes the id it was
						// given, not one taken later from the list.
						final int[] t =
						{
							texid
						};
						glView.queueEvent(new Runnable()
						{
							public void run()
							{
								gl.glDeleteTextures(1, t, 0);
							}
						});
					}
				}
			}
		}
	}

	/**
	 * コンテクストが途切れた時
	 */
	public void surfaceCreated()
	{
		// A new GL context makes every old texture id invalid, so every texture is dropped and its
		// pack queued again. Character entries stay, so names and counts survive.
		synchronized (_sync)
		{
			/* テクスチャ生成リセット */
			SparseArray<Etexture> A = _buf._texture;

			while (0 < A.size())
			{
				int key = A.keyAt(0);
				Etexture tex = A.get(key);
				A.remove(key);

				if (tex != null)
				{
					// These packs no longer hold their in-memory bitmap (the loader nulls it), so
					// they load again from their path through loadBitmap, or draw their text
					// again.
					_buf._createList.add(tex._pack);
				}
			}
			A.clear();
			_cache_manageName = "";
			_cache_tex = null;

			_reCreate=true;
			// Fixes the dialog's maximum at the number of packs requeued.
			_LD._reCreateMax = _buf._createList.size();
		}
	}

	/**
	 * 内容：残りテクスチャリスト表示
	 */
	public void view_remaining()
	{
		// Logging only. It takes no lock, so output may be inconsistent while the loader runs.
		int S = _buf._texture.size();
		int I, K;
		for (I = 0; I < S; I++)
		{
			K = _buf._texture.keyAt(I);
			Etexture E = _buf._texture.get(K);
			if (E != null)
			{
				MyLogWriter.log("remaing_now", "NAME:" + E._pack.NAME + "  :  " + E._pack.TEXPATH);
			}
		}
		S = _buf._charcter.size();
		for (I = 0; I < S; I++)
		{
			K = _buf._charcter.keyAt(I);
			EtextureCharcter E = _buf._charcter.get(K);
			if (E != null)
			{
				MyLogWriter.log("remaing_charcter", "NAME:" + E._path);
			}
		}
		Log.e("remaing_create", "num:" + (_buf._createList.size()));
		Log.e("remaing_remove", "num:" + (_buf._removeList.size()));
		Log.e("remaing_have", "num:" + (_buf._texture.size()));
	}

	/**
	 * 内容：キーフレームにそった描画
	 *
	 * @param gl
	 * @param key
	 * @param scrollx
	 * @param scrolly
	 */
	public void render_basic(GL10 gl, E2dKeyFrame key, int scrollx, int scrolly)
	{
		// Textures are being reloaded, so ids may be missing.
		if(_reCreate)
		{
			return;
		}
		float alpha = key.alpha();
		alpha /= 255.0f;

		// Alpha arrives as 0–255. Anything under about 0.26 of 255 is skipped as invisible.
		if (alpha < 0.001f)
		{
			return;
		}
		/* 位置倍率 */
		float sx = key.scalex();
		float sy = key.scaley();

		/* 相対位置部分 */
		int x = key.x() + scrollx;
		int y = key.y() + scrolly;

		/* 全体のサイズ */
		int w = key.w();
		int h = key.h();
		// Truncates to int. For example, w=100 and scalex=0.004 give 0, and the sprite is skipped.
		w *= sx;
		if (w < 1)
		{
			return;
		}
		h *= sy;
		if (h < 1)
		{
			return;
		}

		// Skipped only when wholly left of or above the screen.
		if (x + w < 0 || y + h < 0)
		{
			return;
		}

		int sw = UtilPos.gameScreenW();
		int sh = UtilPos.gameScreenH();

		// On the right and bottom, a sprite is culled only when x − w is beyond the screen. For
		// example, with sw=480, x=500 and w=30 it is still drawn.
		if (sw < x - w || sh < y - h)
		{
			return;
		}
		EtextureCharcter tc = _buf.getCharcter(key.tex_manageid());
		if (tc == null)
		{
			MyLogWriter.log("NoTextureCharcter", "noTexChar : " + key.path());
			return;
		}

		synchronized (_sync)
		{
			/* テクスチャ読込 */
			Etexture tex = _buf.getTexture(tc._path);
			if (tex == null)
			{
				/* ローディングプログレスダイアログのテクスチャがないときありえる */
				MyLogWriter.log("NoTexture", "noTex  : " + tc._path);
				return;
			}

			/* テクスチャ設定 */
			gl.glBindTexture(GL10.GL_TEXTURE_2D, tex._texid);
			/* 色設定 */
			float R = key.R() / 255.0f;
			float G = key.G() / 255.0f;
			float B = key.B() / 255.0f;
			gl.glColor4f(R, G, B, alpha);

			/* UV読み込み */
			FloatBuffer fb = key.fb(tex, tc, _base_scale);
			if (fb == null)
			{
				return;
			}

			fb.position(0);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, fb);


			//基本値読み込み
			float tw = w;
			float th = h;
			// opx/opy shift the position. osx/osy scale only the drawn quad, while t1/t2 (half of
			// w and h) still set the pivot.
			float lx = x + key.opx();
			float ly = y + key.opy();
			float lw = tw * key.osx();
			float lh = th * key.osy();
			float t1 = tw * 0.5f;
			float t2 = th * 0.5f;
			boolean centering = key.center();
			float rotation = key.rotate();
			
			boolean flip = key.flip();

			// Matrices act on vertices in reverse order: scale the unit quad, move its middle to
			// the origin, rotate (and mirror), then move to the position.
			gl.glPushMatrix();
			//画像中心合わせ
			if (centering)
			{
				gl.glTranslatef(lx, ly, 0.0f);
			}
			else
			{
				// Without centering, (lx, ly) is the top-left corner, so the half size is added to
				// reach the pivot.
				gl.glTranslatef(lx + t1, ly + t2, 0.0f);
			}

			//画像回転
			if (flip)
			{
				// Turning 180° about Y negates x. Done after the −t1 shift, this mirrors the
				// sprite about its own centre.
				gl.glRotatef(180, 0, 1, 0);
			}
			gl.glRotatef(rotation, 0, 0, 1);

			//画像中心合わせ
			gl.glTranslatef(-t1, -t2, 0.0f);

			//画像拡縮
			gl.glScalef(lw, lh, 1.0f);

			/* 描画 */
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			gl.glPopMatrix();
		}
	}

	/**
	 * 内容：各種データ群
	 */
	class Buffer
	{
		/**
		 * 作成必要なテクスチャデータ群
		 */
		private HashSet<MesPack> _createList = new HashSet<MesPack>();

		/**
		 * テクスチャ削除キュー
		 */
		private ArrayList<Integer> _removeList = new ArrayList<Integer>();

		/**
		 * OpenGlに渡す為の生成テクスチャ
		 */
		private SparseArray<Etexture> _texture = new SparseArray<Etexture>();

		/**
		 * テクスチャIDに紐つくキャラクタID
		 */
		private SparseArray<EtextureCharcter> _charcter = new SparseArray<EtextureCharcter>();

		/**
		 * グラフィックテクスチャを取得する
		 *
		 * @param managedName
		 * @return
		 */
		private Etexture getTexture(String managedName)
		{
			// The name test runs without the lock, and only a miss takes _sync.
			Etexture tex;
			// The single-entry cache avoids hashing the path on every draw of the same texture.
			// pause(), destroy() and every change of _texture clear it.
			if (managedName.equals(_cache_manageName))
			{
				tex = _cache_tex;
			} else
			{
				int manageid = EtexManageID.path2Manageid(managedName);

				synchronized (_sync)
				{
					tex = _texture.get(manageid);
					_cache_manageName = managedName;
					_cache_tex = tex;
				}
			}
			return tex;
		}

		/**
		 * テクスチャに対応する文字を取得する
		 *
		 * @param manageid
		 * @return
		 */
		private EtextureCharcter getCharcter(int manageid)
		{
			// Reentrant, so callers that already hold _sync can use it.
			synchronized (_sync)
			{
				return _charcter.get(manageid);
			}
		}

		/**
		 * After this, any access to the buffer throws NullPointerException.
		 */
		private void destroy()
		{
			_createList.clear();
			_createList = null;
			_removeList.clear();
			_removeList = null;
			_texture.clear();
			_texture = null;
			_charcter.clear();
			_charcter = null;
		}
	}

	/**
	 * 内容：ロード中ダイアログ
	 */
	class LoadingDialog
	{
		/**
		 * Only changed under _sync, inside runnables passed to __Game.callHandler.
		 */
		private ProgressDialog _waitDialog = null;
		/**
		 * Set by surfaceCreated. Progress shown is this value minus the packs still queued.
		 */
		private int _reCreateMax = 0;

		private void dialogClose()
		{
			// Checked again under the lock, because a handler runnable may have changed it.
			if (_waitDialog != null)
			{
				synchronized (_sync)
				{
					if (_waitDialog != null)
					{
						_waitDialog.dismiss();
						_waitDialog = null;
					}
				}
			}
		}

		private void dialogCreate(final Context context)
		{
			// When fewer than 10 packs were requeued, no dialog is made and _waitDialog stays
			// null, so running() posts this again each frame until loading ends.
			if (_waitDialog == null)
			{
				__Game.callHandler(new Runnable()
				{
					public void run()
					{
						synchronized (_sync)
						{
							if (_waitDialog == null)
							{
								int MAX = _reCreateMax;

								if (MAX < 10)
								{
									_waitDialog = null;
								} else
								{
									ProgressDialog dialog = new ProgressDialog(context);
									dialog.setMessage("Now Loading\u2026");
									dialog.setCancelable(false);
									dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
									dialog.setMax(MAX);
									dialog.setProgress(0);
									dialog.show();
									
									
									_waitDialog = dialog;
								}
							}
						}
					}
				});
			}
		}

		private void dialogProgress(final Context context)
		{
			if (_waitDialog != null)
			{
				__Game.callHandler(new Runnable()
				{
					public void run()
					{
						final ProgressDialog D = _waitDialog;
						if (D != null)
						{
							// For example, with 25 requeued and 10 left, the bar shows 15. The set
							// size is read without the lock.
							D.setProgress(_reCreateMax - _buf._createList.size());
						}
					}
				});
			}
		}

	}

	/**
	 * テクスチャ生成スレッド(スレッドを多重にしない)
	 */
	class ThreadManage
	{
		/**
		 * Non-null from open() until close() or pause() joins it. isAlive() reports this, not
		 * Thread.isAlive.
		 */
		private Thread _loadingThread = null;
		private boolean _pause = false;

		/**
		 * Joins only a thread that has already ended, so running() never blocks here.
		 */
		private void close()
		{
			if (_loadingThread != null)
			{
				if (!_loadingThread.isAlive())
				{
					try
					{
						_loadingThread.join();
						_loadingThread = null;
					} catch (InterruptedException e)
					{
						// Clears the interrupt flag after logging. The reference is kept, so the
						// next call tries again.
						Thread.interrupted();
						MyLogWriter.expLog(e);
					}
				}
			}
		}

		/**
		 * Runs on the GL thread through queueEvent. It must not run anywhere else, because it
		 * calls GL.
		 */
		private void generateTexture(GL10 gl, Bitmap bmp, Etexture tex, int mid)
		{
			synchronized (_sync)
			{
				// A second name for the path may have been queued before the first was made.
				Etexture made = _buf._texture.get(mid);
				if (made != null)
				{
					made._createCnt++;
					if (bmp != null)
					{
						bmp.recycle();
					}
					return;
				}
				/* ビットマップ生成 */
				if (bmp != null)
				{
					// Each side is rounded up to a power of two from 8 to 2048. For example, w=300
					// goes 8→16→…→512, and w=5 stays 8. Larger than 2048 throws.
					int sizex = 8, sizey = 8, w = bmp.getWidth(), h = bmp.getHeight();
					for (; (sizex < 2048 && w > sizex); sizex *= 2);
					for (; (sizey < 2048 && h > sizey); sizey *= 2);

					if (2048 < w)
					{
						Log.e("textureError", "2048<w  " + tex._pack.NAME);
						throw new RuntimeException();
					}
					if (2048 < h)
					{
						Log.e("textureError", "2048<h  " + tex._pack.NAME);
						throw new RuntimeException();
					}

					tex._width = w;
					tex._height = h;
					tex._sizex = sizex;
					tex._sizey = sizey;

					/* テクスチャID生成 */
					final int[] texture = new int[1];//テクスチャ用　1枚テクスチャID生成　
					// The new id is bound so the parameters and the upload below apply to it.
					gl.glGenTextures(1, texture, 0);
					gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);//テクスチャ空間バインド
					tex._texid = texture[0];

					if (tex._filter)
					{//テクスチャフィルタ
						gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_ENV_COLOR, -1.0f);
						gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);//線形処理 拡大表示
						gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);//線形処理 縮小表示
						gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);//端でクランプ 水平
						gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);//端でクランプ　垂直
					} else
					{
						gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_ENV_COLOR, -1.0f);
						gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);//最近傍処理 拡大表示
						gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);//最近傍処理 縮小表示
						gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);//端でクランプ 水平
						gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);//端でクランプ　垂直
					}

					// The bitmap is recycled right after being passed to MyUtil.nativetexload, so
					// the pack no longer holds pixel data.
					MyUtil.nativetexload(bmp, tex._width, tex._height, tex._sizex, tex._sizey);
					bmp.recycle();
				}
				/* 登録処理 */
				tex._createCnt = 1;
				_buf._texture.append(mid, tex);
				_cache_manageName = "";
				_cache_tex = null;

				/* log debug */
				MesPack P = tex._pack;
				if (P != null)
				{
					MyLogWriter.log("texload", "mid[" + mid + "]" + P.TEXPATH + "   " + tex._createCnt);
				}
			}
		}

		/*スレッドが稼動しているかを取得します。*/
		private boolean isAlive()
		{
			return _loadingThread != null;
		}

		/*テクスチャ読込スレッド 生成リストが空になるか一時停止されるまで処理 */
		private Runnable loadingThread(final GL10 gl, final GLSurfaceView glView, final Context context)
		{
			return new Runnable()
			{
				public void run()
				{
					// One request is taken per loop. The loop ends when the set is empty, on
					// pause(), or on interrupt. The set is a HashSet, so order is not defined.
					while (!_pause)
					{
						try
						{
							// The point where an interrupt is seen. It ends the loop.
							Thread.sleep(0);
						} catch (InterruptedException e)
						{
							Thread.interrupted();
							MyLogWriter.expLog(e);
							break;
						}

						MesPack MP;
						{
							Iterator<MesPack> IT;
							synchronized (_sync)
							{
								IT = _buf._createList.iterator();
								if (!IT.hasNext())
								{
									break;
								}
								MP = IT.next();
								// Removed at once, so the set size falls before the GL upload.
								// That is why chkTexSafe also needs the thread to have ended.
								IT.remove();
								if (MP == null)
								{
									continue;
								}
							}
						}

						// Posts only when a dialog is showing.
						_LD.dialogProgress(context);
						{
							if (MP != null)
							{
								// 文字登録
								synchronized (_sync)
								{
									int mid2 = EtexManageID.path2Manageid(MP.NAME);
									EtextureCharcter ec = _buf._charcter.get(mid2);
									if (ec != null)
									{
										// A pack that surfaceCreated queued again keeps its count.
										if (!_reCreate)
										{
											ec._createCntChar++;
										}
									} else
									{
										EtextureCharcter t = new EtextureCharcter();
										t._path = MP.TEXPATH;
										t._name = MP.NAME;
										t._sx = MP._sx;
										t._sy = MP._sy;
										t._ex = MP._ex;
										t._ey = MP._ey;
										t._createCntChar = 1;
										_buf._charcter.append(mid2, t);
									}
								}
								// テクスチャパスチェック
								String texpath = MP.TEXPATH;

								// A pack without a path still registers its character but gets no
								// texture.
								if (texpath != null && !texpath.equals(""))
								{
									if (texpath.charAt(0) == '/')
									{
										// A leading '/' is dropped, so "/a.png" and "a.png" give
										// path2Manageid the same string.
										texpath = texpath.substring(1, texpath.length());
									}
								} else
								{
									continue;
								}

								// テクスチャ生成
								int mid = EtexManageID.path2Manageid(texpath);

								Etexture tex;
								synchronized (_sync)
								{
									// A texture already made for this path only gains a count, and
									// the pack's own bitmap is thrown away.
									tex = _buf._texture.get(mid);
									if (tex != null)
									{
										tex._createCnt++;
									}
								}

								//同一パスのテクスチャが存在していた場合
								if (tex != null)
								{
									if (MP._setting_texture!=null)
									{
										MP._setting_texture.recycle();
										MP._setting_texture=null;
									}
								} else
								{
									//同一パスのテクスチャが生成されていない場合

									final int MID = mid;
									final String mes = MP.MES;
									Paint paint = MP.paint;

									//メッセージだった場合
									if (paint != null && mes != null)
									{
										// Size and alignment are saved because the caller's Paint
										// is changed while drawing and restored afterwards.
										final float size = paint.getTextSize();
										Paint.Align A = paint.getTextAlign();
										// Left alignment makes drawText at x=0 start at the
										// bitmap's left edge.
										paint.setTextAlign(Paint.Align.LEFT);
										Paint.FontMetrics fontMetrics = paint.getFontMetrics();
										int ascent = (int) Math.ceil(-fontMetrics.ascent);
										int descent = (int) Math.ceil(fontMetrics.descent);
										int W = (int) paint.measureText(mes);//メッセージの文字列幅
										if (W == 0)
										{
											W = 1;
										}
										// Ascent and descent are rounded up. For example, ascent
										// −11.2 and descent 2.7 give 12 + 3 = 15. Zero sizes
										// become 1, because createBitmap rejects 0.
										int H = ascent + descent;//（行の上まで+下まで）
										if (H == 0)
										{
											H = 1;
										}

										Bitmap fontBitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
										final Canvas canvas = new Canvas(fontBitmap);
										canvas.drawColor(0, PorterDuff.Mode.CLEAR);//透明化
										// The baseline sits at y = ascent, so the tallest glyphs
										// touch the top edge.
										canvas.drawText(mes, 0, ascent, paint);

										paint.setTextAlign(A);
										paint.setTextSize(size);

										if (fontBitmap != null)
										{
											//テクスチャ管理情報を設定
											final Etexture tex1 = new Etexture();
											// The id stays −1 until generateTexture runs on the GL
											// thread.
											tex1._texid = -1;
											tex1._filter = _fillter;
											tex1._pack = MP;
											//テクスチャ生成
											glView.queueEvent(new Runnable()
											{
												public void run()
												{
													generateTexture(gl, fontBitmap, tex1, MID);
												}
											});
										}
									}//メッセージだった場合->if(message!=null)
									//画像だった場合
									else
									{

										//get texture from preload
										Bitmap registBmp = MP._setting_texture;
										// The pack gives up the bitmap here, so a later requeue
										// cannot reuse a recycled one.
										MP._setting_texture=null;
										
										//preloaded texture not found
										if (registBmp == null)
										{
											// If loading fails, no texture is made, but the
											// character entry still exists.
											registBmp  = UtilWithConext.loadBitmap(texpath);
										}
										
										//bitmap access success
										if (registBmp!=null)
										{
											//テクスチャ管理情報を設定
											final Etexture tex1 = new Etexture();
											tex1._texid = -1;
											tex1._filter = _fillter;
											tex1._pack = MP;
											//テクスチャ生成
											final Bitmap loadBmp = registBmp;
											glView.queueEvent(new Runnable()
											{
												public void run()
												{
													generateTexture(gl, loadBmp, tex1, MID);
												}
											});
										}
									}//else if(message != null)
								}//画像だった場合->if(message!=null)else
							}//一つテクスチャ生成完了->if(MP!=null)
						}//一つテクスチャ生成作業->{...}
					}//全部終わるか一時停止まで->while(!_pause)
				}//テクスチャ生成完了->Runnable run()

			};

		}

		/*スレッド開始 ...立て続けにstartを呼んでも、OKです。複数スレッドは作りません*/
		private void open(GL10 gl, GLSurfaceView glView, Context context)
		{
			// Does nothing when the set is empty or a thread already exists, so running() can call
			// it every frame.
			if (_buf._createList.size() != 0)
			{
				{
					if (_loadingThread == null)
					{
						// Reset before start, because pause() may have left the loop flag set.
						_pause = false;
						_loadingThread = new Thread(loadingThread(gl, glView, context), "texloading");
						_loadingThread.start();
					}
				}
			}
		}

		private void pause()
		{
			//一時停止 スレッドが途中で終わるまで待機
			while (_loadingThread != null)
			{
				// The loader sees this only at the top of its loop, so the wait lasts until its
				// current request is done. The poll does not sleep.
				_pause = true;
				try
				{
					if (!_loadingThread.isAlive())
					{
						_loadingThread.join();
						_loadingThread = null;
					}
				} catch (InterruptedException e)
				{
					Thread.interrupted();
					MyLogWriter.expLog(e);
				}
			}
			// Cleared so the next open() starts a thread that runs.
			_pause = false;
		}
	}
}
