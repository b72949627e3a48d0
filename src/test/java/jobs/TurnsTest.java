/*
 * End-to-end tests that drive the app through a Device from the title screen, across turn changes,
 * to victory, defeat and the hot-seat game. startGame is called first (or toMenu plus menu taps):
 * it reaches the briefing, closes it, and sets the fastest AI speed. Each test then edits the
 * shared GameEngine and GameMap singletons directly, with takeMokraAndMoveOn or wipeOut, so that
 * the next turn has a known outcome. endTurn then hands the turn over, and waitFor draws frames
 * until a given phase and player come round.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.evranex.b.actions.EngageAction;
import com.evranex.engine.GameController;
import com.evranex.engine.GameEngine;
import com.evranex.engine.map.GameMap;
import com.evranex.engine.map.Territory;
import com.evranex.engine.player.Player;
import com.evranex.ui.GameView;
import com.evranex.unit.MovableType;
import com.ww2strategy.wg1939.R;

import device.Device;

/** End turn and the AI's turn, the turn report, victory, defeat and the hot-seat game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
public class TurnsTest {
	private final Device device = new Device();
	/**
	 * Both singletons are fetched when the test instance is created; every helper reads and
	 * changes these same objects.
	 */
	private final GameEngine game = GameEngine.getInstance();
	private final GameMap map = GameMap.getMapInstance();

	/** From the title: the given menu button, scenario and Normal; closes the briefing (and a turn-1 message). */
	private void startGame(String button, String scenario) {
		toMenu();
		Menu.toBriefing(device, button, scenario);
		// The briefing shows in phase 12 with Germany (player 0) on turn; if a further message
		// opens in phase 3, it is closed too, so the game is always in phase 1 when setup ends.
		waitFor(12, 0);
		device.tap("Close");
		if (game.getPhase() == 3) device.tap("Close");
		assertEquals(1, game.getPhase());
		// The fastest AI speed, as the settings screen stores and applies it.
		device.activity().getPreferences(0).edit().putInt("setting_ai_speed", 4).commit();
		// Setting the preference alone is not asserted to change anything; this call is what makes
		// the committed value take effect before the AI's first turn.
		GameView.applyAiSpeed();
	}

	/** Starts the app and taps the title away if it shows. */
	private void toMenu() {
		device.start();
		device.frames(5);
		// A missing "New game" label means the title is still up, so one tap at (640, 400)
		// dismisses it.
		if (!device.labels().containsKey("New game")) device.tap(640, 400);
	}

	/** Draws frames until the phase is reached with the given player on turn; returns the AI's message lines seen meanwhile. */
	private Set<String> waitFor(int phase, int player) {
		Set<String> seen = new HashSet<>();
		// The loop draws at most 3000 single frames and stops as soon as both phase and player
		// match. Messages are gathered every frame, because lines shown between two frames would
		// otherwise be missed; the set also drops repeats.
		for (int i = 0; i < 3000 && !(game.getPhase() == phase && game.getCurrentPlayerIndex() == player); i++) {
			device.frames(1);
			for (String line : game.getMessages()) seen.add(line);
		}
		// Two extra frames let the dialog for the new phase lay out its labels. If the frame cap
		// ran out first, the assertions below fail.
		device.frames(2);
		assertEquals(phase, game.getPhase());
		assertEquals(player, game.getCurrentPlayerIndex());
		return seen;
	}

	/** The End turn button of the map's toolbar, confirmed when the dialog asks. */
	private void endTurn() {
		device.tapToolbar(5);
		// The confirmation appears only while confirmEndTurn is set; it puts the game in phase 9
		// until "End turn" is tapped.
		if (game.confirmEndTurn) {
			assertEquals(9, game.getPhase());
			assertTrue(shown().contains("Are you sure that you want to end your turn?"));
			device.tap("End turn");
		}
	}

	/** The text of the open dialog: its first label. */
	private String shown() {
		// Carriage returns become spaces. A two-line report therefore reads as one string, for
		// example "Germany, turn 2  No news this turn." with two spaces.
		return device.labels().keySet().iterator().next().replace('\r', ' ');
	}

	private MovableType unitAt(int col, int row) {
		return (MovableType) map.getUnitAt(col, row);
	}

	/**
	 * A German unit walks into Mokra (the capture as the controller does it) and on to (col, row). Mokra, made a
	 * level-5 town, becomes Poland's first goal, and a Polish infantry stands next to it.
	 */
	private MovableType takeMokraAndMoveOn(int col, int row) {
		Territory mokra = game.findCityByName("Mokra");
		MovableType unit = game.players[0].getUnits().get(0);
		map.moveUnitOnMap(unit, mokra.getX(), mokra.getY());
		// The unit is placed on Mokra first so the controller's own capture runs; after that, the
		// unit is moved away with a plain map move.
		GameController.moveUnit(unit, false, false);
		map.moveUnitOnMap(unit, col, row);
		mokra.setStrength(5);
		// The Polish unit from (16, 11) is moved to (18, 11), next to Mokra. The ownership grid is
		// rebuilt afterwards so it matches the edited map.
		map.moveUnitOnMap(unitAt(16, 11), 18, 11);
		game.rebuildOwnershipGrid();
		return unit;
	}

	/** The loser's units leave the map and its towns go to the winner. */
	private void wipeOut(Player loser, Player winner) {
		// The loop walks a copy of the list, because the body removes from the loser's own unit
		// list; the towns loop below does the same.
		for (MovableType unit : new ArrayList<>(loser.getUnits())) {
			map.removeUnit(unit);
			loser.removeUnit(unit);
		}
		for (Territory town : new ArrayList<>(loser.getTerritories())) {
			loser.removeTerritory(town);
			town.setOwner(winner);
			winner.addTerritory(town);
		}
		game.rebuildOwnershipGrid();
	}

	@Test
	public void endTurnLetsPolandMoveAttackTakeTownsHealAndRecruit() {
		startGame("New game", "1. ");
		Player germany = game.players[0], poland = game.players[1];
		// The German unit on (18, 17) is left with 1 health, so the Polish attack is expected to
		// destroy it. The unit at (23, 19) starts with 3 health and is expected to be fully
		// healed.
		MovableType victim = takeMokraAndMoveOn(18, 17);
		victim.setHealth(1);
		MovableType hurt = unitAt(23, 19);
		hurt.setHealth(3);
		// With 1000 money, Poland can recruit. A lower balance plus a larger unit count afterwards
		// shows that it did.
		poland.setMoney(1000);
		List<String> before = new ArrayList<>();
		// Each position is kept as a "col,row" string; a unit counts as moved when its string is
		// not in this list.
		for (MovableType u : poland.getUnits()) before.add(u.getCol() + "," + u.getRow());
		int unitsBefore = poland.getUnits().size();

		endTurn();
		Set<String> lines = waitFor(3, 0);

		assertEquals(2, game.getTurnNumber());
		// A progress of exactly 1.0 shows that the Polish AI ran its whole turn.
		assertEquals(1.0f, poland.getAi().getProgress(), 0f);
		int moved = 0;
		for (MovableType u : poland.getUnits()) if (!before.contains(u.getCol() + "," + u.getRow())) moved++;
		assertTrue(moved > 0);
		assertFalse(germany.getUnits().contains(victim));
		assertTrue(shown(), shown().contains(victim.getDisplayName() + " was destroyed by the Polish"));
		assertTrue(lines.contains(GameEngine.getFormattedString(R.string.notice_defender_dead, victim.getDisplayName())));
		assertEquals(poland, game.findCityByName("Mokra").getOwner());
		assertEquals(hurt.getMaxHealth(), hurt.getHealth());
		assertTrue(poland.getUnits().size() > unitsBefore);
		assertTrue(poland.getMoney() < 1000);
	}

	@Test
	public void turnReportTellsTheNewsThenMovesAndIncomeAreBack() {
		startGame("New game", "1. ");
		Player germany = game.players[0], poland = game.players[1];
		takeMokraAndMoveOn(7, 5);
		Vector<Object> events = new Vector<>();
		events.add(new EngageAction(1, poland, germany, "Poland answers"));
		// The single pending EngageAction is expected to halt Poland's turn at a phase-3 message
		// with player 1 still on turn.
		game.setPendingEvents(events);
		MovableType tired = germany.getUnits().get(1);
		// Zero moves here checks that the new turn restores the unit's full moves.
		tired.setRemainingMoves(0);
		int money = germany.getMoney();

		endTurn();
		// The scripted war declaration stops the AI thread until its message is closed.
		waitFor(3, 1);
		assertTrue(shown().contains("Poland answers"));
		device.tap("Close");
		waitFor(3, 0);

		String report = shown();
		assertTrue(report, report.startsWith("Germany, turn 2"));
		assertTrue(report, report.contains("Poland has declared war on Germany!"));
		assertTrue(report, report.contains("Mokra has been taken by the Polish"));
		assertFalse(germany.hasNews());
		device.tap("Close");
		assertEquals(1, game.getPhase());
		assertEquals(tired.getMaxMoves(), tired.getRemainingMoves());
		int income = 0;
		// The expected income is the sum of the upkeep of every German town at report time, added
		// to the money held before the turn ended.
		for (Territory town : germany.getTerritories()) income += town.getUpkeep();
		assertEquals(money + income, germany.getMoney());
	}

	@Test
	public void victoryStoresProgressAndCloseStartsTheNextScenario() {
		startGame("New game", "2. ");
		int difficulty = game.getDifficulty();
		wipeOut(game.players[1], game.players[0]);

		endTurn();
		waitFor(3, 0);
		assertEquals(GameEngine.getString(R.string.warops_cam01_sc02_win_germany), shown());
		// Winning scenario 2 stores 2 under the campaign-1 key, which unlocks scenario 3 in the
		// list.
		assertEquals(2, device.activity().getPreferences(0).getInt("highest_scenario_won_campaign_1", 0));
		device.tap("Close");
		waitFor(12, 0);
		assertEquals(3, game.getScenarioNumber());
		assertEquals(difficulty, game.getDifficulty());

		// The next start of the app opens scenario 3 in the list, but not 4.
		device.input("restart");
		device.frames(5);
		if (!device.labels().containsKey("New game")) device.tap(640, 400);
		device.tap("New game");
		device.tap("4. ");
		assertFalse(device.labels().containsKey("Start game"));
		device.tap("3. ");
		assertTrue(device.labels().containsKey("Start game"));
	}

	@Test
	public void victoryInTheSeventhEndsTheCampaignInTheMainMenu() {
		toMenu();
		// Recording scenario 6 as won makes "7. " startable from the list.
		game.recordScenarioWon(1, 6);
		device.tap("New game");
		device.tap("7. ");
		device.tap("Start game");
		waitFor(12, 0);
		device.tap("Close");
		wipeOut(game.players[1], game.players[0]);

		endTurn();
		waitFor(3, 0);
		assertEquals(GameEngine.getString(R.string.warops_cam01_sc07_win_germany), shown());
		device.tap("Close");
		// After the win text closes, a second phase-3 message follows. Closing it leads to phase
		// 0, the main menu.
		assertEquals(3, game.getPhase());
		assertTrue(shown(), shown().startsWith("Congratulations!"));
		device.tap("Close");
		assertEquals(0, game.getPhase());
		assertTrue(device.labels().containsKey("New game"));
		assertEquals(7, game.getHighestScenarioWon(1));
	}

	@Test
	public void defeatShowsPolandsTextAndTheMainMenu() {
		startGame("New game", "1. ");
		wipeOut(game.players[0], game.players[1]);

		endTurn();
		waitFor(3, 0);
		assertEquals(GameEngine.getString(R.string.warops_cam01_sc01_win_poland), shown());
		device.tap("Close");
		assertEquals(0, game.getPhase());
		assertTrue(device.labels().containsKey("New game"));
		assertEquals(1, game.getHighestScenarioWon(1));
	}

	@Test
	public void hotSeatHandsTheTurnToTheOtherSideWithItsReport() {
		toMenu();
		device.tap("New two-player game");
		device.tap("1. ");
		device.tap("Start game");
		waitFor(12, 0);
		assertTrue(shown().contains(game.getScenario().getBriefing()));
		assertEquals(GameEngine.getString(R.string.warops_cam01_sc01_briefing_multiplayer), game.getScenario().getBriefing());
		device.tap("Close");
		// A two-player game gives neither side an AI, so ending the turn passes control straight
		// to the other side's report.
		assertNull(game.players[0].getAi());
		assertNull(game.players[1].getAi());

		endTurn();
		waitFor(3, 1);
		assertTrue(shown(), shown().startsWith("Poland, turn 1"));
		device.tap("Close");
		assertEquals(1, game.getPhase());
		MovableType polish = game.players[1].getUnits().get(0);
		// Non-zero moves show that Poland's units received a fresh turn.
		assertNotEquals(0, polish.getRemainingMoves());

		endTurn();
		waitFor(3, 0);
		assertEquals("Germany, turn 2  No news this turn.", shown());
	}
}
