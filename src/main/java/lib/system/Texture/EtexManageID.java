package lib.system.Texture;

/**
 * 登録名から管理IDを作る。
 */
public class EtexManageID
{
	public static int path2Manageid(String path)
	{
		return path.hashCode();
	}
}
