/*
 * Loads eat.csv through ScriptTable and finds a row by name.
 */
package jp.pritelor.script;

/**
 * 味の表 (eat.csv): 好みごとの味レベルの重み (meter5 が一番おいしい)。
 */
public class ScriptDataeat extends ScriptTable<ScriptDataeat.DATA>
{
	public static class DATA
	{
		public String name;
		public int meter1, meter2, meter3, meter4, meter5;
	}

	public ScriptDataeat()
	{
		super("eat");
	}

	@Override
	DATA row(String[] c)
	{
		DATA d = new DATA();
		// The name is not trimmed, so spaces around it in the file make search miss it.
		d.name = c[0];
		d.meter1 = i(c[1]);
		d.meter2 = i(c[2]);
		d.meter3 = i(c[3]);
		d.meter4 = i(c[4]);
		d.meter5 = i(c[5]);
		return d;
	}

	public DATA search(String name)
	{
		// Exact, case-sensitive match on the first such row; null when absent.
		for (DATA d : _data) if (d.name.equals(name)) return d;
		return null;
	}
}
