/*
 * Holds one shared instance of each table as static fields. Java runs all eight constructors when
 * this class is first used, each reading its CSV, so the Android context must already be
 * available; a failed read surfaces as ExceptionInInitializerError.
 */
package jp.pritelor.script;

/**
 * ゲームデータ表の置き場。初めて使われた時に assets から読む。
 */
public class ScriptManager
{
	public static ScriptDatachara		_chara		= new ScriptDatachara();
	public static ScriptDatatime		_time		= new ScriptDatatime();
	public static ScriptDataeat		_eat		= new ScriptDataeat();
	public static ScriptDatastatus_up	_status_up	= new ScriptDatastatus_up();
	public static ScriptDataitem		_item		= new ScriptDataitem();
	public static ScriptDatafood		_food		= new ScriptDatafood();
	public static ScriptDatababy		_baby		= new ScriptDatababy();
	public static ScriptDatarank		_rank		= new ScriptDatarank();
}
