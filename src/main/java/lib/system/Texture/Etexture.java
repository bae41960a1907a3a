/*
 * Public-field record of one created GL texture; E2dKeyFrame.fb reads its sizes for UVs.
 */
package lib.system.Texture;

/**
 * 生成済みGLテクスチャ(画像の大きさ、2のべき乗の大きさ、参照数)。
 */
public class Etexture
{
	public int _texid;
	public boolean _filter;
	public MesPack _pack;
	public int _width, _height;
	public int _sizex, _sizey;
	public int _createCnt;
}
