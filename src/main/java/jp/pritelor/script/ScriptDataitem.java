/*
 * Loads item.csv through ScriptTable, five columns per row, and finds a row by id.
 */
package jp.pritelor.script;

/**
 * 商品の表 (item.csv): ショップの並び順。
 */
public class ScriptDataitem extends ScriptTable<ScriptDataitem.DATA>
{
	public static class DATA
	{
		public int id;
		public String name;
		public int money;
		public int note;	// 6: 回数, 7: 時間
		public String content;
	}

	public ScriptDataitem()
	{
		super("item");
	}

	@Override
	DATA row(String[] c)
	{
		DATA d = new DATA();
		d.id = i(c[0]);
		d.name = c[1];
		d.money = i(c[2]);
		// note is read as a plain number; only callers give its codes meaning.
		d.note = i(c[3]);
		d.content = c[4];
		return d;
	}

	public DATA search(int id)
	{
		// Returns the first row with that id, or null.
		for (DATA d : _data) if (d.id == id) return d;
		return null;
	}
}
