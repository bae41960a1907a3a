/*
 * Public-field record of a name's texture region; fb treats values of 0 or less as edges.
 */
package lib.system.Texture;

/**
 * 登録名からテクスチャとその切り出し範囲への対応(参照数つき)。
 */
public class EtextureCharcter
{
	public String _path;
	public String _name;
	public int _sx, _sy, _ex, _ey;
	public int _createCntChar;
}
