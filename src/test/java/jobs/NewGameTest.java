/*
 * Drives the game through the Device harness as a player would, with taps on labels, hexes and
 * toolbar buttons, then checks the result on the GameEngine and GameMap singletons and on the
 * screen's labels. Most tests reach a scenario through newGame, which goes through the menu and
 * waits for the briefing, before tapping anything else. waitForPhase is the one way the tests
 * wait: it steps frames until the engine reports a phase, so every step that starts a build or
 * ends a turn must be followed by it. The helpers attack, move and endTurn chain several taps, and
 * each tap assumes the screen the previous one opened.
 */
package jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evranex.b.conditions.NoArmiesOrGarrisonCondition;
import com.evranex.b.conditions.NoOtherArmiesCondition;
import com.evranex.engine.GameController;
import com.evranex.engine.GameEngine;
import com.evranex.engine.map.GameMap;
import com.evranex.engine.map.Territory;
import com.evranex.engine.player.FogOfWar;
import com.evranex.engine.player.Player;
import com.evranex.game.path.PathNode;
import com.evranex.pathing.OwnedOrEmptyRule;
import com.evranex.scenario.ScenarioBuilder;
import com.evranex.unit.MovableType;
import com.ww2strategy.wg1939.R;

import device.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** New game: scenario list, scenario page, the scenario as built, the map, select, move, take a town, tutorial. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
public class NewGameTest {
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own Device.
	 */
	private final Device device = new Device();

	private static GameEngine engine() {
		return GameEngine.getInstance();
	}

	private static GameMap map() {
		return GameMap.getMapInstance();
	}

	/**
	 * A hex without a unit gives null, which several tests assert on.
	 */
	private static MovableType unit(int col, int row) {
		return (MovableType) map().getUnitAt(col, row);
	}

	/** The app started and its main menu shown. */
	private void mainMenu() {
		device.start();
		// The tap at 640, 400 is made only while the "New game" label is missing, so an app
		// already on the main menu gets no stray tap.
		if (!device.labels().containsKey("New game")) device.tap(640, 400);
	}

	/** As the player starts one: main menu, New game (or the two-player one), scenario, difficulty, Start game, briefing closed. */
	private void newGame(String newGame, int scenario, String difficulty) {
		mainMenu();
		device.tap(newGame);
		// Scenario labels read like "1. Mokra", so the number and ". " pick one scenario.
		device.tap(scenario + ". ");
		device.tap(difficulty);
		device.tap("Start game");
		// Phase 12 is the briefing, shown over the map; Close on it returns to phase 1.
		waitForPhase(12);
		device.tap("Close");
	}

	private void waitForPhase(int phase) {
		// Steps one frame at a time, for at most 1500 frames, stopping as soon as the phase
		// matches; the two extra frames let the screen catch up, and on a timeout the failure
		// message is the device status.
		for (int i = 0; i < 1500 && engine().getPhase() != phase; i++) device.frames(1);
		device.frames(2);
		assertEquals(device.status(), phase, engine().getPhase());
	}

	/** Taps a unit, then its target, and fights the battle through the preview. */
	private void attack(int col, int row, int targetCol, int targetRow) {
		// Each tap relies on the screen opened by the one before: selection, then the battle
		// preview, then the result that Okay closes.
		device.tapHex(col, row);
		device.tapHex(targetCol, targetRow);
		device.tap("Attack");
		device.tap("Okay");
	}

	private void move(int col, int row, int toCol, int toRow) {
		// The first tap selects the unit and the second moves it; tapping the same hex twice
		// deselects instead.
		device.tapHex(col, row);
		device.tapHex(toCol, toRow);
	}

	/** Toolbar end turn, confirmed; waits for the next human player's turn message. */
	private void endTurn() {
		// Toolbar button 5 asks for confirmation; phase 3 is the turn message the next human
		// player gets.
		device.tapToolbar(5);
		device.tap("End turn");
		waitForPhase(3);
	}

	private static List<String> lines(int... ids) {
		List<String> lines = new ArrayList<>();
		// Resolves the string ids in the order given, so the list can be compared with getMessages
		// line by line.
		for (int id : ids) lines.add(GameEngine.getString(id));
		return lines;
	}

	@Test
	public void scenarioListShowsCampaignOneAndDisablesScenariosPastTheStoredProgress() {
		device.start();
		// With 3 stored as the highest scenario won, scenarios 1 to 4 stay open and 5 to 7 are
		// disabled; the restart makes the menu read the stored value.
		device.activity().getPreferences(0).edit().putInt("highest_scenario_won_campaign_1", 3).commit();
		device.input("restart");
		mainMenu();
		device.tap("New game");
		Map<String, float[]> list = device.labels();
		assertEquals(Arrays.asList("1. Mokra", "2. Road to Lodz", "3. Wizna", "4. Bzura", "5. Kobryn", "6. Tomaszow Lubelski",
				"7. Warsaw", "Back"), new ArrayList<>(list.keySet()));
		// The third float of a label is its state: 2 disabled, 1 selected, 0 plain.
		List<float[]> marks = new ArrayList<>(list.values()); // [2]: 2 disabled
		// For i = 3 (scenario 4) the mark is 0; for i = 4 (scenario 5) it is 2.
		for (int i = 0; i < 7; i++) assertEquals("scenario " + (i + 1), i > 3 ? 2 : 0, marks.get(i)[2], 0);
		device.tap("5. ");
		// Tapping the disabled scenario 5 leaves the same list on screen.
		assertEquals(list.keySet(), device.labels().keySet());
		device.tap("Back");
		assertTrue(device.labels().containsKey("New game"));
	}

	@Test
	public void scenarioPageStartsWithTheLoadingScreenThenTheBriefingThenTheMap() {
		mainMenu();
		device.tap("New game");
		device.tap("1. ");
		Map<String, float[]> page = device.labels();
		assertTrue(page.keySet().toString(), page.containsKey(GameEngine.getString(R.string.warops_cam01_sc01_short_description)));
		// Normal is preselected; choosing Hard moves the mark to it.
		assertEquals(1, page.get("Normal")[2], 0);
		device.tap("Hard");
		assertEquals(1, device.labels().get("Hard")[2], 0);
		assertEquals(0, device.labels().get("Normal")[2], 0);
		synchronized (engine().lock) { // the build waits for the lock: the frames meanwhile show the loading screen
			device.tap("Start game");
			// Phase 13 lasts only while the build is held up by the lock; once the block ends,
			// waitForPhase lets the build finish.
			assertEquals(13, engine().getPhase());
			assertTrue(device.status(), device.labels().containsKey(GameEngine.getString(R.string.loading_scenario)));
		}
		waitForPhase(12);
		assertEquals("BattleReportScreen", device.overlay().getClass().getSimpleName());
		assertTrue(device.labels().containsKey(GameEngine.getString(R.string.warops_cam01_sc01_briefing)));
		device.tap("Close");
		assertEquals(1, engine().getPhase());
		assertNull(device.overlay());
		assertEquals(3, engine().getDifficulty());
	}

	@Test
	public void scenarioOneIsBuiltFromItsRowsWithTheUnitsOfTheChosenDifficulty() {
		// Easy is chosen so that the Easy-only unit at (6,5) is on the map.
		newGame("New game", 1, "Easy");
		GameEngine e = engine();
		Player germany = e.players[0], poland = e.players[1];
		assertEquals(Arrays.asList("Germany", "Poland"), Arrays.asList(germany.getName(), poland.getName()));
		assertFalse(germany.isAi());
		assertTrue(poland.isAi());
		assertTrue(germany.isEnemyOf(poland) && poland.isEnemyOf(germany));
		// the rows: 44 lines of 68 characters; '%' (0,0) is terrain 5, '.' (4,0) terrain 1; ".r" road, ".w" river, ".r=" road and rail
		assertEquals(34, map().getWidth());
		assertEquals(22, map().getHeight());
		assertEquals(5, map().getTerrain(0, 0));
		assertEquals(1, map().getTerrain(4, 0));
		assertTrue(map().isRoad(6, 0) && !map().isRiver(6, 0));
		assertTrue(map().isRiver(30, 0) && !map().isRoad(30, 0));
		assertTrue(map().isRoad(23, 0) && map().hasRail(23, 0));
		// towns "#PL" / "$PL": names in order, owner digit, level; '#' lays a road
		Territory vp1 = e.findCityByName("Victory point 1"), deploy = e.findCityByName("Deployment point"), klobuck = e.findCityByName("Klobuck");
		// x, y and strength of each town in turn; Victory point 1 has level 0, which the capture
		// test's icon relies on.
		assertEquals(Arrays.asList(12, 7, 0, 7, 11, 2, 24, 19, 5), Arrays.asList(vp1.getX(), vp1.getY(), vp1.getStrength(),
				deploy.getX(), deploy.getY(), deploy.getStrength(), klobuck.getX(), klobuck.getY(), klobuck.getStrength()));
		assertSame(poland, vp1.getOwner());
		assertSame(germany, deploy.getOwner());
		assertEquals("Polish", vp1.getTitle());
		// Victory point 1 is a '#' town, so it has a road; Klobuck has none.
		assertTrue(map().isRoad(12, 7) && !map().isRoad(24, 19));
		assertTrue(germany.getTerritories().contains(deploy) && poland.getTerritories().contains(klobuck));
		// units: "H1y" (6,5) only on Easy, "C2h" (26,8) only on Hard, "A1v" veteran, ".=!2" armoured train with the nickname
		assertEquals("Heavy infantry", unit(6, 5).getDisplayName());
		assertSame(germany, unit(6, 5).getSide());
		// The Hard-only armoured car is absent on Easy.
		assertNull(unit(26, 8));
		assertTrue(unit(7, 6).isVeteran());
		assertEquals("Veteran artillery", unit(7, 6).getDisplayName());
		assertEquals("Smialy", unit(23, 1).getNickname());
		assertSame(poland, unit(23, 1).getSide());
		// fog of war: the player sees around its units, the AI sees all
		FogOfWar fog = germany.getFogOfWar();
		assertTrue(fog.isVisible(7, 6) && fog.isVisible(9, 6));
		// The armoured train at (23,1) is outside the German units' sight and stays undiscovered.
		assertEquals(0, fog.getCell(23, 1));
		assertTrue(poland.getFogOfWar().isVisible(7, 6));
		// victory conditions: Germany "ownAllTowns", Poland "noEnemyUnitsOrTownsLeft", none met at the start
		assertTrue(germany.getVictoryCondition().getConditions().iterator().next() instanceof NoOtherArmiesCondition);
		assertTrue(poland.getVictoryCondition().getConditions().iterator().next() instanceof NoArmiesOrGarrisonCondition);
		assertEquals(GameEngine.getString(R.string.warops_cam01_sc01_win_germany), germany.getVictoryCondition().getFirstDescription());
		assertEquals(GameEngine.getString(R.string.warops_cam01_sc01_win_poland), poland.getVictoryCondition().getFirstDescription());
		assertFalse(germany.getVictoryCondition().allSatisfied() || poland.getVictoryCondition().allSatisfied());

		// Starts a second game from the same test to compare the Hard set of units with the Easy
		// one.
		device.tapToolbar(4);
		device.tap("New game");
		device.tap("1. ");
		device.tap("Hard");
		device.tap("Start game");
		waitForPhase(12);
		assertNull(unit(6, 5));
		assertNull(unit(5, 11)); // "I1N": Easy and Normal only
		assertEquals("Wz.34 armoured car", unit(26, 8).getDisplayName());
	}

	@Test
	public void landAcrossTheWaterFromARegionIsARegionOfItsOwn() {
		mainMenu();
		GameMap map = map();
		// A fresh size gives every cell terrain 0, water.
		map.setSize(10, 10); // all water
		// a strip down column 1 that bends to (3,5); (4,4) lies above the water at (4,5) and touches no land of the strip
		for (int[] land : new int[][] { { 1, 1 }, { 1, 2 }, { 1, 3 }, { 1, 4 }, { 2, 5 }, { 3, 5 }, { 4, 4 } }) {
			map.setTerrain(land[0], land[1], 1);
		}
		// Land cells joined through land neighbours share a number, counted from 1; water keeps 0,
		// so the strip is 1 and the separate cell at (4,4) is 2.
		ScenarioBuilder.labelRegions(map);
		assertEquals(1, map.getRegion(3, 5));
		assertEquals(2, map.getRegion(4, 4));
		assertEquals(0, map.getRegion(4, 5));
	}

	@Test
	public void allSevenScenariosStart() {
		mainMenu();
		GameEngine e = engine();
		for (int s = 1; s <= 7; s++) {
			// Calls the engine directly instead of tapping through the menu for each of the seven
			// scenarios.
			e.startNewGame(1, s, false, 3); // as MainMenuScreen's Start game does
			waitForPhase(12);
			String[] rows = e.getScenario().getMapRows();
			// Each map row holds two characters per cell and there are two text lines per map row,
			// so 44 lines of 68 characters give a 22 by 34 map.
			assertEquals("scenario " + s, rows.length / 2, map().getHeight());
			assertEquals("scenario " + s, rows[0].length() / 2, map().getWidth());
			assertEquals(s, e.getScenarioNumber());
			assertEquals(1, e.getTurnNumber());
			assertTrue(e.players[0].isEnemyOf(e.players[1]) && e.players[1].isAi() && !e.players[0].isAi());
			assertFalse(e.players[0].getUnits().isEmpty() || e.players[1].getUnits().isEmpty());
			if (s == 3) assertEquals("Veteran bunker \"Cpt Raginis\"", unit(22, 8).getDisplayName());
			if (s == 4) assertTrue(unit(8, 23).isElite());
		}
	}

	@Test
	public void mapScrollsGlidesZoomsAndTellsWhatIsOnAHex() {
		newGame("New game", 1, "Normal");
		float y = device.renderer().getY(), x = device.renderer().getX();
		// Dragging 300 pixels down moves the view at least as far and leaves x unchanged; the
		// following frames keep it gliding the same way.
		device.drag(640, 300, 640, 600);
		float dragged = device.renderer().getY();
		assertTrue(dragged + " after " + y, dragged - y >= 300);
		assertEquals(x, device.renderer().getX(), 0);
		device.frames(10);
		assertTrue("glides on", device.renderer().getY() > dragged);
		device.pinch(700, 400, 200, 300);
		assertEquals(120, device.renderer().getZoom(), 0.5);
		// Holding a toolbar button repeats its zoom step over the held frames.
		device.hold(60, 199, 10); // toolbar button 2, zoom out
		float out = device.renderer().getZoom();
		assertTrue(out < 110);
		device.hold(60, 120, 10); // button 1, zoom in
		assertTrue(device.renderer().getZoom() > out + 10);

		device.tapHex(7, 6);
		assertEquals(Arrays.asList("Veteran artillery", "Soft attack 11, hard attack 6, defence 4, moves 2"), device.banner());
		// The second tap deselects the artillery, so the tap on the Polish infantry only shows its
		// banner.
		device.tapHex(7, 6);
		device.tapHex(10, 5);
		assertEquals("Polish infantry", device.banner().get(0));
		device.tapHex(12, 7);
		assertEquals(Arrays.asList("Poland territory (at war)"), device.banner());
		// (23,1) has fog cell 0 for Germany, so the banner says nothing of the unit there.
		device.tapHex(23, 1);
		assertEquals(Arrays.asList("Undiscovered"), device.banner());
	}

	@Test
	public void aTapSelectsAndMarksASecondDeselectsAndNextUnitGoesThroughTheUnitsWithMoves() {
		newGame("New game", 1, "Normal");
		GameController controller = GameController.getInstance();
		MovableType artillery = unit(10, 10);
		device.tapHex(10, 10);
		assertSame(artillery, controller.getSelectedUnit());
		// Highlight 0 marks hexes out of reach, 1 a hex the unit can move to, and 2 or more a
		// target in range.
		assertEquals(0, engine().getHighlightMap().getHighlight(9, 9));
		assertEquals(0, engine().getHighlightMap().getHighlight(11, 9));
		assertTrue(engine().getHighlightMap().getHighlight(11, 7) >= 2); // the Polish infantry in range
		assertEquals(1, engine().getHighlightMap().getHighlight(14, 14));
		device.tapHex(10, 10);
		assertNull(controller.getSelectedUnit());
		// Deselecting drops the highlight map entirely.
		assertNull(engine().getHighlightMap());

		attack(10, 10, 11, 7); // the artillery has no moves left now
		List<MovableType> withMoves = new ArrayList<>(), visited = new ArrayList<>();
		for (MovableType u : engine().players[0].getUnits()) if (u.getRemainingMoves() > 0) withMoves.add(u);
		assertEquals(engine().players[0].getUnits().size() - 1, withMoves.size());
		// "Next unit" on toolbar button 3 visits the units with moves left in the order of the
		// side's unit list, then wraps around to the first.
		for (int i = 0; i < withMoves.size(); i++) {
			device.tapToolbar(3);
			visited.add(controller.getSelectedUnit());
		}
		assertEquals(withMoves, visited);
		device.tapToolbar(3);
		assertSame(withMoves.get(0), controller.getSelectedUnit());
	}

	@Test
	public void aMoveTakesThePathCostStopsInTheEnemyZoneOfControlAndUpdatesTheFog() {
		newGame("New game", 1, "Normal");
		FogOfWar fog = engine().players[0].getFogOfWar();
		MovableType panzer = unit(10, 9);
		assertEquals(0, fog.getCell(13, 6));
		move(10, 9, 11, 8); // clear terrain costs 2; (11,8) is next to the Polish infantry at (11,7)
		assertSame(panzer, unit(11, 8));
		assertNull(unit(10, 9));
		// The panzer had 5 moves; clear terrain cost 2, leaving 3.
		assertEquals(3, panzer.getRemainingMoves());
		assertTrue(fog.isVisible(13, 6));
		// Ending next to an enemy unit stops further movement this turn, so the later move to
		// (12,9) is refused.
		assertFalse(panzer.canStillMove());
		device.tapHex(11, 8);
		assertEquals(1, engine().getHighlightMap().getHighlight(11, 9));
		move(11, 8, 12, 9);
		assertSame(panzer, unit(11, 8));

		MovableType other = unit(8, 10);
		List<?> path = OwnedOrEmptyRule.getInstance().findPath(engine(), 8, 10, 5, 8, other.getSide(), other).getNodes();
		int cost = 0;
		// The first path node is the start hex, which costs nothing, so only the hexes entered are
		// summed.
		for (Object node : path.subList(1, path.size())) cost += MovableType.calcMoveCost(((PathNode) node).getCol(), ((PathNode) node).getRow());
		assertTrue(path.size() > 2);
		move(8, 10, 5, 8);
		assertSame(other, unit(5, 8));
		assertEquals(other.getMaxMoves() - cost, other.getRemainingMoves());
	}

	@Test
	public void takingATownChangesItsOwnerShowsTheEventAndTellsThePlayerWhoLostIt() {
		// Both sides are human here, so each endTurn waits for the other side's turn message.
		newGame("New two-player game", 1, "Normal");
		GameEngine e = engine();
		Player germany = e.players[0], poland = e.players[1];
		attack(10, 10, 11, 7);
		move(10, 9, 10, 8);
		attack(10, 8, 11, 7);
		move(6, 6, 8, 5); // the armoured car leaves what only it could see
		endTurn();
		device.tap("Close");
		endTurn(); // Poland passes
		device.tap("Close");
		int[] seenBefore = null; // a hex seen on turn 1, out of sight now
		for (int c = 0; c < map().getWidth(); c++) {
			for (int r = 0; r < map().getHeight(); r++) {
				// Keeps the last fogged hex found; the test needs at least one, which the armoured
				// car's move on turn 1 provides.
				if (germany.getFogOfWar().isFogAt(c, r)) seenBefore = new int[] { c, r };
			}
		}
		device.tapHex(seenBefore[0], seenBefore[1]);
		assertEquals(Arrays.asList("Fog of war"), device.banner());
		MovableType panzer = unit(10, 8);
		attack(10, 8, 11, 7); // destroyed; the panzer keeps 3 moves
		Territory vp1 = e.findCityByName("Victory point 1");
		move(10, 8, 12, 7);
		assertSame(panzer, unit(12, 7));
		assertSame(germany, vp1.getOwner());
		assertTrue(germany.getTerritories().contains(vp1));
		assertFalse(poland.getTerritories().contains(vp1));
		// Entering the town uses up the panzer's remaining moves.
		assertEquals(0, panzer.getRemainingMoves());
		assertEquals(3, e.getPhase());
		assertEquals("ConfirmDialog", device.overlay().getClass().getSimpleName());
		assertEquals(89, e.getEventIconId()); // the victory point icon (level 0)
		String taken = GameEngine.getFormattedString(R.string.event_victory_point_taken, "Victory point 1", "German", "Panzer II");
		assertTrue(device.labels().containsKey(taken));
		device.tap("Close");
		endTurn();
		// Poland's turn message starts with the news that it lost the town.
		assertTrue(device.status(), device.labels().keySet().iterator().next().contains(taken));
	}

	@Test
	public void tutorialAdvancesOnSelectingNearingFightingDestroyingAndTakingVictoryPointOne() {
		newGame("New game", 1, "Normal");
		GameEngine e = engine();
		// The tutorial starts at step 1, and each step replaces all three message lines.
		assertEquals(1, e.getTutorialStep());
		assertEquals(lines(R.string.tutorialStep1a, R.string.tutorialStep1b, R.string.tutorialStep1c), Arrays.asList(e.getMessages()));
		device.tapHex(10, 9); // a Panzer II selected
		assertEquals(2, e.getTutorialStep());
		assertEquals(lines(R.string.tutorialStep2a, R.string.tutorialStep2b, R.string.tutorialStep2c), Arrays.asList(e.getMessages()));
		device.tapHex(10, 8); // and moved next to the Polish infantry at (11,7)
		assertEquals(3, e.getTutorialStep());
		assertEquals(lines(R.string.tutorialStep3a, R.string.tutorialStep3b, R.string.tutorialStep3c), Arrays.asList(e.getMessages()));
		device.tapHex(10, 10);
		device.tapHex(11, 7);
		device.tap("Attack"); // the artillery fires
		assertEquals(4, e.getTutorialStep());
		assertEquals(lines(R.string.tutorialStep4a, R.string.tutorialStep4b, R.string.tutorialStep4c), Arrays.asList(e.getMessages()));
		device.tap("Okay");
		attack(10, 8, 11, 7);
		move(8, 6, 9, 5);
		attack(9, 5, 10, 5);
		attack(7, 6, 10, 5);
		endTurn(); // Poland (AI) moves the wounded infantry into Victory point 1
		device.tap("Close");
		// The AI's turn leaves the step unchanged; step 5 waits for the unit in the town to be
		// destroyed.
		assertEquals(4, e.getTutorialStep());
		move(10, 8, 11, 7);
		attack(11, 7, 12, 7);
		assertNull(unit(12, 7));
		assertEquals(5, e.getTutorialStep());
		assertEquals(lines(R.string.tutorialStep5a, R.string.tutorialStep5b, R.string.tutorialStep5c), Arrays.asList(e.getMessages()));
		move(11, 7, 12, 7);
		assertSame(e.players[0], e.findCityByName("Victory point 1").getOwner());
		device.tap("Close");
		// Taking Victory point 1 ends the tutorial: step 0 and three empty lines.
		assertEquals(0, e.getTutorialStep());
		assertArrayEquals(new String[] { "", "", "" }, e.getMessages());
		assertNotNull(unit(12, 7));
	}
}
