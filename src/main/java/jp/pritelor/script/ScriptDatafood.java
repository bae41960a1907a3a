/*
 * Loads food.csv through ScriptTable, seven columns per row, and finds a row by id.
 */
package jp.pritelor.script;

/**
 * 食べ物の表 (food.csv): 種の値段、畑での秒数と収穫数、種が手に入る出荷数。
 */
public class ScriptDatafood extends ScriptTable<ScriptDatafood.DATA>
{
	public static class DATA
	{
		public int id;
		public String name;
		public int money;
		public int min;		// 秒
		public int amount;
		public int open;	// 必要な出荷数
		public String content;
	}

	public ScriptDatafood()
	{
		super("food");
	}

	@Override
	DATA row(String[] c)
	{
		DATA d = new DATA();
		// Columns map in file order 0 to 6; a shorter row throws ArrayIndexOutOfBoundsException.
		d.id = i(c[0]);
		d.name = c[1];
		d.money = i(c[2]);
		d.min = i(c[3]);
		d.amount = i(c[4]);
		d.open = i(c[5]);
		d.content = c[6];
		return d;
	}

	public DATA search(int id)
	{
		// Returns the first row with that id, or null.
		for (DATA d : _data) if (d.id == id) return d;
		return null;
	}
}
