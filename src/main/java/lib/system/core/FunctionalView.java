/*
 * GLSurfaceView subclass that only forwards the context, adding no behaviour.
 */
package lib.system.core;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * シーンに渡される描画ビュー(GameSystemの基底)。
 */
public class FunctionalView extends GLSurfaceView
{
	public FunctionalView(Context context)
	{
		super(context);
	}
}
