/*
 * Wraps a single MessagePacket as a text label. The constructors build it with a return rule and a
 * font, and the other methods pass text, position, alpha, font and per-frame updates on to it,
 * reusing the stored z-order.
 */
package lib.system.core;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.app.nekocafe.Global;

import lib.system.Texture.RenderHelper;

public class Mes
{
	private MessagePacket _mes=null;
	private int _zorder=0;

	/**
	 * Uses the app-wide font from Global and otherwise matches the Typeface overload.
	 */
	public Mes(RenderHelper param,int z,int dc,int fs,Paint.Align align,int retrule,float cnt)
	{
		create( param, z, dc, fs, align, retrule, cnt,Global.font() );
	}

	public Mes(RenderHelper param,int z,int dc,int fs,Paint.Align align,int retrule,float cnt,Typeface tf)
	{
		create( param, z, dc, fs, align, retrule, cnt,tf );
	}

	private void create(RenderHelper param,int z,int dc,int fs,Paint.Align align,int retrule,float cnt,Typeface tf)
	{
		MessageRule rule=new MessageRule(retrule,1.0f,1.0f);
		MessageFont font=new MessageFont(dc,fs,tf,align);
		// The packet starts at position 0,0, and setPos moves it later while keeping the depth
		// given here.
		_mes=new MessagePacket(param,0,0,z,cnt,rule,font);
		_zorder=z;
	}

	public void destroy()
	{
		if(_mes!=null)
		{
			_mes.destroy();
			_mes=null;
		}
	}

	public void setMes( String mes )
	{
		_mes.setGameMes(mes, 0L);
	}

	public void setPos(int x,int y)
	{
		_mes.position(x, y, _zorder);
	}

	public void update( long time )
	{
		_mes.update( time );
	}

	public void setAlpha( int alpha )
	{
		_mes.alpha( alpha );
	}
	public void setFont( MessageFont font )
	{
		_mes.setFont( font );
	}

}
