/*
 * Drives the texture manager, texts, buttons and layouts under Robolectric with no real GL thread.
 * Every GL call goes through a proxy over Phone.GL that records generated and deleted texture ids
 * and glTranslatef moves, so tests check sharing and freeing by comparing the made and deleted
 * lists. A GLSurfaceView subclass runs queued events at once or holds them in _held, and load
 * keeps TextureManager running until chkTexSafe is true. Reflection reads private fields of
 * TextureManager and RenderHelper to recover each drawn line's words and place.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import android.util.SparseArray;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import lib.screen.ScreenParts;
import lib.system.Texture.E2dButton;
import lib.system.Texture.E2dCharcter;
import lib.system.Texture.EtexManageID;
import lib.system.Texture.RenderHelper;
import lib.system.Texture.TEXINFO;
import lib.system.Texture.TextureManager;
import lib.system.Texture.TexturePackageLoader;
import lib.system.core.MessageFont;
import lib.system.core.MessagePacket;
import lib.system.core.MessageRule;
import lib.system.entry.UtilWithConext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The engine under the screens: shared textures, texts, buttons and layouts, driven as GameSystem drives them. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest
{
	private final List<Integer> _made = new ArrayList<Integer>();
	private final List<Integer> _deleted = new ArrayList<Integer>();
	private final List<float[]> _moved = new ArrayList<float[]>();
	/** Phone.GL, noting the texture ids made and deleted, and the moves of the drawing place. */
	private final GL10 _gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (p, m, a) -> {
		// Phone.GL runs first, so the id array is already filled by glGenTextures when it is read.
		Object r = m.invoke(Phone.GL, a);
		if (m.getName().equals("glGenTextures") || m.getName().equals("glDeleteTextures"))
		{
			(m.getName().equals("glGenTextures") ? _made : _deleted).add(((int[]) a[1])[(int) a[2]]);
		}
		if (m.getName().equals("glTranslatef"))
		{
			// Only x and y of each move are kept; z is dropped.
			_moved.add(new float[] { (float) a[0], (float) a[1] });
		}
		return r;
	});
	/** GL work held back while not null, as when the GL thread has not had its turn yet. */
	private List<Runnable> _held = null;
	/** The GL thread: runs queued GL work at once, unless it is held. */
	private GLSurfaceView _view = null;
	private TextureManager _tm = null;
	private final RenderHelper _rh = new RenderHelper();

	@Before
	public void init()
	{
		UtilWithConext.setStaticContext(RuntimeEnvironment.getApplication());
		TextureManager.init();
		_tm = TextureManager.instance();
		_view = new GLSurfaceView(RuntimeEnvironment.getApplication())
		{
			@Override
			public void queueEvent(Runnable r)
			{
				// While held, work waits in the list; otherwise it runs at once on the calling
				// thread.
				if (_held != null)
				{
					_held.add(r);
				} else
				{
					r.run();
				}
			}
		};
	}

	/** Frames of the loader until every texture asked for is made and every deletion sent. */
	private void load() throws Exception
	{
		// Runs at least once and sleeps 5 ms between passes; one more pass follows after
		// chkTexSafe turns true.
		do
		{
			_tm.running(RuntimeEnvironment.getApplication(), _gl, _view);
			Thread.sleep(5);
		} while (!_tm.chkTexSafe());
		_tm.running(RuntimeEnvironment.getApplication(), _gl, _view);
	}

	private static Object field(Object o, String name) throws Exception
	{
		// getDeclaredField looks only at the object's own class, not its superclasses.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static TEXINFO tex(String name, String path)
	{
		TEXINFO t = new TEXINFO();
		t.name = name;
		t.texpath = path;
		return t;
	}

	private int width(String name)
	{
		// The tests read a width of 0 as a name with no texture.
		return _tm.getTextureWidth(EtexManageID.path2Manageid(name));
	}

	@Test
	public void aTextureIsDeletedOnlyWhenEveryNameAndCreateIsGone() throws Exception
	{
		_tm.createTexture(tex("a", "img/btn_close.png"));
		load();
		int w = width("a");
		assertTrue(w > 0);
		// a second create of the name, and a second name on the same picture
		_tm.createTexture(tex("a", "img/btn_close.png"));
		_tm.createTexture(tex("b", "img/btn_close.png"));
		load();
		assertEquals(w, width("b"));
		assertEquals(1, _made.size());
		_tm.deleteTexture("a");
		_tm.deleteTexture("b");
		// One delete each: b is gone, while a is still held by its second create, so no GL texture
		// is deleted.
		load();
		assertEquals(0, width("b"));
		assertEquals(w, width("a"));
		assertTrue(_deleted.isEmpty());
		_tm.deleteTexture("a");
		load();
		assertEquals(0, width("a"));
		// The second delete of a frees the shared texture, so every made id is deleted.
		assertEquals(_made, _deleted);
	}

	@Test
	public void namesQueuedOnOnePathBeforeItIsMadeShareOneTexture() throws Exception
	{
		// GL work is held while both names are queued on the same path and run only after the
		// loader's passes.
		_held = new ArrayList<Runnable>();
		_tm.createTexture(tex("a", "img/btn_close.png"));
		_tm.createTexture(tex("b", "img/btn_close.png"));
		load();
		for (Runnable r : _held)
		{
			r.run();
		}
		_held = null;
		assertEquals(1, _made.size());
		_tm.deleteTexture("a");
		_tm.deleteTexture("b");
		load();
		assertEquals(_made, _deleted);
	}

	@Test
	public void aReloadedTextureGoesWithItsLastName() throws Exception
	{
		_tm.createTexture(tex("a", "img/btn_close.png"));
		load();
		// A new surface makes the texture again with a second id; deleting a frees only that
		// second id.
		_tm.surfaceCreated();
		load();
		assertEquals(2, _made.size());
		_tm.deleteTexture("a");
		load();
		assertEquals(_made.subList(1, 2), _deleted);
	}

	@Test
	public void aPathWithALeadingSlashIsFoundOnceMadeAndFreed() throws Exception
	{
		_tm.createTexture("/img/btn_close.png");
		// Not safe until loaded; after load the leading-slash path is found and later freed.
		assertFalse(_tm.chkTexSafe("/img/btn_close.png"));
		load();
		assertTrue(_tm.chkTexSafe("/img/btn_close.png"));
		_tm.deleteTexture("/img/btn_close.png");
		load();
		assertEquals(_made, _deleted);
	}

	@Test
	public void aPartOfAPictureDrawsAtItsKeysPlace() throws Exception
	{
		TEXINFO t = tex("part", "img/btn_close.png");
		t.sx = 4;
		t.sy = 6;
		t.w = 10;
		t.h = 8;
		_tm.createTexture(t);
		load();
		new E2dCharcter(_rh, true).path("part").x(100).y(200);
		_rh.render(_gl);
		// the quad's corner, then half its size to its middle
		assertEquals(105f, _moved.get(0)[0], 0.01f);
		assertEquals(204f, _moved.get(0)[1], 0.01f);
	}

	/** The lines of a text on the screen: {words, x, y, w}. */
	@SuppressWarnings("unchecked")
	private List<Object[]> lines() throws Exception
	{
		// Each sprite's manage id leads to its character entry, whose _path names the texture
		// whose pack keeps the words in MES; lines come in RenderHelper's list order.
		Object buf = field(_tm, "_buf");
		List<Object[]> l = new ArrayList<Object[]>();
		for (E2dCharcter c : (List<E2dCharcter>) field(_rh, "_list"))
		{
			Object ch = ((SparseArray<Object>) field(buf, "_charcter")).get(c.tex_manageid());
			Object t = ((SparseArray<Object>) field(buf, "_texture")).get(EtexManageID.path2Manageid((String) field(ch, "_path")));
			l.add(new Object[] { field(field(t, "_pack"), "MES"), c.x(), c.y(), c.w() });
		}
		return l;
	}

	@Test
	public void aTextBreaksAndAlignsAboutItsX() throws Exception
	{
		// Rule: 3 chars a line, spacing and width factors 1.0, left-aligned at x 300, first line
		// at y 100.
		MessagePacket m = new MessagePacket(_rh, 300, 100, 5, 0, new MessageRule(3, 1.0f, 1.0f), new MessageFont(0xFF000000, 30, Typeface.DEFAULT, Paint.Align.LEFT));
		m.setGameMes("abcdefg\n\nhi", 0);
		load();
		List<Object[]> l = lines();
		String[] words = { "abc", "def", "g", "hi" };
		// Row 3 is the blank line, so hi sits on row 4.
		int[] row = { 0, 1, 2, 4 };
		assertEquals(words.length, l.size());
		int pitch = (int) l.get(1)[2] - 100;
		assertTrue(pitch >= 30);
		for (int i = 0; i < words.length; ++i)
		{
			assertEquals(words[i], l.get(i)[0]);
			assertEquals(300, l.get(i)[1]);
			assertEquals(100 + row[i] * pitch, l.get(i)[2]);
		}
		// a new font takes effect with the same words; the old lines' textures go
		for (Paint.Align a : new Paint.Align[] { Paint.Align.CENTER, Paint.Align.RIGHT })
		{
			int made = _made.size();
			// setFont sets the dirty mark, so the same words are built again: four new textures,
			// and every earlier one is deleted.
			m.setFont(new MessageFont(0xFF000000, 30, Typeface.DEFAULT, a));
			m.setGameMes("abcdefg\n\nhi", 0);
			load();
			assertEquals(made + 4, _made.size());
			assertEquals(made, _deleted.size());
			l = lines();
			assertEquals(4, l.size());
			for (Object[] o : l)
			{
				int w = (int) o[3];
				// With width factor 1.0 the sprite's w is the measured width: centre is 300 - w /
				// 2, right is 300 - w.
				assertEquals(a == Paint.Align.CENTER ? 300 - w / 2 : 300 - w, o[1]);
			}
		}
		m.destroy();
		load();
		// destroy takes every line off the screen and frees every id made.
		assertTrue(lines().isEmpty());
		assertEquals(new HashSet<Integer>(_made), new HashSet<Integer>(_deleted));
	}

	@Test
	public void aButtonFiresOnAPressReleasedInside() throws Exception
	{
		// Loads the pack that holds btn_close.png.
		new TexturePackageLoader("pack1.xml", true);
		load();
		E2dButton b = new E2dButton(_rh, "btn_close.png", true, 320, 600, 0, 1.0f);
		b.update(0, 0, 0, 0);
		// Two idle updates at times 0 and 2000 come before any tap; every tap after uses time
		// 2000.
		b.update(2000, 0, 0, 0);
		// One button width right of 320, which the cases treat as outside.
		int out = 320 + b.w();
		// Each row is pairs of touch state (1 down, 2 held, 0 up) and x, all at y 600.
		int[][] taps = {
			// down, held, up inside: fires
			{ 1, 320, 2, 320, 0, 320 },
			// moves out while held: cancelled, even back inside
			{ 1, 320, 2, out, 2, 320, 0, 320 },
			// down outside, up inside
			{ 1, out, 0, 320 },
		};
		boolean[] fires = { true, false, false };
		for (int i = 0; i < taps.length; ++i)
		{
			for (int k = 0; k < taps[i].length; k += 2)
			{
				b.update(2000, taps[i][k], taps[i][k + 1], 600);
			}
			assertEquals(fires[i], b.chkTap());
			// Clears the fired mark between cases.
			b.resetTap(0);
		}
		// Disabled, a press and release inside does not fire.
		b.enable(false);
		b.update(2000, 1, 320, 600);
		b.update(2000, 0, 320, 600);
		assertFalse(b.chkTap());
	}

	@Test
	public void aLayoutFindsItsPartsByName() throws Exception
	{
		// The layout's pictures come from these four packs.
		new TexturePackageLoader("pack1.xml", true);
		new TexturePackageLoader("pack2.xml", true);
		new TexturePackageLoader("pack3.xml", true);
		new TexturePackageLoader("usipack1.xml", true);
		load();
		// The layout sits at 90,295, so taps at 90 + 110, 295 + 520 land on the sumi button.
		ScreenParts s = new ScreenParts(_rh, "scene/infopopup.csv", 500, 90, 295, null);
		E2dButton b = s.getButton("btn_infopopup_sumi.png");
		b.path("btn_infopopup_kusuri.png");
		s.getChar("baby1.png").path("baby2.png");
		// Parts are found by the name they were loaded with, even after their picture changes.
		assertSame(b, s.getButton("btn_infopopup_sumi.png"));
		assertEquals("baby2.png", s.getChar("baby1.png").path());
		// update returns the name of the button that fired, or "" when none did.
		assertEquals("", s.update(0, 0, 0, 0));
		s.update(2000, 0, 0, 0);
		// hidden: nothing shows, nothing fires
		s.visible(false);
		assertEquals("", s.update(2000, 1, 90 + 110, 295 + 520) + s.update(2000, 0, 90 + 110, 295 + 520));
		assertFalse(b.visible() || s.getChar("baby1.png").visible());
		s.visible(true);
		assertTrue(b.visible() && s.getChar("baby1.png").visible());
		s.update(2000, 1, 90 + 110, 295 + 520);
		assertEquals("btn_infopopup_sumi.png", s.update(2000, 0, 90 + 110, 295 + 520));
		// A second release gives "", so one press fires once.
		assertEquals("", s.update(2000, 0, 90 + 110, 295 + 520));
	}
}
