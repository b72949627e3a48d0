// Stand-in for the Android device: Robolectric is the host, with no GL display and no touch screen.
// It starts the app from the manifest's launcher activity (Splash hands over to GameActivity), runs
// the main looper's due work, drives GameActivity's GameRenderer with the GL10 stand-in as a
// continuously rendering GLSurfaceView would, and turns input lines into a finger's MotionEvents.
// Run it with the README's start command; each line of the input file is one of:
//   tap X Y | drag X1 Y1 X2 Y2 | back | frames N | pause | resume | restart | click VIEW_ID | type VIEW_ID TEXT
//   hex COL ROW (a tap on that map hex) | toolbar N (a tap on map toolbar button N) | hold X Y N (a finger held N frames)
//   pinch X Y D1 D2 (two fingers around X Y, from D1 to D2 px apart) | delete FILE (the app's private file is lost)
package device;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evranex.android.GameRenderer;
import com.evranex.android.GameSurfaceView;
import com.evranex.engine.GameEngine;
import com.evranex.ui.button.ScrollList;
import com.evranex.ui.button.WrappedLabel;
import com.evranex.ui.layout.Container;
import com.evranex.ui.widget.Widget;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
public class Device {
	public static final String SCREEN = "w1280dp-h800dp-land-mdpi";
	public static final int WIDTH = 1280, HEIGHT = 800;

	private final GL10 gl = GLStandIn.create();
	private ActivityController<? extends Activity> controller;
	private GameSurfaceView view;

	/** The start command: runs the input file named by -Dinput, printing the state after each line. */
	@Test
	public void run() throws Exception {
		Device device = this;
		device.start();
		System.out.println("start: " + device.status());
		for (String line : Files.readAllLines(Paths.get(System.getProperty("input")))) {
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			device.input(line.trim());
			System.out.println(line.trim() + ": " + device.status());
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
				System.out.println("    started " + i.getAction() + " " + (i.getComponent() != null ? i.getComponent().getClassName() + " " : "")
						+ (i.getData() != null ? i.getData() : i.getType() + " \"" + i.getStringExtra(Intent.EXTRA_TEXT) + "\""));
			}
		}
	}

	/** Starts the app from its launcher activity and draws its first frames. */
	public void start() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		launcher.setComponent(new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name));
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		ActivityController<? extends Activity> splash = Robolectric.buildActivity(activityClass(launcher), launcher).setup();
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			next = shadowOf(splash.get()).getNextStartedActivity();
		}
		controller = Robolectric.buildActivity(activityClass(next), next).setup();
		view = (GameSurfaceView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		GameRenderer renderer = view.getRenderer();
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, WIDTH, HEIGHT);
		frames(3);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** One input line. */
	public void input(String line) {
		String[] w = line.split("\\s+", 3);
		switch (w[0]) {
		case "tap": tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
		case "hex": tapHex(Integer.parseInt(w[1]), Integer.parseInt(w[2].trim())); break;
		case "toolbar": tapToolbar(Integer.parseInt(w[1])); break;
		case "hold": hold(Float.parseFloat(w[1]), Float.parseFloat(w[2].split("\\s+")[0]), Integer.parseInt(w[2].split("\\s+")[1])); break;
		case "pinch": String[] q = line.split("\\s+");
			pinch(Float.parseFloat(q[1]), Float.parseFloat(q[2]), Float.parseFloat(q[3]), Float.parseFloat(q[4])); break;
		case "drag": String[] p = line.split("\\s+");
			drag(Float.parseFloat(p[1]), Float.parseFloat(p[2]), Float.parseFloat(p[3]), Float.parseFloat(p[4])); break;
		case "back": controller.get().onBackPressed(); frames(2); break;
		case "frames": frames(Integer.parseInt(w[1])); break;
		case "pause": controller.pause(); break;
		case "resume": controller.resume(); frames(2); break;
		case "restart": controller.pause().stop().destroy(); start(); break;
		case "delete": new java.io.File(activity().getFilesDir(), w[1]).delete(); break;
		case "click": dialogView(w[1]).performClick(); frames(2); break;
		case "type": ((EditText) dialogView(w[1])).setText(w.length > 2 ? w[2] : ""); break;
		default: throw new IllegalArgumentException("unknown input: " + line);
		}
	}

	/** Draws n frames, running the main looper's due work before each, about 50 a second. */
	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
			view.getRenderer().onDrawFrame(gl);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** A finger's tap: down, then up a little later. */
	public void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		touch(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
		frames(2);
	}

	/** A finger's drag in ten moves. */
	public void drag(float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
		}
		touch(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x2, y2, 0));
		frames(2);
	}

	/** A finger held at one point for n frames, then lifted (the map toolbar's zoom buttons act while held). */
	public void hold(float x, float y, int n) {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		frames(n);
		touch(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		frames(2);
	}

	/** Two fingers around (x, y), side by side d1 px apart, moved in ten steps to d2 px apart, then lifted. */
	public void pinch(float x, float y, float d1, float d2) {
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] id = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		id[1].id = 1;
		touch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - d1 / 2, y, 0));
		for (int i = 0; i <= 10; i++) {
			float d = d1 + (d2 - d1) * i / 10;
			MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
			at[0].x = x - d / 2; at[0].y = y; at[1].x = x + d / 2; at[1].y = y;
			int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
			touch(MotionEvent.obtain(t, t + 30 * i, action, 2, id, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		touch(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x - d2 / 2, y, 0));
		frames(2);
	}

	private void touch(MotionEvent event) {
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	public Activity activity() {
		return controller.get();
	}

	public GameRenderer renderer() {
		return view.getRenderer();
	}

	/** The screen point of hex (col, row)'s middle on the map as now shown: GameRenderer.onTap's hex picking turned round. */
	public float[] hexPoint(int col, int row) {
		GameRenderer r = view.getRenderer();
		float odd = col % 2, mapX = col * 0.751f + 0.4f;
		float mapY = odd * 0.413f + (com.evranex.engine.map.GameMap.getMapInstance().getHeight() - row - 0.5f - odd) * 0.826f;
		return new float[] { (mapX + number(r, "panX")) * r.getZoom(), r.getScreenHeight() - (mapY + number(r, "panY")) * r.getZoom() };
	}

	/** A tap on hex (col, row) of the map. */
	public void tapHex(int col, int row) {
		float[] p = hexPoint(col, row);
		tap(p[0], p[1]);
	}

	/** A tap on toolbar button n (0 help .. 5 end turn) at the map's left edge, as FireRange.toolbarButtonAt hit-tests it. */
	public void tapToolbar(int n) {
		GameRenderer r = view.getRenderer();
		tap(r.edgePadding * r.getScreenWidth() * r.defaultInset / 2, (n + 0.5f) * r.buttonHeight * r.getScreenHeight() * r.defaultInset);
	}

	/** The screen drawn over the map, or null. */
	public Container overlay() {
		return (Container) field(view.getRenderer(), "overlayRenderer");
	}

	/** Reads a field as the screen shows it (the widgets keep their geometry and text to themselves). */
	static Object field(Object o, String name) {
		try {
			for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (f.getName().equals(name)) {
						f.setAccessible(true);
						return f.get(o);
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return null;
	}

	private static float number(Object o, String name) {
		return (Float) field(o, name);
	}

	/** The visible labelled widgets of the overlay screen: text (" #2" on a repeated one), the screen point at their centre, 1 if highlighted, 2 if disabled. */
	public Map<String, float[]> labels() {
		Map<String, float[]> found = new LinkedHashMap<>();
		Container screen = overlay();
		if (screen == null) return found;
		float w = view.getRenderer().getScreenWidth(), h = view.getRenderer().getScreenHeight();
		for (Object child : new ArrayList<>((Vector<?>) field(screen, "children"))) {
			Object text = field(child, child instanceof ScrollList || child instanceof WrappedLabel ? "rawText" : "text");
			if (!(text instanceof String) || !((Widget) child).isVisible()) continue;
			float fx = ((Widget) child).getX() + number(child, "width") / 2, fy = ((Widget) child).getY() + number(child, "height") / 2;
			String key = ((String) text).replaceAll("\\$\\d\\d\\d", "");
			for (int n = 2; found.containsKey(key); n++) key = key.replaceAll(" #\\d+$", "") + " #" + n;
			found.put(key, new float[] {
					(number(screen, "offsetX") + number(screen, "width") * fx) * w,
					h - (number(screen, "offsetY") + number(screen, "height") * fy) * h,
					Boolean.FALSE.equals(field(child, "enabled")) ? 2 : Boolean.TRUE.equals(field(child, "highlighted")) ? 1 : 0 });
		}
		return found;
	}

	/** Taps the overlay widget whose text starts with the given words. */
	public void tap(String text) {
		for (Map.Entry<String, float[]> e : labels().entrySet()) {
			if (e.getKey().startsWith(text)) {
				tap(e.getValue()[0], e.getValue()[1]);
				return;
			}
		}
		throw new IllegalArgumentException("no \"" + text + "\" on " + status());
	}

	/** The map's status banner (phase 1) as drawn: one or two lines, without colour codes; empty when none is shown. */
	public List<String> banner() {
		List<String> lines = new ArrayList<>();
		GameRenderer r = renderer();
		if (GameEngine.getInstance().getPhase() != 1 || com.evranex.engine.GameController.getInstance().getSelectedUnit() == null
				&& !com.evranex.engine.map.GameMap.getMapInstance().isInBounds((Integer) field(r, "lastTileX"), (Integer) field(r, "lastTileY"))) return lines;
		for (String box : new String[] { "messageBox", "secondMessageBox" }) {
			Object label = field(r, box);
			if (label != null) lines.add(((String) field(label, "text")).replaceAll("\\$\\d\\d\\d", ""));
		}
		return lines;
	}

	/** The open Android dialog, or null. */
	public Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	private View dialogView(String idName) {
		int id = activity().getResources().getIdentifier(idName, "id", activity().getPackageName());
		if (dialog() == null) throw new IllegalStateException("no dialog open for " + idName + ": " + status());
		return dialog().findViewById(id);
	}

	/** Phase, overlay screen, the open dialog's texts or the latest toast. */
	public String status() {
		Object overlay = overlay();
		StringBuilder s = new StringBuilder("phase " + GameEngine.getInstance().getPhase() + ", screen "
				+ (overlay == null ? "none" : overlay.getClass().getSimpleName()));
		if (dialog() != null) {
			s.append(", dialog [");
			texts(dialog().getWindow().getDecorView(), s);
			s.append(" ]");
		} else if (ShadowToast.getLatestToast() != null) {
			s.append(", toast \"").append(ShadowToast.getTextOfLatestToast()).append('"');
		}
		if (activity().isFinishing()) s.append(", finished");
		GameEngine engine = GameEngine.getInstance();
		if (engine.getPhase() == 1) s.append(String.format(", map view at %.0f %.0f zoom %.1f", renderer().getX(), renderer().getY(), renderer().getZoom()));
		for (String line : banner()) s.append(String.format("%n    status \"%s\"", line));
		com.evranex.engine.map.visibility.VisibilityMap marks = engine.getHighlightMap();
		if (engine.getPhase() == 1 && marks != null) {
			StringBuilder move = new StringBuilder(), attack = new StringBuilder();
			com.evranex.engine.map.GameMap map = com.evranex.engine.map.GameMap.getMapInstance();
			for (int c = 0; c < map.getWidth(); c++) {
				for (int r = 0; r < map.getHeight(); r++) {
					if (marks.getHighlight(c, r) != 1) (marks.getHighlight(c, r) == 0 ? move : attack).append(" " + c + "," + r);
				}
			}
			s.append(String.format("%n    marked: move to%s; attack%s", move, attack));
		}
		if (engine.getPhase() == 1 && engine.getTutorialStep() != 0 && !engine.getCurrentPlayer().isAi()) {
			for (String line : engine.getMessages()) s.append(String.format("%n    tutorial \"%s\"", line));
		}
		for (Map.Entry<String, float[]> e : labels().entrySet()) {
			s.append(String.format("%n    \"%s\" at %.0f %.0f%s", e.getKey().replace('\r', ' '), e.getValue()[0], e.getValue()[1],
					e.getValue()[2] == 1 ? " (highlighted)" : e.getValue()[2] == 2 ? " (disabled)" : ""));
		}
		return s.toString();
	}

	private static void texts(View v, StringBuilder s) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) s.append(" \"").append(((TextView) v).getText()).append('"');
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), s);
		}
	}
}
