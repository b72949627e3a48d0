/*
 * Robolectric tests start scenario 2 from the menu and drive the town screens, reinforcement
 * requests, the unit buttons for info, naming and healing, and the help pages. startGame returns
 * the current player once the briefing is closed. Taps go to map hexes through Device.tapHex, to
 * labels by their text, or to screen points computed from GameRenderer. Results are read from the
 * engine phase, GameMap cells, player objects, the on-screen labels and the latest toast.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.evranex.android.GameRenderer;
import com.evranex.engine.GameController;
import com.evranex.engine.GameEngine;
import com.evranex.engine.map.GameMap;
import com.evranex.engine.player.Player;
import com.evranex.unit.MovableType;
import com.ww2strategy.wg1939.R;

import device.Device;

/**
 * Towns and unit buttons in scenario 2 (Road to Lodz), started from the menu: Germany (25 prestige)
 * holds Kepno (2,18), Kluczbork (7,27, recruits) and Czestochowa (22,31); a Panzer II stands at 22,30.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
public class TownsTest {
	private final Device device = new Device();
	private final GameEngine game = GameEngine.getInstance();
	private final GameMap map = GameMap.getMapInstance();
	/**
	 * The engine, map and controller are singletons shared with the running app, so lookups
	 * through them reflect what the taps changed.
	 */
	private final GameController controller = GameController.getInstance();

	private Player startGame() {
		device.start();
		device.frames(5);
		Menu.toBriefing(device, "New game", "2. ");
		device.tap("Close");
		assertEquals(1, game.getPhase());
		return game.getCurrentPlayer();
	}

	/** Button n (0 info, 1 name, 2 heal) of the selected unit's column at the right edge, as GameRenderer.onTap hit-tests it. */
	private void tapUnitButton(int n) {
		GameRenderer r = device.renderer();
		// x is the centre of the column inset from the right edge. y is the centre of button n:
		// for n = 2, that is 2.5 button heights scaled by screen height and inset.
		device.tap(r.getScreenWidth() * (1 - r.edgePadding * r.defaultInset / 2), (n + 0.5f) * r.buttonHeight * r.getScreenHeight() * r.defaultInset);
	}

	/** A finger's drag over the map, which then glides on for a few frames. */
	private void scroll(float dx, float dy) {
		device.drag(640, 400, 640 + dx, 400 + dy);
		// Ten frames let the glide come to rest so tapHex hits the hex it names.
		device.frames(10);
	}

	private MovableType at(int col, int row) {
		return (MovableType) map.getUnitAt(col, row);
	}

	private boolean shows(String... texts) {
		for (String text : texts) {
			// Prefix matching lets a label carry more text than asked for; every text given must
			// match some label.
			if (!device.labels().keySet().stream().anyMatch(k -> k.startsWith(text))) return false;
		}
		return true;
	}

	@Test
	public void townScreenShowsPrestigeAndIncomeAndPagesThroughTowns() {
		startGame();
		device.tapHex(7, 27);
		// Tapping one of the side's own towns opens the town screen at phase 6.
		assertEquals(6, game.getPhase());
		assertTrue(device.status(), shows("Kluczbork", "25 prestige available", "This town: +15 prestige per turn",
				"All towns: +25 prestige per turn", "Request reinforcements"));
		device.tap("Next");
		// Kepno's income follows from the totals: 25 minus Kluczbork's 15 and Czestochowa's 5
		// leaves 5.
		assertTrue(device.status(), shows("Czestochowa", "This town: +5 prestige per turn", "All towns: +25"));
		// Only a recruiting town offers the request button.
		assertFalse(shows("Request reinforcements"));
		device.tap("Next");
		device.tap("Next");
		// Next wraps around the three towns from Kepno back to Kluczbork, and Previous wraps the
		// other way.
		assertTrue(device.status(), shows("Kluczbork"));
		device.tap("Previous");
		assertTrue(device.status(), shows("Kepno"));
		device.tap("Close");
		assertEquals(1, game.getPhase());
		assertNull(device.overlay());
	}

	@Test
	public void requestPlacesAnAffordableUnitOnTheTownForItsPrice() {
		Player germany = startGame();
		device.tapHex(7, 27);
		device.tap("Request reinforcements");
		Map<String, float[]> cards = device.labels();
		// Infantry (20) is affordable; the six other German cards are locked; Request waits for a pick.
		assertEquals(0, cards.get("")[2], 0);
		// The card labels have empty text, so they are keyed "" and " #2" to " #7"; state 0 is
		// affordable and state 2 is locked.
		for (int i = 2; i <= 7; i++) assertEquals(2, cards.get(" #" + i)[2], 0);
		assertEquals(2, device.labels().get("Request")[2], 0);
		// A locked card can still be picked to read its details, but Request stays locked.
		device.tap(cards.get(" #6")[0], cards.get(" #6")[1]);
		assertTrue(device.status(), shows("Panzer II, cost 50 prestige", "Soft attack 7, hard attack 6, defence 6, moves 5"));
		assertEquals(2, device.labels().get("Request")[2], 0);
		device.tap(cards.get("")[0], cards.get("")[1]);
		assertTrue(device.status(), shows("Infantry, cost 20 prestige", "Soft attack 6, hard attack 2, defence 5, moves 3"));
		device.tap("Cancel");
		assertTrue(device.status(), shows("Kluczbork", "25 prestige available", "Request reinforcements"));
		device.tap("Request reinforcements");
		// The positions saved before Cancel are reused, since the picker lays its cards out in the
		// same places.
		device.tap(cards.get("")[0], cards.get("")[1]);
		device.tap("Request");
		assertEquals(1, game.getPhase());
		MovableType recruit = at(7, 27);
		assertEquals("Infantry", recruit.getDisplayName());
		assertSame(germany, recruit.getSide());
		assertTrue(germany.getUnits().contains(recruit));
		// The 20-prestige price is taken from the 25 available, leaving 5.
		assertEquals(5, germany.getMoney());
	}

	@Test
	public void unitOnTownOffersBothAndEachOpensWhatItNames() {
		startGame();
		// Scrolling 400 pixels left brings column 22 into view so the tapHex calls below land on
		// it.
		scroll(-400, 0);
		device.tapHex(22, 30);
		device.tapHex(22, 31);
		MovableType tank = at(22, 31);
		assertTrue(tank.getRemainingMoves() > 0);
		// A second tap on a unit that stands on a town opens a chooser at phase 8, instead of
		// acting on either one.
		device.tapHex(22, 31);
		assertEquals(8, game.getPhase());
		assertTrue(device.status(), shows("Czestochowa", "Panzer II", "Close"));
		device.tap("Panzer II");
		assertEquals(1, game.getPhase());
		assertSame(tank, controller.getSelectedUnit());
		// The first tap selects the unit again and the second opens the chooser.
		device.tapHex(22, 31);
		device.tapHex(22, 31);
		device.tap("Czestochowa");
		assertEquals(6, game.getPhase());
		assertTrue(device.status(), shows("Czestochowa", "25 prestige available"));
	}

	@Test
	public void healButtonHealsForTheMissingStrengthOrToastsWhyNot() {
		Player germany = startGame();
		MovableType tank = at(10, 26);
		// Health 6 of 10 leaves 4 missing, so healing costs 4 prestige (25 to 21) and uses up the
		// unit's moves, which deselects it.
		tank.setHealth(6);
		device.tapHex(10, 26);
		tapUnitButton(2);
		assertEquals("Panzer IV was reinforced, 4 supply points used.", ShadowToast.getTextOfLatestToast());
		assertEquals(10, tank.getHealth());
		assertEquals(21, germany.getMoney());
		assertEquals(0, tank.getRemainingMoves());
		assertNull(controller.getSelectedUnit());
		// The group around Kepno (which recruits nothing) reaches no recruiting town over own ground.
		MovableType car = at(4, 18);
		car.setHealth(7);
		scroll(0, 300);
		device.tapHex(4, 18);
		tapUnitButton(2);
		assertEquals("No safe route from any deployment point!", ShadowToast.getTextOfLatestToast());
		// Lowering prestige to 2 turns the route toast into the money toast, so the money check is
		// made before the route search; neither refusal changes health or prestige.
		germany.setMoney(2);
		tapUnitButton(2);
		assertEquals("Not enough supply points for reinforcements.", ShadowToast.getTextOfLatestToast());
		assertEquals(7, car.getHealth());
		assertEquals(2, germany.getMoney());
	}

	@Test
	public void nameDialogSetsKeepsAndClearsTheUnitsName() {
		startGame();
		MovableType tank = at(22, 30);
		scroll(-400, 0);
		device.tapHex(22, 30);
		tapUnitButton(1);
		EditText field = device.dialog().findViewById(R.id.editUnitName);
		// An unnamed unit opens the dialog with an empty field.
		assertEquals("", field.getText().toString());
		device.input("type editUnitName Rex");
		device.input("click btnOk");
		assertNull(device.dialog());
		assertEquals("Rex", tank.getNickname());
		assertEquals("Panzer II \"Rex\"", device.banner().get(0));
		tapUnitButton(1);
		assertEquals("Rex", ((EditText) device.dialog().findViewById(R.id.editUnitName)).getText().toString());
		device.input("type editUnitName Max");
		// Cancel discards the typed text and keeps the earlier name.
		device.input("click btnCancel");
		assertEquals("Rex", tank.getNickname());
		tapUnitButton(1);
		// Confirming an empty field clears the name to null, and the banner drops the quoted part.
		device.input("type editUnitName");
		device.input("click btnOk");
		assertNull(tank.getNickname());
		assertEquals("Panzer II", device.banner().get(0));
		// a Polish name: the font draws a letter above code 255 as '?', and the map goes on
		tapUnitButton(1);
		device.input("type editUnitName \u0141o\u015b");
		device.input("click btnOk");
		device.frames(2);
		assertFalse("the frame is drawn to its end", game.threadRunning);
		assertEquals("Panzer II \"\u0141o\u015b\"", device.banner().get(0));
	}

	@Test
	public void helpPagesFromToolbarAndUnitInfo() {
		startGame();
		device.tapToolbar(0);
		assertEquals(7, game.getPhase());
		assertTrue(device.status(), shows("How to play", "You command the German army"));
		device.tap("Next");
		assertTrue(device.status(), shows("Moving"));
		device.tap("Previous");
		// Going back from the first page wraps to the last page, which is a unit type's page.
		device.tap("Previous");
		// Before the first page comes the last unit type's page, with its values.
		assertTrue(device.status(), shows("Bunker", "Soft attack 6, hard attack 6, defence 12, movement 1."));
		device.tap("Close");
		assertEquals(1, game.getPhase());
		scroll(-400, 0);
		device.tapHex(22, 30);
		// The info button opens the help page of the selected unit's type.
		tapUnitButton(0);
		assertEquals(7, game.getPhase());
		assertTrue(device.status(), shows("Panzer II", "Soft attack 7, hard attack 6, defence 6, movement 5."));
	}
}
