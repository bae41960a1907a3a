/*
 * Builds a screen's sprites, buttons and text boxes from a CSV asset and keeps them in three maps
 * keyed by the name column. Each row's x, y and z are added to the constructor's base position and
 * z. visible hides or shows the whole set, update runs buttons and text every frame and returns
 * the tapped button's name, and destroy removes everything.
 */
package lib.screen;

import android.graphics.Paint;

import com.app.nekocafe.Global;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

import lib.system.Texture.E2dButton;
import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.core.MessageFont;
import lib.system.core.MessagePacket;
import lib.system.core.MessageRule;
import lib.system.core.MyLogWriter;
import lib.system.entry.Util;
import lib.system.entry.UtilWithConext;

/**
 * assets のCSV(kind,name,x,y,dz,w,h,size,color,align,chars)から作る画面部品一式。部品は配置名で引く。
 */
public class ScreenParts
{
	/**
	 * LinkedHashMap keeps CSV order, which decides which tapped button update reports; a repeated
	 * name replaces the earlier entry.
	 */
	private LinkedHashMap<String, E2dCharcter> _char = new LinkedHashMap<String, E2dCharcter>();
	private LinkedHashMap<String, E2dButton> _button = new LinkedHashMap<String, E2dButton>();
	private LinkedHashMap<String, MessagePacket> _mes = new LinkedHashMap<String, MessagePacket>();
	private boolean _visible = true;

	public ScreenParts(RenderHelper rh, String csv, int z, int baseX, int baseY, MessageFont font)
	{
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(UtilWithConext.staticContext().getAssets().open(csv), "UTF-8"));
			// Header row.
			in.readLine();
			for (String line; (line = in.readLine()) != null;)
			{
				// Blank lines and lines starting with # are skipped.
				if (line.trim().length() == 0 || line.startsWith("#"))
				{
					continue;
				}
				// The -1 limit keeps trailing empty columns, so a char row needs at least six
				// columns and a text row eleven, even when they are blank.
				String[] c = line.split(",", -1);
				String name = c[1];
				int x = baseX + Integer.parseInt(c[2].trim());
				int y = baseY + Integer.parseInt(c[3].trim());
				int zz = z + Integer.parseInt(c[4].trim());
				if ("char".equals(c[0]))
				{
					E2dCharcter e = new E2dCharcter(rh, true);
					e.path(name).x(x).y(y).zorder(zz);
					//枠の大きさ(画像を外しても残る)
					if (c[5].trim().length() != 0)
					{
						e.w(Integer.parseInt(c[5].trim())).h(Integer.parseInt(c[6].trim()));
					}
					_char.put(name, e);
				}
				else if ("button".equals(c[0]))
				{
					_button.put(name, new E2dButton(rh, name, true, x, y, zz, 1.0f));
				}
				else if ("text".equals(c[0]))
				{
					MessageFont f = font;
					// A size in column 7 makes a font from columns 8 and 9 with the global
					// typeface; otherwise the constructor's font is used, which may be null.
					if (c[7].trim().length() != 0)
					{
						// The color parses via Long so that eight hex digits fit: "FF531910"
						// becomes 0xFF531910, which Integer.parseInt would reject. An align such
						// as "center" is upper-cased to CENTER.
						f = new MessageFont((int) Long.parseLong(c[8].trim(), 16), Integer.parseInt(c[7].trim()), Global.font(), Paint.Align.valueOf(c[9].trim().toUpperCase()));
					}
					// A blank chars column means 0.
					int chars = c[10].trim().length() == 0 ? 0 : Integer.parseInt(c[10].trim());
					_mes.put(name, new MessagePacket(rh, x, y, zz, 0, new MessageRule(chars, 1.0f, 1.0f), f));
				}
			}
			in.close();
		} catch (IOException e)
		{
			// Read errors are only logged; rows read before the error stay.
			MyLogWriter.expLog(e);
		}
	}

	public E2dCharcter getChar(String name){return _char.get(name);}
	public E2dButton getButton(String name){return _button.get(name);}
	public MessagePacket getMessage(String key){return _mes.get(key);}

	/**
	 * 一式の表示切替(部品それぞれの visible はそのまま残る)
	 */
	public void visible(boolean visible)
	{
		_visible = visible;
		for (E2dCharcter c : _char.values())
		{
			c.show(visible);
		}
		for (E2dButton b : _button.values())
		{
			b.show(visible);
		}
		for (MessagePacket m : _mes.values())
		{
			m.visible(visible);
		}
	}

	/**
	 * @return このフレームに押されたボタンの配置名、無ければ ""
	 */
	public String update(long now, int touch, int tx, int ty)
	{
		String ret = "";
		// Buttons are polled only while the set is visible, so hidden buttons never report taps.
		if (_visible)
		{
			for (Map.Entry<String, E2dButton> e : _button.entrySet())
			{
				E2dButton b = e.getValue();
				b.update(now, touch, tx, ty);
				if (b.chkTap())
				{
					b.resetTap(1);
					// Every tapped button is reset, but only the first in CSV order is returned.
					if (ret.length() == 0)
					{
						ret = e.getKey();
					}
				}
			}
		}
		// Text boxes advance every frame, even while hidden.
		for (MessagePacket m : _mes.values())
		{
			m.update(now);
		}
		return ret;
	}

	public void destroy()
	{
		for (E2dCharcter c : _char.values())
		{
			Util.remove(c);
		}
		for (E2dButton b : _button.values())
		{
			Util.remove(b);
		}
		for (MessagePacket m : _mes.values())
		{
			m.destroy();
		}
	}
}
