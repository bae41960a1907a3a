/*
 * Loads rank.csv through ScriptTable with six numeric columns per row. It has no search, so
 * callers index rows with get in file order.
 */
package jp.pritelor.script;

/**
 * 出荷評価の表 (rank.csv): S〜E の6行、厳しい順。
 */
public class ScriptDatarank extends ScriptTable<ScriptDatarank.DATA>
{
	public static class DATA
	{
		public int hungry, ill;
		public int param1, param2, param3;
		public float rate;	// 値段の倍率
	}

	public ScriptDatarank()
	{
		super("rank");
	}

	@Override
	DATA row(String[] c)
	{
		DATA d = new DATA();
		d.hungry = i(c[0]);
		d.ill = i(c[1]);
		d.param1 = i(c[2]);
		d.param2 = i(c[3]);
		d.param3 = i(c[4]);
		d.rate = f(c[5]);
		return d;
	}
}
