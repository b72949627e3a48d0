package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import com.evranex.d.battle.BattlePreviewScreen;
import com.evranex.d.battle.MessageDialog;
import com.evranex.engine.GameController;
import com.evranex.engine.GameEngine;
import com.evranex.engine.map.GameMap;
import com.evranex.engine.map.Territory;
import com.evranex.engine.player.Player;
import com.evranex.ui.button.ImageButton;
import com.evranex.unit.MovableType;

import device.Device;

/** Scenario 1 (Mokra) from the main menu; battles are started by taps on the map as a user taps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
public class CombatTest {
	private final Device device = new Device();
	private final GameEngine game = GameEngine.getInstance();
	private final GameMap map = GameMap.getMapInstance();

	/** New game, scenario 1, Start game, Close on the briefing; the map is shown around (col, row). */
	private void startGame(int col, int row) {
		device.start();
		device.frames(5);
		Menu.toBriefing(device, "New game", "1. ");
		device.tap("Close");
		if (game.getPhase() == 3) device.tap("Close");
		assertEquals(1, game.getPhase());
		device.renderer().centerOn(col, row);
		device.frames(2);
	}

	/** Sets a unit down elsewhere through the model; its side's sight follows as after a move. */
	private void place(MovableType unit, int col, int row) {
		map.moveUnitOnMap(unit, col, row);
		unit.getSide().getFogOfWar().update();
	}

	private MovableType at(int col, int row) {
		return (MovableType) map.getUnitAt(col, row);
	}

	/** The texts of the screen over the map, one line. */
	private String texts() {
		return String.join(" | ", device.labels().keySet()).replace('\r', ' ');
	}

	/** The picture ids the screen over the map draws, in order. */
	private List<Integer> pictures() {
		List<Integer> ids = new ArrayList<>();
		for (Object w : (Vector<?>) ReflectionHelpers.getField(device.overlay(), "children")) {
			if (w instanceof ImageButton) ids.add(ReflectionHelpers.getField(w, "textureIndex"));
		}
		return ids;
	}

	@Test
	public void attackOpensThePreviewThenShowsTheResult() {
		startGame(9, 6);
		MovableType panzer = at(8, 6), pole = at(10, 5), infantry = at(7, 5);
		place(infantry, 10, 4); // a second unit next to the Polish infantry: outflanked
		device.tapHex(8, 6);
		device.tapHex(9, 5);
		assertSame(panzer, at(9, 5));
		device.tapHex(9, 5);
		device.tapHex(10, 5);
		assertEquals(2, game.getPhase());
		assertTrue(device.overlay() instanceof BattlePreviewScreen);
		assertEquals(List.of(map.getTerrain(9, 5), panzer.getTier(), map.getTerrain(10, 5), pole.getTier()), pictures()); // terrain and unit, attacker then defender
		String preview = texts();
		assertTrue(preview, preview.startsWith("Attack | Cancel | Panzer IV Attack: 9 (against soft target) +15% : enemy outflanked"));
		assertTrue(preview, preview.contains("| Polish infantry Defense: 5"));

		device.tap("Cancel");
		assertEquals(1, game.getPhase());
		assertNull(device.overlay());
		assertNull(GameController.getInstance().getSelectedUnit());
		assertEquals(10, pole.getHealth());
		assertEquals(10, panzer.getHealth());

		device.tapHex(9, 5);
		device.tapHex(10, 5);
		device.tap("Attack");
		String result = texts();
		assertTrue(pole.getHealth() < 10);
		assertTrue(result, result.contains("Defending Polish infantry takes " + (10 - pole.getHealth()) + " points of damage."));
		assertTrue(result, result.contains(panzer.getHealth() < 10 ? "Attacking Panzer IV takes " + (10 - panzer.getHealth()) + " points of damage."
				: "Attacking Panzer IV takes no damage at all."));
		device.tap("Okay");
		assertEquals(1, game.getPhase());
		assertNull(device.overlay());

		// With "confirm battles" off the battle is fought at once: the result comes up without a preview.
		game.confirmBattles = false;
		int before = pole.getHealth();
		device.tapHex(10, 4);
		device.tapHex(10, 5);
		assertEquals(2, game.getPhase());
		assertTrue(texts(), texts().startsWith("Okay | Attacking Infantry takes"));
		assertTrue(pole.getHealth() < before || !pole.isAlive());
	}

	@Test
	public void gunsFireAtRangeWithoutReturnFire() {
		startGame(9, 6);
		MovableType gun = at(7, 6), pole = at(10, 5);
		device.tapHex(7, 6);
		device.tapHex(10, 5); // three hexes away, inside the gun's range 2-3
		assertTrue(texts(), texts().startsWith("Attack | Cancel | Veteran artillery Attack: 11 (against soft target)"));
		device.tap("Attack");
		assertEquals(10, gun.getHealth());
		assertEquals(6, pole.getHealth()); // 2 * 11 / 5 * 10 / 10 = 4.4, the defender alone takes it
		assertTrue(texts(), texts().contains("Attacking Veteran artillery takes no damage at all. | Defending Polish infantry takes 4 points of damage."));
		assertEquals(0, gun.getRemainingMoves());
	}

	@Test
	public void lossesAndExperience() {
		startGame(10, 8);
		Player poland = game.players[1];
		// Infantry with two battles behind it fights its third: it becomes a veteran, and cannot attack again this turn.
		MovableType infantry = at(7, 5), pole = at(10, 5);
		place(infantry, 9, 5);
		infantry.setBattles(2);
		device.tapHex(9, 5);
		device.tapHex(10, 5);
		device.tap("Attack");
		assertTrue(texts(), texts().contains("Attacking Veteran infantry takes"));
		assertEquals("Veteran infantry", infantry.getDisplayName());
		assertEquals(7, infantry.getSoftAttack()); // soft attack 6 * 5 / 4
		assertEquals(6, infantry.getDefense()); // defence 5 + 1
		device.tap("Okay");
		int poleHealth = pole.getHealth();
		device.tapHex(9, 5);
		assertNull(GameController.getInstance().getSelectedUnit());
		device.tapHex(10, 5);
		assertEquals(1, game.getPhase());
		assertEquals(poleHealth, pole.getHealth());

		// A Panzer II with two kills destroys a worn-out unit: elite, the unit is gone, Poland hears of it, two moves spent.
		MovableType panzer = at(10, 9), victim = at(11, 7);
		place(victim, 11, 8);
		victim.setHealth(1);
		panzer.setKills(2);
		while (poland.hasNews()) poland.pollNews();
		device.tapHex(10, 9);
		device.tapHex(11, 8);
		device.tap("Attack");
		assertTrue(texts(), texts().contains("Defending Polish infantry was overrun!\nPolish infantry takes 1 points of damage and dies!"));
		assertNull(at(11, 8));
		assertFalse(poland.getUnits().contains(victim));
		assertEquals("Polish infantry was destroyed by the German Elite Panzer II.", poland.pollNews().toString());
		assertEquals("Elite Panzer II", panzer.getDisplayName());
		assertEquals(10, panzer.getSoftAttack()); // soft attack 7 * 3 / 2
		assertEquals(3, panzer.getRemainingMoves()); // 5 less 2
		device.tap("Okay");
	}

	@Test
	public void attackingASideNotAtWarAsksFirst() {
		startGame(10, 7);
		Player germany = game.players[0], poland = game.players[1];
		MovableType gun = at(7, 6), pole = at(10, 5);
		GameEngine.makeAllies(germany, poland); // allies, as no shipped scenario has them
		device.tapHex(7, 6);
		device.tapHex(10, 5);
		assertEquals(9, game.getPhase());
		assertTrue(device.overlay() instanceof MessageDialog);
		assertTrue(texts(), texts().startsWith("Are you sure that you want to declare a war against our allies, the Poland, by attacking their Polish infantry?"));
		device.tap("Cancel");
		assertEquals(1, game.getPhase());
		assertTrue(germany.isAlliedWith(poland) && poland.isAlliedWith(germany) && !germany.isEnemyOf(poland));
		assertEquals(10, pole.getHealth());

		device.tapHex(7, 6);
		device.tapHex(10, 5);
		device.tap("Attack!");
		assertTrue(germany.isEnemyOf(poland) && poland.isEnemyOf(germany) && !germany.isAlliedWith(poland) && !poland.isAlliedWith(germany));
		assertEquals("Germany has declared war on Poland!", poland.pollNews().toString());
		assertEquals(2, game.getPhase());
		device.tap("Attack");
		assertTrue(pole.getHealth() < 10);
		device.tap("Okay");

		// Not at war at all: entering the side's village asks, then declares war and takes it.
		germany.removeEnemy(poland);
		poland.removeEnemy(germany);
		MovableType car = at(6, 6);
		place(car, 12, 8);
		Territory village = (Territory) map.getTerrainAt(12, 7);
		device.tapHex(12, 8);
		device.tapHex(12, 7);
		assertEquals(9, game.getPhase());
		assertTrue(texts(), texts().startsWith("Are you sure that you want to attack the neutral village?"));
		device.tap("Attack!");
		assertTrue(germany.isEnemyOf(poland) && poland.isEnemyOf(germany));
		assertEquals("Germany has declared war on Poland!", poland.pollNews().toString());
		assertSame(car, at(12, 7));
		assertSame(germany, village.getOwner());
		assertEquals(3, game.getPhase()); // the capture message
		device.tap("Close");
		device.tapHex(11, 7); // the car entered the village: it is no longer selected and attacks nothing
		assertEquals(1, game.getPhase());
	}
}
