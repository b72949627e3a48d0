package rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evranex.engine.GameEngine;
import com.evranex.engine.map.GameMap;
import com.evranex.game.path.PathNode;
import com.evranex.pathing.OwnedOrEmptyRule;
import com.evranex.unit.MovableType;

import device.Device;

import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Movement rules on scenario 1 (Normal) as started: costs, sight, the first-step rule and the zone of control. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
public class MovementRulesTest {
	private final Device device = new Device();

	private static MovableType unit(int col, int row) {
		return (MovableType) GameMap.getMapInstance().getUnitAt(col, row);
	}

	private GameEngine start(boolean twoPlayers) {
		device.start();
		GameEngine e = GameEngine.getInstance();
		e.startNewGame(1, 1, twoPlayers, 2); // as the menu's Start game does
		for (int i = 0; i < 1000 && e.getPhase() != 12; i++) device.frames(1);
		device.frames(2);
		device.tap("Close");
		return e;
	}

	@Test
	public void aMoveNeedsAnEmptyHexInSightWithinTheMovesLeftAndAFirstStepIsAlwaysAllowed() {
		GameEngine e = start(false);
		MovableType car = unit(11, 11), artillery = unit(10, 10);
		assertFalse("occupied", e.canMoveUnitTo(car, 11, 10, null));
		assertFalse("beyond its 5 moves", e.canMoveUnitTo(car, 17, 11, null));
		// (15,13) is within the car's moves but undiscovered
		Collection<?> reach = OwnedOrEmptyRule.getInstance().reachableTiles(11, 11, 5, car.getSide(), car);
		assertTrue(reach.contains(new PathNode(15, 13)));
		assertFalse(e.canMoveUnitTo(car, 15, 13, null));
		device.tapHex(11, 11);
		device.tapHex(15, 13);
		assertSame(car, unit(11, 11));
		// the forest at (9,10) costs 4, more than the artillery's 2 moves: one step with all moves is allowed, ending them
		assertEquals(4, MovableType.calcMoveCost(9, 10));
		device.tapHex(10, 10);
		device.tapHex(9, 10);
		assertSame(artillery, unit(9, 10));
		assertEquals(0, artillery.getRemainingMoves());
		assertFalse(artillery.canStillMove());
	}

	@Test
	public void aUnitInAnEnemyZoneOfControlMovesOnlyWithAllItsMoves() {
		GameEngine e = start(true); // two players: no AI moves in between
		MovableType panzer = unit(10, 9);
		// from (10,9) the search goes into the zone at (11,8) but not on through it: (12,8) costs 2 + 2 of the 5 moves
		Collection<?> reach = OwnedOrEmptyRule.getInstance().reachableTiles(10, 9, 5, e.players[0], panzer);
		assertTrue(reach.contains(new PathNode(11, 8)));
		assertEquals(2, MovableType.calcMoveCost(12, 8));
		assertFalse(reach.contains(new PathNode(12, 8)));
		device.tapHex(10, 9);
		device.tapHex(11, 8); // next to the Polish infantry at (11,7): held there this turn
		assertFalse(panzer.canStillMove());
		for (int turn = 0; turn < 2; turn++) {
			device.tapToolbar(5);
			device.tap("End turn");
			for (int i = 0; i < 500 && e.getPhase() != 3; i++) device.frames(1);
			device.frames(2);
			device.tap("Close");
		}
		assertEquals(2, e.getTurnNumber());
		assertSame(e.players[0], e.getCurrentPlayer());
		assertTrue("all its moves: it may leave", panzer.canStillMove());
		device.tapHex(11, 8);
		device.tapHex(12, 9);
		assertSame(panzer, unit(12, 9));
	}
}
