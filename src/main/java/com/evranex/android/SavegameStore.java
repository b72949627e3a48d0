/*
 * Saves and restores one game in Android shared preferences, with every key prefixed by the slot
 * number. loadGame reads the engine settings and resolves the scenario. It then rebuilds the
 * players, map, towns and units in that order, restores the map view and trigger flags, and
 * refreshes the engine. saveGame writes the same keys through one editor, and nothing is written
 * until the single commit at the end. Both directions go through the engine and map singletons
 * captured in the constructor. They share the key layout, including 1-based town and unit indices
 * and per-player "name<i>" prefixes.
 */
package com.evranex.android;

import android.content.SharedPreferences;

import com.evranex.engine.GameController;
import com.evranex.engine.GameEngine;
import com.evranex.engine.map.GameMap;
import com.evranex.engine.player.FogOfWar;
import com.evranex.engine.player.Player;
import com.evranex.scenario.ScenarioBuilder;
import com.evranex.scenario2.Scenario;
import com.evranex.unit.MovableType;
import com.evranex.ui.GameView;

import java.util.Collection;
import java.util.Vector;

/**
 * Loads and saves savegames in the shared preferences.
 * 
 */
public final class SavegameStore {
	/**
	 * Engine singleton captured once at construction; every load step writes into it and every
	 * save step reads from it.
	 */
	GameEngine gameState;
	/**
	 * Map singleton captured with the engine; terrain, overlays, towns and units are placed on it
	 * during loading.
	 */
	GameMap gameMap;
	/**
	 * Supplies the scenario for a saved campaign and scenario number, and rebuilds terrain from
	 * the saved map rows.
	 */
	ScenarioBuilder scenarioBuilder;

	/**
	 * Constructor.
	 * 
	 * @param builder
	 *        scenarioBuilder used
	 */
	public SavegameStore(ScenarioBuilder builder) {
		this.gameState = GameEngine.getInstance();
		this.gameMap = GameMap.getMapInstance();
		this.scenarioBuilder = builder;
	}

	/*
	 * LOAD GAME
	 */

	/**
	 * Load game.
	 *
	 * @param saveSlot
	 *        the save slot
	 * @param view
	 *        the view
	 */
	public final void loadGame(final int saveSlot, final GameView view) {
		// The cast requires the platform to be an AndroidController; any other platform makes this
		// line throw ClassCastException.
		SharedPreferences settings = ((AndroidController) GameController.getInstance()
				.getPlatform())
				.getPreferences();

		// Clears the current selection before the players, units and map are replaced, so it does
		// not carry over into the loaded game.
		GameController.getInstance().clearSelection();

		// Key prefix for the slot; for example, slot 3 gives "slot3_", so the turn is read from
		// "slot3_savegame_year".
		String gameSlot = "slot" + saveSlot + "_";
		// Missing keys fall back to defaults: single player, turn 1, scenario 1, campaign 1 and
		// tutorial step 0.
		boolean multiPlayer = settings.getBoolean(gameSlot + "savegame_is_multiplayer", false);

		// Has to be set before loadMap, which chooses the fog-of-war layout from isMultiplayer.
		gameState.setMultiplayer(multiPlayer);
		gameState.setTurnNumber(settings.getInt(gameSlot + "savegame_year", 1));
		gameState.setScenarioNumber(settings.getInt(gameSlot + "savegame_scenario_number", 1));
		gameState.setCampaignNumber(settings.getInt(gameSlot + "savegame_campaign_number", 1));
		gameState.setTutorialStep(settings.getInt(gameSlot + "savegame_tutorial_step", 0));
		// The default difficulty is 2.
		gameState.setDifficulty(settings.getInt(gameSlot + "savegame_difficulty", 2));

		int scenarioNumber = gameState.getScenarioNumber();
		int campaignNumber = gameState.getCampaignNumber();
		// The scenario is rebuilt from its numbers rather than read from the save; it decides
		// which players are AI in loadPlayers and loadMap.
		Scenario scenario = scenarioBuilder.getScenario(campaignNumber, scenarioNumber);

		// Players come first because loadMap, loadTowns and loadMovables all index
		// gameState.players by the saved player count.
		loadPlayers(scenario, settings, gameSlot);
		loadMap(scenario, settings, gameSlot);
		loadTowns(settings, gameSlot);
		loadMovables(settings, gameSlot);

		// load mapview state
		float mapOffsetX = settings.getFloat(gameSlot + "mapoffset_x", 0);
		float mapOffsetY = settings.getFloat(gameSlot + "mapoffset_y", 0);
		// Both calls take the map height, so they must run after loadMap has rebuilt the map; a
		// slot without a zoom key passes 0.
		view.setZoom(settings.getFloat(gameSlot + "zoomfactor", 0), gameMap.getHeight());
		view.setPosition(mapOffsetX, mapOffsetY, gameMap.getHeight());

		// Must precede loadTriggers, which writes flags into the engine's scenario.
		gameState.setScenario(scenario);

		// Restores flag values set before this point; the victory conditions and events are
		// applied only afterwards.
		loadTriggers(settings, gameSlot);
		ScenarioBuilder.applyVictoryConditions(scenario.getVictoryConditions());
		ScenarioBuilder.parseEvents(scenario.getEvents());

		// finish
		gameState.refreshAllPlayers();
		// Multiplayer refreshes every player's state, while single player refreshes only the
		// current player, who is index 0.
		if (gameState.isMultiplayer()) {
			gameState.updateAllPlayers();
		} else {
			gameState.updateCurrentPlayer();
		}
		// Runs last, once all towns and units have been placed on the map.
		gameState.rebuildOwnershipGrid();

	}

	private void loadTriggers(final SharedPreferences settings, final String gameSlot) {
		// load scenario trigger flags
		Scenario scenario = gameState.getScenario();
		// Reads exactly the 64 flags saveTriggers writes; a missing key clears that flag to false.
		for (int i = 0; i < 64; i++) {
			scenario.setFlag(i, settings.getBoolean(gameSlot + "savegame_scenario_trigger" + i,
					false));
		}

	}

	private void loadPlayers(final Scenario scenario, final SharedPreferences settings,
			final String gameSlot) {
		// Expects a saved slot: without a players key the count is -1, and the array allocation
		// below throws NegativeArraySizeException.
		gameState.playerCount = settings.getInt(gameSlot + "players", -1);
		// Replaces the engine's player array, so players from any earlier game are dropped here.
		gameState.players = new Player[gameState.playerCount];

		// first pass: create players
		for (int i = 0; i < gameState.playerCount; i++) {
			// Per-player key part; for example, player 2 in slot 3 reads its name from
			// "slot3_name2name".
			String sp = "name" + i;
			gameState.players[i] = new Player(i);
			Player p = gameState.players[i];
			p.setNames(settings.getString(gameSlot + sp + "name", "error"), settings
					.getString(gameSlot + sp + "adjective", "error"));
			p.setColor(settings.getInt(gameSlot + sp + "color", 0x88888888));
			p.setMoney(settings.getInt(gameSlot + sp + "prestige", 0));
			// AI control comes from the scenario, not the save; human players get a null AI.
			if (scenario.isAiPlayer(i)) {
				ScenarioBuilder.setupAi(gameState.players[i]);
			} else {
				p.setAi(null);
			}
		}

		// second pass: wars and alliances
		for (int i = 0; i < gameState.playerCount; i++) {
			String sp = "name" + i;
			Player p = gameState.players[i];
			// Each character j gives the relation to player j: 'W' makes the two enemies, 'A'
			// makes them allies, and anything else leaves them untouched. The string must be at
			// least playerCount characters long, and saved strings have exactly that length.
			String sWars = settings
					.getString(gameSlot + sp + "wars_and_alliances",
							"NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN");
			for (int j = 0; j < gameState.playerCount; j++) {
				Player p2 = gameState.players[j];
				if (sWars.charAt(j) == 'W') {
					GameEngine.makeEnemies(p, p2);
				} else if (sWars.charAt(j) == 'A') {
					GameEngine.makeAllies(p, p2);
				}
			}
		}
	}

	private void loadMap(final Scenario scenario, final SharedPreferences settings,
			final String gameSlot) {
		String pref = "map_";
		int width = settings.getInt(gameSlot + pref + "mapwidth", -1);
		int height = settings.getInt(gameSlot + pref + "mapheight", -1);
		Vector<String> vsMapData = new Vector<String>();

		// The terrain text uses two rows per map row, as saveMap writes it; rows missing from the
		// slot are taken as empty strings.
		for (int i = 0; i < height * 2; i++) {
			String sRow = settings.getString(gameSlot + pref + i, "");
			vsMapData.add(sRow);
		}
		String[] sMapData = new String[vsMapData.size()];
		for (int i = 0; i < vsMapData.size(); i++) {
			sMapData[i] = vsMapData.get(i);
		}

		// Rebuilds the terrain grid from the collected rows, with null passed as the first
		// argument.
		scenarioBuilder.buildMap(null, sMapData);

		// synchronize roads:
		for (int y = 0; y < height; y++) {
			// Each overlay row holds one character per cell and needs at least width characters.
			// Only the marker character ('r' here) sets the flag, and any other character clears
			// it.
			String sRow = settings.getString(gameSlot + "road_" + y, "");
			for (int x = 0; x < width; x++) {
				char c = sRow.charAt(x);
				gameMap.setRoad(x, y, c == 'r');
			}
		}

		// synchronize rails:
		for (int y = 0; y < height; y++) {
			String sRow = settings.getString(gameSlot + "rails_" + y, "");
			for (int x = 0; x < width; x++) {
				char c = sRow.charAt(x);
				gameMap.setRail(x, y, c == '=');
			}
		}

		// synchronize rivers:
		for (int y = 0; y < height; y++) {
			String sRow = settings.getString(gameSlot + "river_" + y, "");
			for (int x = 0; x < width; x++) {
				char c = sRow.charAt(x);
				gameMap.setRiver(x, y, c == 'w');
			}
		}

		// synchronize trenches:
		for (int y = 0; y < height; y++) {
			String sRow = settings.getString(gameSlot + "trench_" + y, "");
			for (int x = 0; x < width; x++) {
				char c = sRow.charAt(x);
				gameMap.setTrench(x, y, c == 't');
			}

		}

		// Runs after terrain and all four overlays are set, so it sees the finished map.
		gameMap.buildGraph();

		if (gameState.isMultiplayer()) {
			// The current player is restored only in multiplayer; single player always resumes at
			// index 0.
			int currentPlayer = settings.getInt(gameSlot + "savegame_current_player", 0);
			gameState.setCurrentPlayerIndex(currentPlayer);

			for (int j = 0; j < gameState.playerCount; j++) {
				// AI players are skipped, just as saveMap skips them, because their fog is never
				// stored.
				if (scenario.isAiPlayer(j)) {
					continue;
				}
				String sp = "_player" + j;
				FogOfWar fogGrid = gameState.players[j].getFogOfWar();
				fogGrid.clear();
				for (int y = 0; y < height; y++) {
					String sRow = settings.getString(gameSlot + "discovered_" + sp + y, "");
					for (int x = 0; x < width; x++) {
						char cell = sRow.charAt(x);
						// Each cell is one digit character; for example, '2' minus '0' stores 2 in
						// the fog grid.
						fogGrid.setCell(x, y, cell - '0');
					}
				}
			}
		} else {
			// In single player only player 0's fog is stored, under keys without a player part.
			gameState.setCurrentPlayerIndex(0);
			FogOfWar fogGrid = gameState.players[0].getFogOfWar();
			fogGrid.clear();
			for (int y = 0; y < height; y++) {
				String sRow = settings.getString(gameSlot + "discovered_" + y, "");
				for (int x = 0; x < width; x++) {
					char cell = sRow.charAt(x);
					fogGrid.setCell(x, y, cell - '0');
				}
			}
		}
	}

	private void loadTowns(final SharedPreferences settings, final String gameSlot) {
		// place towns
		for (int i = 0; i < gameState.playerCount; i++) {
			String sp = "name" + i;
			// Town indices run from 1 to the count, as in saveTowns; if the count key is missing
			// it reads -1 and no towns are loaded.
			int townCount = settings.getInt(gameSlot + sp + "towns", -1);

			for (int j = 1; j <= townCount; j++) {
				com.evranex.engine.map.Territory town;
				String townName = settings.getString(gameSlot + sp + "town_name" + j, "error");
				String townFlavor = settings.getString(gameSlot + sp + "town_flavor" + j, "error");

				int townX = settings.getInt(gameSlot + sp + "town_x" + j, -1);
				int townY = settings.getInt(gameSlot + sp + "town_y" + j, -1);
				int townSize = settings.getInt(gameSlot + sp + "town_size" + j, -1);
				int townGold = settings.getInt(gameSlot + sp + "town_gold" + j, 0);

				// The saved "size" becomes the territory's strength and the saved "gold" becomes
				// its morale, matching the getters saveTowns reads. Each town is registered both
				// on the map cell and with its owner.
				town = new com.evranex.engine.map.Territory(gameState.players[i], townName,
						townFlavor);
				town.setStrength(townSize);
				town.setPosition(townX, townY);
				town.setMorale(townGold);
				gameMap.setTerritory(town.getX(), town.getY(), town);
				gameState.players[i].addTerritory(town);
			}
		}

	}

	private void loadMovables(final SharedPreferences settings, final String gameSlot) {
		// place movables
		for (int i = 0; i < gameState.playerCount; i++) {
			String sp = "name" + i;
			Player pl = gameState.players[i];
			// The unit count uses the same 1-based indexing as saveMovables; a missing count of -1
			// loads no units.
			int movables = settings.getInt(gameSlot + sp + "movables", -1);
			int movableType;
			int movableX, movableY, movableHealth, movableRemainingMoves;
			boolean queued, acted;
			int movableFlags;
			int movablesSuccessfulOffenses, movablesUnitsKilled;
			String movableCallsign;

			for (int j = 1; j <= movables; j++) {
				// Type holds the value saveMovables wrote from getTypeNumber.
				movableType = settings.getInt(gameSlot + sp + "movable_type" + j, -1);
				movableX = settings.getInt(gameSlot + sp + "movable_x" + j, -1);
				movableY = settings.getInt(gameSlot + sp + "movable_y" + j, -1);
				movableHealth = settings.getInt(gameSlot + sp + "movable_health" + j, -1);
				movableRemainingMoves = settings.getInt(gameSlot + sp + "movable_remaining_moves"
						+ j, 0);
				movablesSuccessfulOffenses = settings.getInt(gameSlot + sp + "movable_battles_won"
						+ j, 0);
				movablesUnitsKilled = settings.getInt(gameSlot + sp + "movable_units_killed" + j, 0);
				// The "is_skirmished" key holds isQueued and "was_recently_skirmished" holds
				// hasActed, as saveMovables writes them.
				queued = settings.getBoolean(gameSlot + sp + "movable_is_skirmished" + j,
						false);
				acted = settings.getBoolean(gameSlot + sp
						+ "movable_was_recently_skirmished" + j, false);
				movableFlags = settings.getInt(gameSlot + sp + "movable_flags" + j, 0);
				movableCallsign = settings.getString(gameSlot + sp + "movable_callsign" + j, null);

				// Units with health 0 or less are skipped, and so are units whose health key is
				// missing, which reads as -1.
				if (movableHealth > 0) {
					MovableType mov;
					mov = MovableType.createType(movableType, pl);
					mov.setHealth(movableHealth);
					mov.setBattles(movablesSuccessfulOffenses);
					mov.setKills(movablesUnitsKilled);
					mov.setRemainingMoves(movableRemainingMoves);
					mov.setFlags(movableFlags);
					// Queued takes precedence: a queued unit is re-queued, an acted but unqueued
					// unit gets cancelQueued, and a unit with neither keeps its default.
					if (queued) {
						mov.queueAction();
					} else if (acted) {
						mov.cancelQueued();
					}
					mov.setNickname(movableCallsign);
					mov.setPosition(movableX, movableY);
					// Each unit is registered on the map and with its owning player.
					gameMap.addUnit(mov);
					pl.addUnit(mov);
				}
			}
		}

	}

	/*
	 * SAVE GAME
	 */

	/**
	 * Save game.
	 *
	 * @param saveSlot
	 *        the save slot
	 * @param view
	 *        the view
	 */
	public final void saveGame(final int saveSlot, final GameView view) {
		SharedPreferences.Editor editor;
		SharedPreferences prefs = ((AndroidController) GameController.getInstance().getPlatform())
				.getPreferences();
		String gameSlot = "slot" + saveSlot + "_";
		// All puts below are staged on this one editor and reach storage only at the commit at the
		// end.
		editor = prefs.edit();

		editor.putBoolean(gameSlot + "savegame_is_multiplayer", gameState.isMultiplayer());
		// The current player is always written, although loadGame reads it back only for
		// multiplayer games.
		editor.putInt(gameSlot + "savegame_current_player", gameState.getCurrentPlayerIndex());
		editor.putInt(gameSlot + "savegame_year", gameState.getTurnNumber());
		editor.putInt(gameSlot + "savegame_scenario_number", gameState.getScenarioNumber());
		editor.putInt(gameSlot + "savegame_campaign_number", gameState.getCampaignNumber());
		editor.putInt(gameSlot + "savegame_tutorial_step", gameState.getTutorialStep());
		editor.putInt(gameSlot + "savegame_difficulty", gameState.getDifficulty());

		// The sections write separate keys, so their order does not matter here, unlike in
		// loadGame.
		saveTriggers(editor, gameSlot);
		savePlayers(editor, gameSlot);
		// The scenario decides which players' fog is written.
		saveMap(gameState.getScenario(), editor, gameSlot);
		saveTowns(editor, gameSlot);
		saveMovables(editor, gameSlot);

		// save mapview state
		float mapOffsetX = view.getX();
		// The view offset and zoom are stored so that loadGame can restore them through setZoom
		// and setPosition.
		float mapOffsetY = view.getY();

		editor.putFloat(gameSlot + "mapoffset_x", mapOffsetX);
		editor.putFloat(gameSlot + "mapoffset_y", mapOffsetY);
		editor.putFloat(gameSlot + "zoomfactor", view.getZoom());

		editor.commit();
	}

	private void saveTriggers(final SharedPreferences.Editor editor, final String gameSlot) {
		// save scenario trigger flags
		Scenario scenario = gameState.getScenario();
		for (int i = 0; i < 64; i++) {
			editor.putBoolean(gameSlot + "savegame_scenario_trigger" + i, scenario.getFlag(i));
		}
	}

	private void savePlayers(final SharedPreferences.Editor editor, final String gameSlot) {
		// collect player info
		editor.putInt(gameSlot + "players", gameState.playerCount);
		for (int i = 0; i < gameState.playerCount; i++) {
			String sp = "name" + i;
			Player p = gameState.players[i];
			editor.putString(gameSlot + sp + "name", p.getName());
			editor.putString(gameSlot + sp + "adjective", p.getAdjective());
			editor.putInt(gameSlot + sp + "color", p.getColor());
			editor.putInt(gameSlot + sp + "prestige", p.getMoney());

			// Builds one character per player; for example, an enemy of player 1 who is allied
			// with player 2 gets 'W' at index 1 and 'A' at index 2. The enemy check runs first, so
			// 'W' wins if both relations hold.
			String sWars = "";
			for (int j = 0; j < gameState.playerCount; j++) {
				Player p2 = gameState.players[j];
				if (p.isEnemyOf(p2)) {
					sWars = sWars + 'W';
				} else if (p.isAlliedWith(p2)) {
					sWars = sWars + 'A';
				} else {
					sWars = sWars + 'N';
				}
			}
			editor.putString(gameSlot + sp + "wars_and_alliances", sWars);
		}
	}

	private void saveMap(final Scenario scenario, final SharedPreferences.Editor editor,
			final String gameSlot) {
		int width = gameMap.getWidth();
		int height = gameMap.getHeight();
		String pref = "map_";
		editor.putInt(gameSlot + pref + "mapwidth", width);
		editor.putInt(gameSlot + pref + "mapheight", height);

		int mapChar;
		// synchronize values:
		for (int i = 0; i < height * 2; i++) {
			StringBuffer sRow = new StringBuffer();
			int xBase = 0;
			int y = i / 2;
			if (i % 2 != 0) {
				sRow.append("  ");
				xBase = 1;
			}
			for (int x = 0; x < width; x += 2) {
				// One char per terrain code, as the map text writes it; any other code is written as a space.
				mapChar = gameMap.getLabelAt(x + xBase, y);
				sRow.append((char) mapChar + "   ");

			}
			editor.putString(gameSlot + pref + i, sRow.toString());
		}

		// synchronize roads:
		for (int y = 0; y < height; y++) {
			StringBuffer sRow = new StringBuffer();
			for (int x = 0; x < width; x++) {

				char c = ' ';
				// Each overlay row has exactly width characters, with a space wherever the feature
				// is absent; loadMap checks only for the marker character.
				if (gameMap.isRoad(x, y)) {
					c = 'r';
				}
				sRow.append(c);
			}
			editor.putString(gameSlot + "road_" + y, sRow.toString());
		}

		// synchronize rails:
		for (int y = 0; y < height; y++) {
			StringBuffer sRow = new StringBuffer();
			for (int x = 0; x < width; x++) {

				char c = ' ';
				if (gameMap.hasRail(x, y)) {
					c = '=';
				}
				sRow.append(c);
			}
			editor.putString(gameSlot + "rails_" + y, sRow.toString());
		}

		// synchronize river bitmaps:
		for (int y = 0; y < height; y++) {
			StringBuffer sRow = new StringBuffer();
			for (int x = 0; x < width; x++) {

				char c = ' ';
				if (gameMap.isRiver(x, y)) {
					c = 'w';
				}
				sRow.append(c);
			}
			editor.putString(gameSlot + "river_" + y, sRow.toString());
		}

		// synchronize trench bitmaps:
		for (int y = 0; y < height; y++) {
			StringBuffer sRow = new StringBuffer();
			for (int x = 0; x < width; x++) {

				char c = ' ';
				if (gameMap.hasTrench(x, y)) {
					c = 't';
				}
				sRow.append(c);
			}
			editor.putString(gameSlot + "trench_" + y, sRow.toString());
		}

		// The fog layout must match loadMap: per-player keys for non-AI players in multiplayer,
		// and player 0 only otherwise.
		if (gameState.isMultiplayer()) {
			// collect "fog of war" map data for every player not allowed by the scenario
			for (int j = 0; j < gameState.playerCount; j++) {
				if (scenario.isAiPlayer(j)) {
					continue;
				}

				String sp = "_player" + j;
				FogOfWar fogGrid = gameState.players[j].getFogOfWar();
				for (int y = 0; y < height; y++) {
					StringBuffer sRow = new StringBuffer();
					for (int x = 0; x < width; x++) {
						// Appending an int writes its decimal digits, and loadMap reads one
						// character per cell, so cell values are expected to be single digits.
						sRow.append(fogGrid.getCell(x, y));
					}
					editor.putString(gameSlot + "discovered_" + sp + y, sRow.toString());
				}
			}
		} else {
			// write fog data of the first player
			FogOfWar fogGrid = gameState.players[0].getFogOfWar();
			for (int y = 0; y < height; y++) {
				StringBuffer sRow = new StringBuffer();
				for (int x = 0; x < width; x++) {
					sRow.append(fogGrid.getCell(x, y));
				}
				editor.putString(gameSlot + "discovered_" + y, sRow.toString());
			}
		}
	}

	private void saveTowns(final SharedPreferences.Editor editor, final String gameSlot) {
		// collect town info
		String sp;
		for (int i = 0; i < gameState.playerCount; i++) {
			sp = "name" + i;
			Collection<com.evranex.engine.map.Territory> ts = gameState.players[i].getTerritories();
			// Each town is numbered from 1 by the collection's iteration order, with j incremented
			// before its first use, matching the load loop.
			editor.putInt(gameSlot + sp + "towns", ts.size());
			int j = 0;
			for (com.evranex.engine.map.Territory t : ts) {
				j++;
				editor.putString(gameSlot + sp + "town_name" + j, t.getName());
				editor.putString(gameSlot + sp + "town_flavor" + j, t.getTitle());
				editor.putInt(gameSlot + sp + "town_x" + j, t.getX());
				editor.putInt(gameSlot + sp + "town_y" + j, t.getY());
				editor.putInt(gameSlot + sp + "town_size" + j, t.getStrength());
				// Morale is stored under "town_gold" and strength under "town_size"; loadTowns
				// reverses this mapping.
				editor.putInt(gameSlot + sp + "town_gold" + j, t.getMorale());
			}
		}
	}

	private void saveMovables(final SharedPreferences.Editor editor, final String gameSlot) {
		// collect movable info
		String sp;
		for (int i = 0; i < gameState.playerCount; i++) {
			sp = "name" + i;
			Collection<MovableType> units = gameState.players[i].getUnits();
			// Every unit is written, including those at 0 health, which loadMovables later skips.
			editor.putInt(gameSlot + sp + "movables", units.size());
			int j = 0;
			for (MovableType m : units) {
				j++;
				// Type is written from getTypeNumber and read back by MovableType.createType.
				editor.putInt(gameSlot + sp + "movable_type" + j, m.getTypeNumber());
				editor.putInt(gameSlot + sp + "movable_x" + j, m.getCol());
				editor.putInt(gameSlot + sp + "movable_y" + j, m.getRow());
				editor.putInt(gameSlot + sp + "movable_health" + j, m.getHealth());
				editor.putInt(gameSlot + sp + "movable_remaining_moves" + j, m.getRemainingMoves());
				editor.putInt(gameSlot + sp + "movable_battles_won" + j, m.getBattles());
				editor.putInt(gameSlot + sp + "movable_units_killed" + j, m.getKills());
				editor.putInt(gameSlot + sp + "movable_flags" + j, m.getFlags());
				// hasActed goes under "was_recently_skirmished" and isQueued under
				// "is_skirmished"; loadMovables reads them back under those names.
				editor.putBoolean(gameSlot + sp + "movable_was_recently_skirmished" + j, m
						.hasActed());
				editor.putBoolean(gameSlot + sp + "movable_is_skirmished" + j, m.isQueued());
				// A null nickname removes the key, so loading falls back to null.
				if (m.getNickname() != null) {
					editor.putString(gameSlot + sp + "movable_callsign" + j, m.getNickname());
				} else {
					editor.remove(gameSlot + sp + "movable_callsign" + j);
				}
			}
		}
	}
}
