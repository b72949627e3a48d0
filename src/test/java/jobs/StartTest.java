/*
 * Robolectric tests follow the app from launch to the main menu and through the parts reached from
 * it. They cover the launcher entry, the title and menu screens, how settings reach preferences,
 * engine fields and the window, the about page, the outgoing link intents and the back-key dialog.
 * Each test starts the activity through Device, going through toMenu where the title may show. It
 * then reads results back from the GameEngine singleton, the activity's private SharedPreferences
 * and the intents Robolectric records as started.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.evranex.android.GameActivity;
import com.evranex.android.Splash;
import com.evranex.d.battle.MainMenuScreen;
import com.evranex.d.battle.SettingsDialog;
import com.evranex.engine.GameEngine;
import com.evranex.ui.GameView;
import com.ww2strategy.wg1939.R;

import device.Device;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
public class StartTest {
	/**
	 * The store link that is expected as the shared text once share apps are installed.
	 */
	private static final String PLAY_URL = "https://play.google.com/store/apps/details?id=com.ww2strategy.wg1939";
	private final Device device = new Device();
	private final GameEngine engine = GameEngine.getInstance();

	/** Starts the app and taps through the title screen when it shows. */
	private void toMenu() {
		device.start();
		// menuLevel is static and keeps its value between tests in one JVM, so the title screen
		// may or may not be showing after start; the centre tap is made only when it is.
		if (MainMenuScreen.menuLevel == 1) device.tap(640, 400);
	}

	/** The title's labels once its blinking "tap to start" is shown. */
	private String title() {
		// Polls for up to 50 frames because the blinking label may not be drawn at first. Joining
		// all keys means that any extra label would make the equality check fail.
		for (int i = 0; i < 50 && device.labels().isEmpty(); i++) device.frames(1);
		return String.join(",", device.labels().keySet());
	}

	private SharedPreferences prefs() {
		return device.activity().getPreferences(Context.MODE_PRIVATE);
	}

	private String nextStarted() {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// getNextStartedActivity consumes one recorded intent per call. Intents aimed at a
		// component are described by class name and EXTRA_TEXT, and all others by their data URI.
		return i.getAction() + " " + (i.getComponent() != null ? i.getComponent().getClassName() + " " + i.getStringExtra(Intent.EXTRA_TEXT) : i.getDataString());
	}

	@Test
	public void splashThenTitleThenMenu() {
		MainMenuScreen.menuLevel = 1; // as in a new process
		device.start();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(device.activity().getPackageName());
		// The launcher resolves to the Splash activity, yet the activity running after start is
		// GameActivity, so the splash hands over to it.
		assertEquals(Splash.class.getName(), device.activity().getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name);
		assertTrue(device.activity() instanceof GameActivity);
		assertEquals(0, engine.getPhase());
		assertTrue(device.overlay() instanceof MainMenuScreen);
		assertEquals("Tap to start", title());
		device.tap(640, 400);
		assertTrue(device.labels().keySet().containsAll(java.util.Arrays.asList("New game", "Settings", "About", "Share on Twitter")));
		// a tap beside the buttons goes back to the title
		device.tap(640, 770);
		assertEquals("Tap to start", title());
	}

	@Test
	public void settingsAreStoredAppliedAndShownAgain() {
		toMenu();
		// The unit-colour preference is written directly because no button tapped below sets it,
		// which is why the applied string expects showUnitColors true.
		prefs().edit().putBoolean("setting_display_player_color_for_unit", true).commit();
		int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		// With screen dimming not yet allowed, the window starts with the keep-screen-on flag set.
		assertTrue((device.activity().getWindow().getAttributes().flags & keepOn) != 0);
		device.tap("Settings");
		assertEquals(10, engine.getPhase());
		// Labels that repeat on one tab are told apart by a " #n" suffix in Device.labels, so each
		// tap picks one row of the tab.
		device.tap("No");      // preview battles
		device.tap("No #2");   // confirm end of turn
		device.tap("Yes #3");  // allow screen dimming: at once on the window
		assertEquals(0, device.activity().getWindow().getAttributes().flags & keepOn);
		device.tap("Opponent >");
		device.tap("Fast");
		device.tap("No");      // strict supply routes
		device.tap("< General");
		device.tap("< Touch");
		device.tap("Yes");     // centre on select
		device.tap("Yes #2");  // centre after move
		device.tap("Close");
		assertEquals(0, engine.getPhase());
		assertTrue(device.labels().containsKey("Settings"));
		SharedPreferences p = prefs();
		// Each default passed to the getters is the opposite of the expected value, so a key that
		// was never written fails the check; Fast is stored as 3.
		assertEquals("false false true true true false 3", p.getBoolean("setting_confirm_battles", true) + " " + p.getBoolean("setting_confirm_end_turn", true) + " "
				+ p.getBoolean("setting_allow_screen_dimming", false) + " " + p.getBoolean("setting_center_on_select", false) + " "
				+ p.getBoolean("setting_center_after_move", false) + " " + p.getBoolean("setting_strict_supply_routes", true) + " " + p.getInt("setting_ai_speed", 0));
		// The engine flags in engineSettings order, followed by the three GameView AI delays in
		// milliseconds that the Fast choice produces.
		String applied = "false false true true true true false 500 150 700";
		assertEquals(applied, engineSettings());
		device.tap("Settings");
		// Reopening the dialog must highlight exactly the choices stored above, read back from the
		// preferences.
		assertEquals("No No #2 Yes #3", highlighted());
		device.tap("Close");
		// Restarting recreates the activity, which must read the same preferences again, clear
		// keep-screen-on and restore the same engine values.
		device.input("restart");
		assertEquals(0, device.activity().getWindow().getAttributes().flags & keepOn);
		assertEquals(applied, engineSettings());
		device.tap("Settings");
		device.tap("Opponent >");
		assertEquals("Fast No", highlighted());
	}

	private String engineSettings() {
		return engine.confirmBattles + " " + engine.confirmEndTurn + " " + engine.allowScreenDimming + " " + engine.showUnitColors + " " + engine.centerOnSelect + " "
				+ engine.centerAfterMove + " " + engine.strictSupplyPaths + " " + GameView.aiLongDelayMs + " " + GameView.aiShortDelayMs + " " + GameView.aiMaxDelayMs;
	}

	/** The highlighted buttons of the settings tab shown. */
	private String highlighted() {
		StringBuilder s = new StringBuilder();
		for (java.util.Map.Entry<String, float[]> e : device.labels().entrySet()) {
			// Index 2 of a label's array is its state; a value of 1 marks a highlighted button,
			// and keys are joined in map order.
			if (e.getValue()[2] == 1) s.append(s.length() > 0 ? " " : "").append(e.getKey());
		}
		return s.toString();
	}

	@Test
	public void aboutShowsNameAndLicence() {
		toMenu();
		device.tap("About");
		String page = String.join("\n", device.labels().keySet());
		assertTrue(page, page.startsWith("Wargames of 1939\r(c) 2013 A. Developer"));
		assertTrue(page.contains("SIL Open Font License"));
		device.tap("Close");
		assertTrue(device.labels().containsKey("About"));
	}

	@Test
	public void linksStartTheirIntents() {
		toMenu();
		device.tap("Share on Facebook");
		// With no share apps installed, sharing opens a web page in a VIEW intent, with the store
		// link URL-encoded as a query parameter.
		assertEquals("android.intent.action.VIEW http://www.facebook.com/sharer.php?u=https%3A%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3Dcom.ww2strategy.wg1939", nextStarted());
		device.tap("Share on Twitter");
		assertEquals("android.intent.action.VIEW https://twitter.com/intent/tweet?text=" + java.net.URLEncoder.encode(GameEngine.getString(R.string.sharing_text_warops))
				+ "&url=https%3A%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3Dcom.ww2strategy.wg1939", nextStarted());
		device.tap("Read our blog");
		assertEquals("android.intent.action.VIEW http://www.publisher.example", nextStarted());
		device.tap("Get Populus Romanus 2");
		// Store pages for other games open through a market: URI rather than a web link.
		assertEquals("android.intent.action.VIEW market://details?id=com.evranex.britannia", nextStarted());
		assertEquals(0, engine.getPhase());
	}

	@Test
	public void shareAppsAndInstalledGamesChangeTheLinks() {
		// Registering activities that answer text/plain SEND intents makes the menu send to them
		// directly instead of opening web pages.
		addShareApp("com.facebook.katana", "com.facebook.katana.ShareLinkActivity");
		addShareApp("com.twitter.android", "com.twitter.android.PostActivity");
		// With these two packages installed, the menu offers Check for updates, which opens this
		// app's own store page.
		for (String pkg : new String[] { "com.evranex.britannia_free", "com.evranex" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = pkg;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
		toMenu();
		device.tap("Share on Facebook");
		// Component-addressed SEND intents carry the text in EXTRA_TEXT: the store link alone for
		// one, and the sharing text, a space and the link for the other.
		assertEquals("android.intent.action.SEND com.facebook.katana.ShareLinkActivity " + PLAY_URL, nextStarted());
		device.tap("Share on Twitter");
		assertEquals("android.intent.action.SEND com.twitter.android.PostActivity " + GameEngine.getString(R.string.sharing_text_warops) + " " + PLAY_URL, nextStarted());
		device.tap("Check for updates");
		assertEquals("android.intent.action.VIEW market://details?id=com.ww2strategy.wg1939", nextStarted());
	}

	private static void addShareApp(String pkg, String activity) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.name = activity;
		info.activityInfo.packageName = pkg;
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = pkg;
		// The resolve info is keyed on a SEND intent of type text/plain, which is the query that
		// must find it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
	}

	@Test
	public void backKeyDialog() {
		toMenu();
		// The flag is set although no game runs, so the check after the exit shows that leaving
		// from the menu resets it.
		prefs().edit().putInt("game_in_progress", 1).commit();
		device.input("back");
		GameActivity activity = (GameActivity) device.activity();
		// The dialog's text and buttons must use the activity's own font rather than the platform
		// default.
		assertEquals(activity.font, ((TextView) device.dialog().findViewById(R.id.textView1)).getTypeface());
		assertEquals(activity.font, ((TextView) device.dialog().findViewById(R.id.btnExitHomescreen)).getTypeface());
		// From the menu there is no game to leave for the title, so that button is hidden.
		assertEquals(View.GONE, device.dialog().findViewById(R.id.btnExitTitle).getVisibility());
		device.input("click btnContinueGame");
		assertNull(device.dialog());
		assertFalse(activity.isFinishing());
		// The settings screen also counts as outside a game, so the dialog there still hides the
		// exit-to-title button.
		device.tap("Settings");
		device.input("back");
		assertEquals(View.GONE, device.dialog().findViewById(R.id.btnExitTitle).getVisibility());
		device.input("click btnExitHomescreen");
		assertTrue(activity.isFinishing());
		assertEquals(0, prefs().getInt("game_in_progress", -1)); // nothing in progress: the flag is cleared

		device.input("restart");
		device.tap("New game");
		device.tap("1. ");
		device.tap("Start game");
		// Waits up to 500 frames for phase 12 without asserting it, then presses back in whatever
		// state the game reached.
		for (int i = 0; i < 500 && engine.getPhase() != 12; i++) device.frames(1);
		device.input("back");
		assertEquals(View.VISIBLE, device.dialog().findViewById(R.id.btnExitTitle).getVisibility());
		// Exiting to the title from a running game closes the dialog, returns to phase 0 without
		// finishing the activity, and writes a non-empty save while setting the flag.
		device.input("click btnExitTitle");
		assertNull(device.dialog());
		assertEquals(0, engine.getPhase());
		assertFalse(device.activity().isFinishing());
		assertEquals(1, prefs().getInt("game_in_progress", 0)); // the game was saved
		assertTrue(device.activity().getFileStreamPath("savegame_1.scenario").length() > 0);
	}
}
