/*
 * Starts scenario 2, sets the first German unit to queued and the second to cancelled, saves, then
 * continues the save. It checks that the players are rebuilt, that the town-owner win condition
 * points at the map's own Lodz tile, and that each unit's turn state returns.
 */
package rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.evranex.b.conditions.TerrainCondition;
import com.evranex.engine.GameEngine;
import com.evranex.engine.map.GameMap;
import com.evranex.engine.map.Territory;
import com.evranex.engine.player.Player;
import com.evranex.unit.MovableType;

import device.Device;

/** What the save file keeps beyond scenario 1's start: a town-owner victory condition and the units' turn states. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
public class SaveFileTest {
	private final Device device = new Device();
	private final GameEngine game = GameEngine.getInstance();

	private void waitForBriefing() {
		// Polls one frame at a time, up to 500 frames (about ten seconds at Device.frames' pace),
		// then asserts so that a stall fails here.
		for (int i = 0; i < 500 && game.getPhase() != 12; i++) device.frames(1);
		assertEquals(12, game.getPhase());
	}

	@Test
	public void townConditionAndActedOrQueuedUnitsSurviveSaveAndContinue() {
		// The activity and renderer must exist first, because saveGame and continueSavedGame take
		// device.renderer().
		device.start();
		game.startNewGame(1, 2, false, 2); // scenario 2: Germany wins by owning Lodz
		waitForBriefing();
		List<MovableType> units = game.players[0].getUnits();
		units.get(0).queueAction();
		units.get(1).cancelQueued();
		game.saveGame(device.renderer());
		Player saved = game.players[0];

		game.continueSavedGame(device.renderer(), false);
		waitForBriefing();
		// A new Player object shows that the later checks read restored state, not leftovers.
		assertNotSame(saved, game.players[0]);
		TerrainCondition win = (TerrainCondition) game.players[0].getVictoryCondition().getConditions().iterator().next();
		Territory lodz = game.findCityByName("Lodz");
		assertSame(lodz, win.getTerrain());
		// Sharing the map's tile object is what lets setOwner below change the condition's result.
		assertSame(lodz, GameMap.getMapInstance().getTerrainAt(lodz.getX(), lodz.getY()));
		assertFalse(win.isSatisfied());
		lodz.setOwner(game.players[0]);
		assertTrue(win.isSatisfied());
		// The list is re-read because the earlier one belongs to the replaced player.
		units = game.players[0].getUnits();
		assertTrue(units.get(0).isQueued());
		assertTrue(units.get(1).hasActed() && !units.get(1).isQueued());
		assertFalse(units.get(2).hasActed());
	}
}
