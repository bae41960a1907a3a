/*
 * Reads a pack XML from assets and registers each tex element with TextureManager, remembering the
 * names so destroy can later delete the same set. Create one loader per pack and call destroy when
 * its screen ends.
 */
package lib.system.Texture;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import android.util.Xml;

import lib.system.core.MyLogWriter;
import lib.system.entry.UtilWithConext;

/**
 * assets のパックXML(<pack><tex name path x y w h/></pack>)の画像をまとめて登録・削除する。
 */
public class TexturePackageLoader
{
	private ArrayList<String> _names = new ArrayList<String>();

	public TexturePackageLoader(String xml, boolean flag)
	{
		try
		{
			InputStream in = UtilWithConext.staticContext().getAssets().open(xml);
			XmlPullParser P = Xml.newPullParser();
			P.setInput(in, "UTF-8");
			for (int e = P.getEventType(); e != XmlPullParser.END_DOCUMENT; e = P.next())
			{
				// Only start tags named tex count; other elements, such as the pack wrapper, are
				// passed over.
				if (e == XmlPullParser.START_TAG && "tex".equals(P.getName()))
				{
					TEXINFO TI = new TEXINFO();
					TI.name = P.getAttributeValue(null, "name");
					TI.texpath = P.getAttributeValue(null, "path");
					TI.sx = num(P.getAttributeValue(null, "x"));
					TI.sy = num(P.getAttributeValue(null, "y"));
					TI.w = num(P.getAttributeValue(null, "w"));
					// A missing x, y, w or h becomes 0; a non-number throws NumberFormatException,
					// which the catch below does not handle.
					TI.h = num(P.getAttributeValue(null, "h"));
					TextureManager.instance().createTexture(TI);
					// Names are recorded after each create, so after a parse error destroy still
					// deletes what was made.
					_names.add(TI.name);
				}
			}
			in.close();
		} catch (XmlPullParserException | IOException e)
		{
			// Errors are only logged; textures created up to that point stay registered.
			MyLogWriter.expLog(e);
		}
	}

	private static int num(String s)
	{
		return s == null ? 0 : Integer.parseInt(s);
	}

	public void destroy()
	{
		for (String name : _names)
		{
			TextureManager.instance().deleteTexture(name);
		}
		// Clearing makes a second destroy do nothing.
		_names.clear();
	}
}
