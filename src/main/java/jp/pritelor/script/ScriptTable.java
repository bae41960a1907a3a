/*
 * Base for every table: the constructor reads assets/script/<table>.csv as UTF-8, skips the header
 * and passes each non-empty line, split on commas, to the subclass's row. Rows stay in file order
 * for size and get, and row runs inside this constructor, before any subclass field initialisers.
 */
package jp.pritelor.script;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import lib.system.entry.UtilWithConext;

/**
 * 表データの共通部分: assets/script/<表>.csv (見出し行つき) を読み、1行ずつ DATA にする。
 */
abstract class ScriptTable<T>
{
	protected final ArrayList<T> _data = new ArrayList<T>();

	ScriptTable(String table)
	{
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
				UtilWithConext.staticContext().getAssets().open("script/" + table + ".csv"), "UTF-8"));
			br.readLine();	// 見出し
			for (String l; null != (l = br.readLine());) {
				// The -1 limit keeps trailing empty columns, so "1,a," gives three elements; a
				// line of only spaces is not empty and still reaches row.
				if (0 < l.length()) _data.add(row(l.split(",", -1)));
			}
			br.close();
		} catch (IOException e) {
			// The unchecked wrapper makes a missing file fail the subclass constructor.
			throw new RuntimeException(e);
		}
	}

	/** 1行の列から DATA を作る */
	abstract T row(String[] c);

	public int size()
	{
		return _data.size();
	}

	public T get(int i)
	{
		return _data.get(i);
	}

	static int i(String s)
	{
		// Surrounding spaces are allowed; an empty column throws NumberFormatException.
		return Integer.parseInt(s.trim());
	}

	static float f(String s)
	{
		return Float.parseFloat(s.trim());
	}
}
