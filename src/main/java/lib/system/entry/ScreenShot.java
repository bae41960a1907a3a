/*
 * Drives a screenshot-and-share flow through one static state value. takeScreenShot requests a
 * capture (1), tweetScreenShot reads the GL frame (2), and savePicture writes a cropped PNG on the
 * game handler and marks it saved (3). doTweetWithScreenShot then shares the saved file and marks
 * it done (4). Callers poll the chk methods to move between steps, and resetScreenShot returns to
 * idle.
 */
package lib.system.entry;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.app.nekocafe.__Game;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.IntBuffer;
import java.util.List;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class ScreenShot
{

	//スクリーンショット撮影
	private static int _screenshot=0;

	/**
	 * Set only after the PNG is written, and the share step refuses to run while it is null.
	 */
	private static Uri _currentImgUri = null;

	public static void takeScreenShot(){
		_screenshot= 1;
		_currentImgUri=null;
	}
	public static boolean chkEndScreenShot(){
		return 3==_screenshot;
	}

	/**ツイートの場合、オプションでスクリーンショットをつけて、つぶやく */
	public static void doTweetWithScreenShot(final Context context,final String comment)
	{
		__Game.callHandler(new Runnable()
		{
			@Override
			public void run()
			{
				if(null!=_currentImgUri)
				{
					boolean test = true;
					Intent share = new Intent();
					share.setAction(Intent.ACTION_SEND);
					share.setType("image/png");
					share.putExtra(Intent.EXTRA_STREAM, _currentImgUri);
					share.putExtra(Intent.EXTRA_TEXT, comment+"\nhttp://share.example/app");

					// Lists every activity that accepts an image share and picks the first whose
					// activity class name contains the matched keyword. If none matches, test
					// stays true and a browser intent carrying the comment and link is opened
					// instead.
					final List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(share, 0);
					for (int i = 0, size = activities.size(); i < size; i++)
					{
	    		        ResolveInfo app = activities.get(i);
	    		        if (app.activityInfo.name.contains("twitter"))
	    		        {
	    		            final ActivityInfo activity = app.activityInfo;
	    		            final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
	    		            share.setComponent(name);
	    		            context.startActivity(share);
	    		            test = false;
	    		            break;
	    		        }
					}
					if(test)
					{
						String url = String.format("http://twitter.com/intent/tweet?text=%1$s%%20%2$s", URLEncoder.encode(comment), URLEncoder.encode("http://share.example/app"));
		                Uri uri = Uri.parse(url);
		                Intent twitter = new Intent(Intent.ACTION_VIEW, uri);
		                context.startActivity(twitter);
					}
					// State 4 is set only when an image existed, so chkEndTweet stays false after
					// the failure toast.
					_screenshot = 4;
				}
				else
				{
					final String mes = "スクリーンショットが取得できませんでした";
					Toast.makeText(context, mes, Toast.LENGTH_LONG).show();
				}
			}
		});
	}


	public static boolean chkEndTweet()
	{
		return 4==_screenshot;
	}

	public static void resetScreenShot()
	{
		_screenshot= 0;
		_currentImgUri=null;
	}


	protected static void tweetScreenShot(final Context context,GL10 gl)
	{
		// Moving off state 1 stops chkTakeScreenShot from reporting another capture request while
		// this one is processed.
		_screenshot = 2;// 一時停止
		int w=(int)UtilPos.getGAME2HW_X(UtilPos.gameScreenW());
		int h=(int)UtilPos.getGAME2HW_Y(UtilPos.gameScreenH());

		int b[]=new int[w*h];
		IntBuffer ib = IntBuffer.wrap(b);
		ib.position(0);
		gl.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);
		// bitmapはRGBA順に格納されている。
		int bt[]=new int[w*h];
		// Swaps the lowest and third bytes of each pixel, so 0xAABBCCDD becomes 0xAADDCCBB. It
		// also writes row i to row h-i-1 because GL reads rows from the bottom up.
		for(int i=0;i<h;i++)
		{
			for(int j=0;j<w;j++)
			{
				int pix=b[i*w+j];
				int pb=(pix>>16)&0xff;
				int pr=(pix<<16)&0xff0000;
				int pix1=(pix&0xff00ff00)|pr|pb;
				bt[(h-i-1)*w+j]=pix1;
			}
		}
		Bitmap screenshot= Bitmap.createBitmap(bt,w, h, Bitmap.Config.RGB_565);
		savePicture( context, screenshot );
	}

	/**写真の保存です。 */
	private static void savePicture(final Context context,final Bitmap screenshot)
	{
		__Game.callHandler(new Runnable()
		{
			@Override
			public void run()
			{
				Bitmap bitmap = null;
				if(screenshot!=null)
				{
					// Crops the game-space rectangle from x 0 to 640 and y 180 to 760, converted
					// to hardware pixels, and then frees the full frame.
					int x=(int)UtilPos.getGAME2HW_X(0.0f);
					int y=(int)UtilPos.getGAME2HW_Y(180.0f);
					int w=(int)UtilPos.getGAME2HW_X(640.0f)-x;
					int h=(int)UtilPos.getGAME2HW_Y(760.0f)-y;
					bitmap=Bitmap.createBitmap(screenshot, x, y,w,h);
					screenshot.recycle();
				}
				if(bitmap!=null)//bitmapに対してここでnullでないかチェックする
				{
					FileOutputStream out = null;
					try {
						String path= Environment.getExternalStoragePublicDirectory(
								Environment.DIRECTORY_PICTURES).getPath() + "/"+ context.getPackageName() + "/";
						path += "screenshot.png";
						File file= new File(path);
						Vector<File> dirs=new Vector<File>();
						// Collects every ancestor directory, then creates them from the root
						// downward. mkdir failures are ignored, and opening the file reports any
						// real problem.
						for(File f=file;;)
						{
							File pf=f.getParentFile();
							if(pf==null)
								break;
							dirs.add(pf);
							f=pf;
						}
						for(int I=dirs.size()-1;I>=0;I--)
						{
							try{
								File F=dirs.get(I);
								F.mkdir();
							}catch(Exception ex){
							}
						}
						out = new FileOutputStream(path,false);
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.close();
						_currentImgUri=Uri.fromFile(file);
					} catch (Exception ex) {
						// 保存に失敗
						try{
							if(out!=null)
								out.close();
						}catch(Exception ex2){
						}
						final String mes = "スクリーンショットの保存に失敗しました。";
						Toast.makeText(context, mes, Toast.LENGTH_SHORT).show();
					}
					if(bitmap!=null)
						bitmap.recycle();
					// State 3 is set even when saving failed, so chkEndScreenShot ends the wait
					// either way, and the URI then stays null.
					_screenshot = 3;
				}
			}
		} );
	}

	protected static boolean chkTakeScreenShot(){
		return 1==_screenshot;
	}

}
