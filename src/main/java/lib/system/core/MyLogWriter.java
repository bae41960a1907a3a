/*
 * Debug messages are logged only in debug builds; exceptions are always logged with their stack
 * trace.
 */
package lib.system.core;

import android.util.Log;

import tw.talrolor.nekocafe.BuildConfig;

/**
 * デバッグ時だけのログと例外ログ。
 */
public class MyLogWriter
{
	public static void log(String tag, String mes)
	{
		if (BuildConfig.DEBUG)
		{
			Log.d(tag, mes);
		}
	}

	public static void expLog(Exception e)
	{
		Log.e("exception", e.toString(), e);
	}
}
