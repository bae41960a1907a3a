/*
 * Loads time.csv through ScriptTable, a name and five minute columns per row, and finds a row by
 * name.
 */
package jp.pritelor.script;

/**
 * 時間の表 (time.csv): "hungry" "unchi" "byouki" の段階ごとの分。
 */
public class ScriptDatatime extends ScriptTable<ScriptDatatime.DATA>
{
	public static class DATA
	{
		public String name;
		public int time0, time1, time2, time3, time4;
	}

	public ScriptDatatime()
	{
		super("time");
	}

	@Override
	DATA row(String[] c)
	{
		DATA d = new DATA();
		d.name = c[0];
		// time0 to time4 take columns 1 to 5 in order.
		d.time0 = i(c[1]);
		d.time1 = i(c[2]);
		d.time2 = i(c[3]);
		d.time3 = i(c[4]);
		d.time4 = i(c[5]);
		return d;
	}

	public DATA search(String name)
	{
		// Exact match on the first such name; null if absent.
		for (DATA d : _data) if (d.name.equals(name)) return d;
		return null;
	}
}
