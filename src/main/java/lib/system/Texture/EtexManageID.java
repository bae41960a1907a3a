package lib.system.Texture;

/**
 * 登録名から管理IDを作る。
 */
public class EtexManageID
{
	/**
	 * Equal names give equal ids. Different names can still collide, because this is a String
	 * hash.
	 */
	public static int path2Manageid(String path)
	{
		// A leading '/' is dropped, as the texture loader drops it from a path.
		return (path.startsWith("/") ? path.substring(1) : path).hashCode();
	}
}
