package rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.evranex.engine.GameController;
import com.evranex.engine.GameEngine;
import com.evranex.engine.map.GameMap;
import com.evranex.engine.map.Territory;
import com.evranex.engine.player.Player;
import com.evranex.game.map.PathMath;
import com.evranex.unit.MovableType;

import device.Device;
import jobs.Menu;

/**
 * Healing and recruiting on scenario 2's map (Road to Lodz), started once from the menu. Germany holds
 * Kepno (2,18, recruits nothing), Kluczbork (7,27) and Czestochowa (22,31); its armoured car at 4,18
 * stands in the group around Kepno, whose own ground does not join Kluczbork's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
public class ReinforcementRulesTest {
	static final int INFANTRY = 130, BUNKER = 172;
	private static Player de;
	private final GameEngine game = GameEngine.getInstance();
	private final GameMap map = GameMap.getMapInstance();

	@Before
	public void scenario() {
		if (de == null) {
			Device device = new Device();
			device.start();
			device.frames(5);
			Menu.toBriefing(device, "New game", "2. ");
			de = game.players[0];
		}
		de.setMoney(100);
		game.strictSupplyPaths = true;
	}

	@Test
	public void healNeedsAnUnmovedUnitAndASupplyRouteToARecruitingTown() {
		GameController controller = GameController.getInstance();
		MovableType car = (MovableType) map.getUnitAt(4, 18);
		car.setHealth(7);
		assertEquals(1, controller.healUnit(car));
		// Without strict routes empty ground counts too, and Kluczbork is reached.
		game.strictSupplyPaths = false;
		car.setRemainingMoves(car.getMaxMoves() - 1);
		assertEquals(1, controller.healUnit(car));
		car.setRemainingMoves(car.getMaxMoves());
		assertEquals(2, controller.healUnit(car));
		assertEquals(10, car.getHealth());
		assertEquals(97, de.getMoney());
		// A bunker joins with no moves, so it cannot heal, and it is a type that never can.
		MovableType bunker = game.spawnUnit(game.findCityByName("Kluczbork"), BUNKER);
		bunker.setHealth(9);
		assertEquals(3, controller.healUnit(bunker));
		assertEquals(9, bunker.getHealth());
	}

	@Test
	public void recruitsStandOnTheTownThenBesideItOnOwnOrEmptyGroundAndNoneWhenFull() {
		Territory town = game.findCityByName("Czestochowa");
		int placed = 0;
		for (MovableType unit; (unit = game.spawnUnit(town, INFANTRY)) != null; placed++) {
			if (placed == 0) assertSame(unit, map.getUnitAt(town.getX(), town.getY()));
			assertTrue(PathMath.stepsBetween(town.getX(), town.getY(), unit.getCol(), unit.getRow()) <= 2);
			Player owner = map.getOwner(unit.getCol(), unit.getRow());
			assertTrue(owner == null || owner == de);
			assertSame(unit, map.getUnitAt(unit.getCol(), unit.getRow()));
			assertTrue(de.getUnits().contains(unit));
		}
		assertTrue(placed > 2);
		// Each recruit is paid for (without a check: the town screen checks first); a failed one costs nothing.
		assertEquals(100 - 20 * placed, de.getMoney());
	}
}
