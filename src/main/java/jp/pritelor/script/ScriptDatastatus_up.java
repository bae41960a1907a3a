/*
 * Loads status_up.csv through ScriptTable and finds a row by its exact, untrimmed name.
 */
package jp.pritelor.script;

/**
 * 能力上昇の表 (status_up.csv): 味レベルごとの上昇値と、評価の単位 "良い"。
 */
public class ScriptDatastatus_up extends ScriptTable<ScriptDatastatus_up.DATA>
{
	public static class DATA
	{
		public String name;
		public float param1;
		public int param2, param3;
	}

	public ScriptDatastatus_up()
	{
		super("status_up");
	}

	@Override
	DATA row(String[] c)
	{
		DATA d = new DATA();
		d.name = c[0];
		// param1 parses as float and the other two as int, matching the field types.
		d.param1 = f(c[1]);
		d.param2 = i(c[2]);
		d.param3 = i(c[3]);
		return d;
	}

	public DATA search(String name)
	{
		// The first matching name, or null.
		for (DATA d : _data) if (d.name.equals(name)) return d;
		return null;
	}
}
