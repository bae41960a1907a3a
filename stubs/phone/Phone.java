import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;

import com.app.nekocafe.NotifyService;
import com.app.nekocafe.__Game;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

import lib.system.Texture.E2dCharcter;
import lib.system.Texture.EtexManageID;
import lib.system.Texture.TextureManager;
import lib.system.entry.UtilPos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone, not a test: a stand-in for what Robolectric lacks (a GL thread that draws, a finger,
 * eyes, the OS starting the service). It runs the real __Game and reads the command script named
 * by -Dphone=FILE (see README), printing what a person would see.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone
{
	private static int _texid = 0;
	/** GL10 stand-in: texture ids from glGenTextures, 0/false/null for everything else. */
	public static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (p, m, a) -> {
		// Unlike a real GL10, nothing is drawn. Apart from glGenTextures(n, ids, offset), which
		// fills ids counting up from 1 across the whole run, every call is ignored and returns
		// false, 0, 0f or null.
		if (m.getName().equals("glGenTextures"))
		{
			int[] ids = (int[]) a[1];
			for (int i = 0; i < (int) a[0]; ++i)
			{
				ids[(int) a[2] + i] = ++_texid;
			}
		}
		Class<?> r = m.getReturnType();
		return r == boolean.class ? (Object) false : r == int.class ? (Object) 0 : r == float.class ? (Object) 0f : null;
	});

	public ActivityController<__Game> _game = null;
	private ServiceController<NotifyService> _service = null;
	private int _toasts = 0;
	private final Set<Notification> _seen = new HashSet<Notification>();

	@Test
	public void run() throws Exception
	{
		start();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("phone"))))
		{
			line = line.replaceAll("#.*", "").trim();
			if (!line.isEmpty())
			{
				System.out.println("> " + line);
				command(line.split("\\s+"));
			}
		}
	}

	public void start()
	{
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		_game = Robolectric.buildActivity(__Game.class).setup();
		GameView().onSurfaceCreated(GL, null);
		GameView().onSurfaceChanged(GL, view().getWidth(), view().getHeight());
		os();
	}

	public GLSurfaceView view()
	{
		return (GLSurfaceView) ((ViewGroup) _game.get().findViewById(android.R.id.content)).getChildAt(0);
	}

	private GLSurfaceView.Renderer GameView()
	{
		return (GLSurfaceView.Renderer) view();
	}

	public void command(String[] c) throws Exception
	{
		switch (c[0])
		{
		case "frames":
			frames(Integer.parseInt(c[1]));
			break;
		case "tap":
			tap(Float.parseFloat(c[1]), Float.parseFloat(c[2]));
			break;
		case "drag":
			drag(Float.parseFloat(c[1]), Float.parseFloat(c[2]), Float.parseFloat(c[3]), Float.parseFloat(c[4]));
			break;
		case "dialog":
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			d.getButton(c[1].equals("positive") ? AlertDialog.BUTTON_POSITIVE : c[1].equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL).performClick();
			frames(1);
			break;
		case "pause":
			pause();
			break;
		case "resume":
			resume();
			break;
		case "restart":
			pause();
			_game.stop().destroy();
			_game = null;
			start();
			break;
		case "sleep":
			Thread.sleep(Long.parseLong(c[1]));
			break;
		case "screen":
			System.out.print(screen());
			break;
		default:
			throw new IllegalArgumentException(c[0]);
		}
	}

	public void pause()
	{
		_game.pause();
		os();
	}

	public void resume()
	{
		_game.resume();
		os();
	}

	/** The OS part: starts the service the activity asked for, destroys the one it stopped. */
	private void os()
	{
		Intent i;
		// On a device the system starts a requested service by itself. Here it is built only when
		// os() runs, that is after start, pause and resume.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
		{
			_service = Robolectric.buildService(NotifyService.class, i).create().startCommand(0, 1);
		}
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null)
		{
			if (_service != null)
			{
				_service.destroy();
				_service = null;
			}
		}
	}

	public void frames(int n) throws Exception
	{
		for (int i = 0; i < n; ++i)
		{
			// On a device the GLSurfaceView thread calls onDrawFrame continuously. Here a frame is
			// drawn only when frames is called, and the main looper is advanced by 1/60 s for each
			// frame.
			GameView().onDrawFrame(GL);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(1000000000L / 60));
			Thread.sleep(10);
		}
	}

	private void touch(int action, float x, float y)
	{
		long t = SystemClock.uptimeMillis();
		view().dispatchTouchEvent(MotionEvent.obtain(t, t, action, UtilPos.getGAME2HW_X(x), UtilPos.getGAME2HW_Y(y), 0));
	}

	public void tap(float x, float y) throws Exception
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(3);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(3);
	}

	public void drag(float x1, float y1, float x2, float y2) throws Exception
	{
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		frames(1);
		for (int i = 1; i <= 10; ++i)
		{
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
			frames(1);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		frames(3);
	}

	private static Object field(Object o, String name) throws Exception
	{
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e)
			{
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** The words of a message texture, or null for a picture. */
	@SuppressWarnings("unchecked")
	private static String words(String path) throws Exception
	{
		Object buf = field(TextureManager.instance(), "_buf");
		Object ch = ((SparseArray<Object>) field(buf, "_charcter")).get(EtexManageID.path2Manageid(path));
		Object tex = ch == null ? null : ((SparseArray<Object>) field(buf, "_texture")).get(EtexManageID.path2Manageid((String) field(ch, "_path")));
		return tex == null ? null : (String) field(field(tex, "_pack"), "MES");
	}

	/** The visible sprites on the screen, back to front. */
	@SuppressWarnings("unchecked")
	public List<E2dCharcter> sprites() throws Exception
	{
		List<E2dCharcter> l = new ArrayList<E2dCharcter>();
		for (Object o : (List<Object>) field(field(view(), "_rh"), "_list"))
		{
			E2dCharcter e = (E2dCharcter) o;
			if (e.visible() && e.alpha() > 0 && !e.path().isEmpty() && e.scalex() > 0 && e.scaley() > 0 && e.x() < UtilPos.gameScreenW() && e.y() < UtilPos.gameScreenH() && e.x() + e.w() > 0 && e.y() + e.h() > 0)
			{
				l.add(e);
			}
		}
		l.sort((a, b) -> b.zorder() - a.zorder());
		return l;
	}

	public String screen() throws Exception
	{
		StringBuilder s = new StringBuilder("scene: " + field(view(), "_scene").getClass().getSimpleName() + "\n");
		for (E2dCharcter e : sprites())
		{
			String w = words(e.path());
			s.append(w == null ? "sprite: " + e.path() + " " + e.x() + "," + e.y() + " z" + e.zorder() : "text: " + w + " " + e.x() + "," + e.y()).append("\n");
		}
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d != null && d.isShowing())
		{
			s.append("dialog: " + shadowOf(d).getMessage());
			for (int b : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE })
			{
				Button button = d.getButton(b);
				if (button != null && button.getVisibility() == android.view.View.VISIBLE)
				{
					s.append(" [" + button.getText() + "]");
				}
			}
			s.append("\n");
		}
		if (ShadowToast.shownToastCount() > _toasts)
		{
			_toasts = ShadowToast.shownToastCount();
			s.append("toast: " + ShadowToast.getTextOfLatestToast() + "\n");
		}
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications())
		{
			if (_seen.add(n))
			{
				s.append("notification: " + n.tickerText + "\n");
			}
		}
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
		{
			s.append("intent: " + i.getAction() + " " + (i.getData() != null ? i.getData() : i.getComponent()) + "\n");
		}
		return s.toString();
	}
}
