/*
 * Plain holder for one arrival: an id, its food table row, a position and a slot.
 */
package jp.pritelor.noen;

import jp.pritelor.script.ScriptDatafood;

/**
 * ユネから出る野菜の入荷情報
 */
public class EntryInfo {
	/** ユネID */
	public int _id = 0;
	public ScriptDatafood.DATA _script = null;
	public int _x = 0;
	public int _y = 0;
	/** 置き場所 0〜9 */
	public int _cnt = 0;
}
