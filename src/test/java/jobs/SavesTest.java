/*
 * Robolectric tests check that the game is saved, that the in-progress flags follow, and that
 * Continue restores the saved state. Single-player games go to savegame_1.scenario and hot-seat
 * games to savegame_2.scenario. Each test reaches the main menu with toMainMenu, starts scenario 1
 * with startGame and records snapshot(), then triggers a save. continueGame then wipes the
 * players, turn and map held by the shared GameEngine and GameMap singletons before tapping
 * Continue, so the second snapshot can only match if loading rebuilt all of them. The last test
 * supplies a missing or junk save file and expects the warning toast.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.evranex.b.conditions.BaseCondition;
import com.evranex.engine.GameEngine;
import com.evranex.engine.map.GameMap;
import com.evranex.engine.map.Territory;
import com.evranex.engine.player.Player;
import com.evranex.unit.MovableType;

import device.Device;

/** Save on pause, Continue (single player and hot seat), and the loader's error path. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
public class SavesTest {
	private final Device device = new Device();
	/**
	 * The engine singleton that the running app also uses, so its phase and players can be read
	 * and reset between steps.
	 */
	private final GameEngine game = GameEngine.getInstance();

	/** From the main menu: new game or new two-player game, scenario 1, Normal; waits for the briefing and closes it and the turn message. */
	private void startGame(String button) {
		Menu.toBriefing(device, button, "1. ");
		// The briefing this waits for is reached asynchronously, so the method polls for phase 12
		// instead of tapping at once.
		waitForPhase(12);
		device.tap("Close");
		device.tap(640, 400);
	}

	private void toMainMenu() {
		device.start();
		device.frames(5);
		menu();
	}

	/** From the title screen to the main menu. */
	private void menu() {
		// Taps the screen centre only when the menu is not already showing; a blind tap on the
		// menu could land on one of its buttons.
		if (!device.labels().containsKey("New game")) device.tap(640, 400);
	}

	private void waitForPhase(int phase) {
		// Gives up after 500 frames so a phase that is never reached fails the assertion below
		// instead of hanging. The two extra frames let the new screen settle before the caller
		// taps on it.
		for (int i = 0; i < 500 && game.getPhase() != phase; i++) device.frames(1);
		device.frames(2);
		assertEquals(phase, game.getPhase());
	}

	/** Forgets the game in memory, as a new process would, and taps Continue on the main menu. */
	private void continueGame(String button) {
		// Fresh players, turn 0 and a 1x1 map leave nothing of the old game in memory, so a loader
		// that skipped any of them would fail the snapshot comparison.
		for (int i = 0; i < game.playerCount; i++) game.players[i] = new Player(i);
		game.setTurnNumber(0);
		GameMap.getMapInstance().setSize(1, 1);
		menu();
		device.tap(button);
		waitForPhase(12);
	}

	private File save(String name) {
		// Save slots are plain files in the activity's internal files directory, one per name.
		return new File(device.activity().getFilesDir(), name);
	}

	/** Everything the loaded game must share with the saved one. */
	private String snapshot() {
		GameMap map = GameMap.getMapInstance();
		// The header covers scenario identity, turn, current player, hot-seat mode and difficulty;
		// two snapshots are equal only if every line built below is equal too.
		StringBuilder s = new StringBuilder("scenario " + game.getCampaignNumber() + "/" + game.getScenarioNumber() + " " + game.getScenario().getClass().getSimpleName()
				+ " turn " + game.getTurnNumber() + " current " + game.getCurrentPlayerIndex() + " mp " + game.isMultiplayer() + " level " + game.getDifficulty());
		for (Player p : game.players) {
			s.append("\nside ").append(p.getName()).append(' ').append(p.getAdjective()).append(' ').append(p.getColor())
					.append(" flag ").append(p.getFlagId()).append(" money ").append(p.getMoney()).append(" ai ").append(p.isAi());
			// Builds a row of the relation matrix against every player, including itself; war is
			// tested before alliance.
			for (Player o : game.players) s.append(p.isEnemyOf(o) ? " war" : p.isAlliedWith(o) ? " ally" : " -");
			for (Object c : p.getVictoryCondition().getConditions()) {
				s.append(" | ").append(((BaseCondition) c).getType()).append(' ').append(((BaseCondition) c).getDescription());
			}
			for (Territory t : p.getTerritories()) {
				// The trailing boolean is true only if the map cell holds this very Territory
				// object, so a load that rebuilt towns without linking them into the map would
				// differ.
				s.append("\n town ").append(t.getName()).append(' ').append(t.getTitle()).append(' ').append(t.getX()).append(',').append(t.getY())
						.append(' ').append(t.getStrength()).append(' ').append(t.getMorale()).append(' ').append(map.getTerrainAt(t.getX(), t.getY()) == t);
			}
			for (MovableType u : p.getUnits()) {
				// As for towns, the last field checks object identity between the unit list and
				// the map cell, not just matching values.
				s.append("\n unit ").append(u.getTypeNumber()).append(' ').append(u.getCol()).append(',').append(u.getRow()).append(' ').append(u.getHealth())
						.append(' ').append(u.getRemainingMoves()).append(' ').append(u.getBattles()).append(' ').append(u.getKills())
						.append(' ').append(u.getNickname()).append(' ').append(map.getUnitAt(u.getCol(), u.getRow()) == u);
			}
			s.append("\n fog ");
			// Fog cells are appended row by row with no separator, so the text depends on the map
			// size taken from the same GameMap.
			for (int y = 0; y < map.getHeight(); y++) for (int x = 0; x < map.getWidth(); x++) s.append(p.getFogOfWar().getCell(x, y));
		}
		s.append("\nmap ").append(map.getWidth()).append('x').append(map.getHeight());
		for (int y = 0; y < map.getHeight(); y++) {
			for (int x = 0; x < map.getWidth(); x++) {
				// Each cell becomes terrain, road, rail, river and trench values run together,
				// followed by the owner's name or "-" when unowned.
				s.append(' ').append(map.getTerrain(x, y)).append(map.getRoadValue(x, y)).append(map.getRailValue(x, y)).append(map.getRiverValue(x, y))
						.append(map.getTrenchValue(x, y)).append(map.getOwner(x, y) == null ? "-" : map.getOwner(x, y).getName());
			}
		}
		return s.toString();
	}

	@Test
	public void endTurnExitToHomeAndPauseSaveTheGameAndContinueLoadsIt() {
		toMainMenu();
		startGame("New game");
		assertEquals(1, game.getPhase());
		String saved = snapshot();
		File file = save("savegame_1.scenario");
		// Toolbar button 5 moves to phase 9 and must write the save: delete() returns true only if
		// the file existed, and removing it lets the next step prove its own write.
		device.tapToolbar(5);
		assertEquals(9, game.getPhase());
		assertTrue(file.delete());
		device.input("back");
		// Back opens the exit dialog; leaving to the home screen finishes the activity and must
		// write the file again.
		device.input("click btnExitHomescreen");
		assertTrue(device.activity().isFinishing());
		assertTrue(file.delete());
		// After the second delete, restarting the activity must recreate the file and leave only
		// the single-player flag set.
		device.input("restart");
		assertTrue(file.isFile());
		assertTrue(GameEngine.isSinglePlayerInProgress());
		assertFalse(GameEngine.isMultiplayerInProgress());

		continueGame("Continue game");
		// The loaded game opens with the battle report over the map, and the snapshot is compared
		// while it is still showing.
		assertEquals("BattleReportScreen", device.overlay().getClass().getSimpleName());
		assertEquals(saved, snapshot());
		device.tap("Close");
		assertEquals(1, game.getPhase());
	}

	@Test
	public void theMenuButtonSavesTheHotSeatGameInItsOwnFileAndContinueMultiplayerLoadsIt() {
		toMainMenu();
		startGame("New two-player game");
		String saved = snapshot();
		// Toolbar button 4 returns to the menu at phase 0, writing only the hot-seat slot and
		// setting only the multiplayer flag.
		device.tapToolbar(4);
		assertEquals(0, game.getPhase());
		assertTrue(save("savegame_2.scenario").isFile());
		assertFalse(save("savegame_1.scenario").exists());
		assertTrue(GameEngine.isMultiplayerInProgress());
		assertFalse(GameEngine.isSinglePlayerInProgress());

		continueGame("Continue two-player game");
		assertEquals(saved, snapshot());
	}

	@Test
	public void withoutFlagContinueIsDisabledAndAMissingOrUnreadableSaveShowsTheWarning() throws Exception {
		toMainMenu();
		// Disabled: the tap falls through to the title screen.
		device.tap("Continue game");
		assertEquals(0, game.getPhase());
		assertFalse(device.labels().containsKey("New game"));
		// Out of a game (no game running, as in a new process) pausing clears the flag.
		game.inputLocked = false;
		game.setMultiplayer(false);
		device.activity().getPreferences(0).edit().putInt("game_in_progress", 1).commit();
		device.input("pause");
		assertFalse(GameEngine.isSinglePlayerInProgress());
		device.input("resume");

		startGame("New game");
		// A null entry means no file at all; the string is written as a file the loader cannot
		// parse.
		for (String broken : new String[] { null, "not a saved game" }) {
			// Each restart saves the running game and sets the flag, so Continue is enabled; the
			// save is then removed or overwritten before loading.
			device.input("restart");
			save("savegame_1.scenario").delete();
			if (broken != null) {
				try (FileOutputStream out = new FileOutputStream(save("savegame_1.scenario"))) {
					out.write(broken.getBytes());
				}
			}
			// Clearing recorded toasts makes sure the toast checked below comes from this Continue
			// tap.
			ShadowToast.reset();
			menu();
			device.tap("Continue game");
			// Twenty frames give the loader time to fail and show its toast.
			device.frames(20);
			assertEquals("Warning: Encountered problems while loading a saved game.", ShadowToast.getTextOfLatestToast());
		}
	}
}
