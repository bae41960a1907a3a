/*
 * Loads baby.csv into rows through ScriptTable and finds one by id.
 */
package jp.pritelor.script;

/**
 * 子猫の表 (baby.csv): 名前、値段、最初の能力。
 */
public class ScriptDatababy extends ScriptTable<ScriptDatababy.DATA>
{
	public static class DATA
	{
		public int id;
		public String name;
		public int money;
		public float param1;
		public int param2, param3;
	}

	public ScriptDatababy()
	{
		super("baby");
	}

	@Override
	DATA row(String[] c)
	{
		DATA d = new DATA();
		// Columns are read by position, so each row needs six; numbers are trimmed, the name is
		// kept as written.
		d.id = i(c[0]);
		d.name = c[1];
		d.money = i(c[2]);
		d.param1 = f(c[3]);
		d.param2 = i(c[4]);
		d.param3 = i(c[5]);
		return d;
	}

	public DATA search(int id)
	{
		// Linear scan: the first row with that id, or null when none matches.
		for (DATA d : _data) if (d.id == id) return d;
		return null;
	}
}
