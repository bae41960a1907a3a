/*
 * Loads chara.csv through ScriptTable, nineteen columns per row, and finds a row by id.
 */
package jp.pritelor.script;

/**
 * 猫の表 (chara.csv): 成長先ごとの能力・好み・説明。
 */
public class ScriptDatachara extends ScriptTable<ScriptDatachara.DATA>
{
	public static class DATA
	{
		public int id;
		public String name;
		public float size;		// 100 = 普通
		public int baby;		// 成長元の子猫 (0 = なし)
		public int possibility;	// 抽選の重み
		public int like, dislike;	// 食べ物ID (0 = なし)
		public float param1;	// 体重(kg)
		public int param2, param3;
		public int min;			// 成長までの分
		public int condition;	// 成長に必要な食事回数
		public float unchi, ill;	// 時間の倍率 (0 = なし)
		public int money;
		public int rank;		// ★1〜5
		public String content, hint, after;	// after は "@" で改行
	}

	public ScriptDatachara()
	{
		super("chara");
	}

	@Override
	DATA row(String[] c)
	{
		DATA d = new DATA();
		// Numeric columns are trimmed before parsing, so an empty one throws
		// NumberFormatException; text columns 1 and 16 to 18 are kept untrimmed.
		d.id = i(c[0]);
		d.name = c[1];
		d.size = f(c[2]);
		d.baby = i(c[3]);
		d.possibility = i(c[4]);
		d.like = i(c[5]);
		d.dislike = i(c[6]);
		d.param1 = f(c[7]);
		d.param2 = i(c[8]);
		d.param3 = i(c[9]);
		d.min = i(c[10]);
		d.condition = i(c[11]);
		d.unchi = f(c[12]);
		d.ill = f(c[13]);
		d.money = i(c[14]);
		d.rank = i(c[15]);
		d.content = c[16];
		d.hint = c[17];
		// after keeps its "@" markers; readers such as ShukaPopup turn them into line breaks.
		d.after = c[18];
		return d;
	}

	public DATA search(int id)
	{
		// Returns the first row whose id matches, or null; with duplicate ids, later rows are
		// never found.
		for (DATA d : _data) if (d.id == id) return d;
		return null;
	}
}
