/*
 * Holds one sprite's drawing state with chainable setters; E2dCharcter draws from it and
 * E2dCharcterTween reuses it as a keyframe. Setting path also recomputes the manage id, through
 * which w and h fall back to the texture's size. The cut fractions drive both the draw offset and
 * size (opx to osy) and the UV buffer built by fb.
 */
package lib.system.Texture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 描画状態(位置・大きさ・色・画像)。キーフレームとしても使う。
 */
public class E2dKeyFrame
{
	private RenderHelper _rh;
	private int _x = 0, _y = 0, _w = 0, _h = 0;
	private int _alpha = 255, _R = 255, _G = 255, _B = 255;
	private float _scalex = 1.0f, _scaley = 1.0f, _rotate = 0.0f;
	private boolean _flip = false, _center = false, _visible = true;
	private String _path = "";
	/**
	 * Starts as the id of the empty path, matching _path.
	 */
	private int _mid = EtexManageID.path2Manageid("");
	//未指定なら100(Scene06Helpの背景はz10のボタンの後ろ、図鑑・情報ポップアップ(500)のランク・満腹アイコンはその前)
	private int _zorder = 100;
	//テクスチャの切り取り(u0,v0,u1,v1 割合)
	private float[] _cut = {0, 0, 1, 1};
	/**
	 * A lazily built UV buffer, reused on every fb call.
	 */
	private FloatBuffer _fb = null;

	public E2dKeyFrame(RenderHelper rh)
	{
		_rh = rh;
	}

	public RenderHelper getRenderHelper(){return _rh;}

	public E2dKeyFrame x(int x){_x = x; return this;}
	public E2dKeyFrame y(int y){_y = y; return this;}
	public E2dKeyFrame w(int w){_w = w; return this;}
	public E2dKeyFrame h(int h){_h = h; return this;}
	public E2dKeyFrame alpha(int a){_alpha = a; return this;}
	public E2dKeyFrame R(int r){_R = r; return this;}
	public E2dKeyFrame G(int g){_G = g; return this;}
	public E2dKeyFrame B(int b){_B = b; return this;}
	public E2dKeyFrame scalex(float s){_scalex = s; return this;}
	public E2dKeyFrame scaley(float s){_scaley = s; return this;}
	public E2dKeyFrame rotate(float r){_rotate = r; return this;}
	public E2dKeyFrame flip(boolean f){_flip = f; return this;}
	public E2dKeyFrame center(boolean c){_center = c; return this;}
	public E2dKeyFrame zorder(int z){_zorder = z; return this;}
	public E2dKeyFrame visible(boolean v){_visible = v; return this;}
	public E2dKeyFrame path(String path)
	{
		_path = path;
		// Only path updates _mid, so the id always matches the last path set.
		_mid = EtexManageID.path2Manageid(path);
		return this;
	}
	public E2dKeyFrame texCut(float u0, float v0, float u1, float v1)
	{
		// Fractions of the drawn region, from 0 to 1.
		_cut[0] = u0; _cut[1] = v0; _cut[2] = u1; _cut[3] = v1;
		return this;
	}

	public int x(){return _x;}
	public int y(){return _y;}
	//0ならテクスチャの大きさ
	public int w(){return _w != 0 ? _w : TextureManager.instance().getTextureWidth(_mid);}
	public int h(){return _h != 0 ? _h : TextureManager.instance().getTextureHeight(_mid);}
	public int alpha(){return _alpha;}
	public int R(){return _R;}
	public int G(){return _G;}
	public int B(){return _B;}
	public float scalex(){return _scalex;}
	public float scaley(){return _scaley;}
	public float rotate(){return _rotate;}
	public boolean flip(){return _flip;}
	public boolean center(){return _center;}
	public int zorder(){return _zorder;}
	public boolean visible(){return _visible;}
	public String path(){return _path;}
	public int tex_manageid(){return _mid;}

	//切り取りに合わせた描画のずらし・大きさ
	public float opx(){return _cut[0] * w() * _scalex;}
	/**
	 * For example, a cut start of 0.25 with size 200 and scale 2 gives an offset of 100.
	 */
	public float opy(){return _cut[1] * h() * _scaley;}
	/**
	 * The kept fraction: a cut from 0.25 to 0.75 gives 0.5.
	 */
	public float osx(){return _cut[2] - _cut[0];}
	public float osy(){return _cut[3] - _cut[1];}

	/**
	 * UV(頂点 {0,0, 0,1, 1,0, 1,1} の順)
	 */
	public FloatBuffer fb(Etexture tex, EtextureCharcter tc, float scale)
	{
		if (_fb == null)
		{
			// Eight floats of four bytes each, in a direct, native-order buffer for OpenGL.
			_fb = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		}
		// Region bounds in pixels come from tc; a value of 0 or less means the texture edge, 0 or
		// _width/_height.
		float x1 = tc._sx <= 0 ? 0 : tc._sx;
		float x2 = tc._ex <= 0 ? tex._width : tc._ex;
		float y1 = tc._sy <= 0 ? 0 : tc._sy;
		float y2 = tc._ey <= 0 ? tex._height : tc._ey;
		// Cut fractions scale into the region, which is then divided by the allocated size: width
		// 100 with _sizex 128 and a full cut gives u0 0 and u1 0.78125.
		float u0 = (x1 + (x2 - x1) * _cut[0]) / tex._sizex;
		float u1 = (x1 + (x2 - x1) * _cut[2]) / tex._sizex;
		float v0 = (y1 + (y2 - y1) * _cut[1]) / tex._sizey;
		float v1 = (y1 + (y2 - y1) * _cut[3]) / tex._sizey;
		// Absolute puts leave the position at 0; the next call overwrites the same buffer.
		_fb.put(0, u0).put(1, v0).put(2, u0).put(3, v1).put(4, u1).put(5, v0).put(6, u1).put(7, v1);
		return _fb;
	}
}
