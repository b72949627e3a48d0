/*
 * A single shared engine holds the state of a hex-map strategy game: the players, the board, turn
 * and phase counters, the current selection, the recent messages and the last event. endTurn moves
 * play to the next player. An AI player gets order processing, a wait on the phase field, its AI
 * run and a fog rebuild, while any other player gets a fog refresh and a message from
 * showTurnStart. Fog-of-war and ownership-grid updates all synchronize on the shared lock object,
 * so rebuildOwnershipGrid reads each player's fog in one consistent pass. Query helpers find
 * enemies, allies, units and cities by hex step distance, and they judge movement, healing and
 * attacks with the path-finder rules, which receive this engine as their MovementCost. Recruitment
 * picks the unit type whose share is furthest below its weight and places it through spawnUnit,
 * and new or saved games start on a background thread after phase is set to 13.
 */
package com.evranex.engine;

import android.util.Log;

import com.evranex.game.MovementCost;
import com.evranex.game.map.Terrain;
import com.evranex.game.path.Path;
import com.evranex.game.path.PathNode;
import com.evranex.game.unit.Movable;
import com.evranex.ai.PlayerAI;
import com.evranex.combat.BattleResolver;
import com.evranex.combat.BattleResult;
import com.evranex.command.Action;
import com.evranex.command.EndTurnAction;
import com.evranex.command.ProcessOrdersAction;
import com.evranex.command.ProvinceConquestAction;
import com.evranex.engine.map.GameMap;
import com.evranex.engine.map.Territory;
import com.evranex.engine.map.TileNeighbors;
import com.evranex.engine.map.visibility.VisibilityMap;
import com.evranex.pathing.AlliedOrEmptyRule;
import com.evranex.pathing.EnemyTileRule;
import com.evranex.pathing.OwnedOrEmptyRule;
import com.evranex.pathing.PathFinder;
import com.evranex.engine.player.FogOfWar;
import com.evranex.engine.player.Player;
import com.evranex.scenario.ScenarioBuilder;
import com.evranex.scenario.WarOpsScenarioBuilder;
import com.evranex.scenario2.Scenario;
import com.evranex.unit.MovableType;
import com.evranex.ui.GameView;
import com.ww2strategy.wg1939.R;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Extends MovementCost so the engine itself can be passed to PathFinder and Path.totalCost as the
 * cost source; moveCost below sends each query to the moving unit, or to the generic table when
 * there is none.
 */
public final class GameEngine extends MovementCost {
	/**
	 * Save slot numbers that saveGame passes to ScenarioBuilder.saveState, chosen by
	 * isMultiplayer.
	 */
	static int SINGLE_PLAYER_SAVE = 0;
	static int MULTIPLAYER_SAVE = 1;
	/**
	 * startGameSession writes the clock here only when the field holds -1, so a value set once is
	 * kept for later sessions.
	 */
	public static volatile long startTime;
	/**
	 * Created lazily by getInstance; the constructor is private, so that method is the only way to
	 * get an engine.
	 */
	private static GameEngine instance = null;
	/**
	 * These static defaults are copied into the matching instance options by the constructor, so
	 * changing a default affects only engines built afterwards.
	 */
	public static boolean defaultConfirmBattles = true;
	public static boolean defaultConfirmEndTurn = true;
	public static boolean defaultAllowScreenDimming = false;
	public static boolean defaultShowUnitColors = false;
	public static boolean defaultCenterOnSelect = false;
	public static boolean defaultCenterAfterMove = false;
	public static boolean defaultStrictSupplyRoutes = true;
    /**
     * Stored and returned as given; no range is checked here.
     */
    private volatile int difficulty;
    public volatile int playerCount;
    public volatile Player[] players;
    private SecureRandom random;
    private volatile int tutorialStep;
    /**
     * Rolling buffer of three messages: pushMessage drops index 0 and appends at index 2, so index
     * 2 is always the newest.
     */
    private volatile String[] recentMessages;
    public volatile String status;
    /**
     * Monitor for all fog-of-war and ownership-grid updates in this class; code that reads the fog
     * on another thread can synchronize on it too.
     */
    public Object lock;
    public boolean autoSave;
    private volatile boolean isMultiplayer;
    /**
     * Last selected hex and target hex; -1 in either coordinate means nothing is selected.
     */
    private volatile int lastSelectedX;
    private volatile int lastSelectedY;
    private volatile int targetX;
    private volatile int targetY;
    private volatile Collection highlights;
    private volatile Territory selectedTarget;
    public volatile boolean inputLocked;
    /**
     * Campaign progress: the default array holds starting values, and the other is raised only by
     * recordScenarioWon.
     */
    public int[] defaultHighestScenarioWon;
    public int[] highestScenarioWon;
    /**
     * Package-visible so the start and load tasks can install the map; most queries here
     * dereference it without a null check.
     */
    volatile GameMap board;
    /**
     * Turn phase code. 3 is written at the end of showTurnStart and by setPhaseIdle, 13 before a
     * game is started or loaded, and endTurn waits for 1, 4 or 5 from another thread.
     */
    private volatile int phase;
    volatile BattleResult aiContext;
    private volatile VisibilityMap highlightMap;
    private volatile int turnNumber;
    public volatile int scenarioNumber;
    public volatile int campaignNumber;
    private volatile Scenario scenario;
    /**
     * Index into players; endTurn keeps it in 0 .. playerCount-1 by wrapping to 0.
     */
    volatile int currentPlayerIndex;
    /**
     * Text and follow-up Action of the latest event, set together through setLastEvent so the two
     * stay matched.
     */
    volatile String lastEventText;
    volatile Action lastEventSource;
    volatile int eventIconId;
    public boolean confirmBattles;
    public boolean confirmEndTurn;
    public boolean allowScreenDimming;
    public boolean showUnitColors;
    public int winAlwaysLimit;
    public boolean centerOnSelect;
    public boolean centerAfterMove;
    public boolean strictSupplyPaths;
    /**
     * waitForPause raises pauseRequested and then polls threadRunning, which the game thread is
     * expected to clear once it stops.
     */
    public volatile boolean pauseRequested;
    public volatile boolean threadRunning;
    /**
     * World-space camera target filled in by setCenter; hasCenter tells whether centerX and
     * centerY currently hold a valid point.
     */
    public volatile float centerX;
    public volatile float centerY;
    public volatile boolean hasCenter;
    public volatile boolean redrawRequested;
    /**
     * Starts as an empty Vector and can be replaced wholesale through setPendingEvents.
     */
    private Collection pendingEvents;
    /**
     * Built lazily by getScenarioBuilder and replaced every time createScenarioBuilder runs.
     */
    ScenarioBuilder scenarioBuilder = null;

    private GameEngine() {
        super();
        this.random = new SecureRandom();
        this.tutorialStep = 0;
        this.recentMessages = new String[] { "", "", "" };
        this.status = "";
        // new Integer creates a distinct object, so this monitor is not shared with code that
        // synchronizes on the cached boxed value 1.
        this.lock = new Integer(1);
        this.autoSave = true;
        this.isMultiplayer = false;
        this.lastSelectedX = -1;
        this.lastSelectedY = -1;
        this.targetX = -1;
        this.targetY = -1;
        this.highlights = null;
        this.selectedTarget = null;
        this.inputLocked = false;
        this.defaultHighestScenarioWon = new int[] { 1, 1 };
        // Holds one slot per campaign, indexed with campaign - 1.
        this.highestScenarioWon = new int[2];
        this.board = null;
        this.phase = 0;
        this.aiContext = null;
        this.highlightMap = null;
        // Turns count from 1; showTurnStart shows the opening message only when turnNumber is 1.
        this.turnNumber = 1;
        this.scenarioNumber = 1;
        this.campaignNumber = 1;
        this.scenario = null;
        this.currentPlayerIndex = 0;
        this.lastEventText = "";
        this.lastEventSource = null;
        // -1 means no icon.
        this.eventIconId = -1;
        this.confirmBattles = GameEngine.defaultConfirmBattles;
        this.confirmEndTurn = GameEngine.defaultConfirmEndTurn;
        this.allowScreenDimming = GameEngine.defaultAllowScreenDimming;
        this.showUnitColors = GameEngine.defaultShowUnitColors;
        this.winAlwaysLimit = 75;
        this.centerOnSelect = GameEngine.defaultCenterOnSelect;
        this.centerAfterMove = GameEngine.defaultCenterAfterMove;
        this.strictSupplyPaths = GameEngine.defaultStrictSupplyRoutes;
        this.pauseRequested = false;
        this.threadRunning = false;
        this.centerX = 0.0f;
        this.centerY = 0.0f;
        this.hasCenter = false;
        this.redrawRequested = false;
        this.pendingEvents = new Vector();
    }

    /**
     * Returns a value in [0, 1) by subtracting the clock's millisecond fraction and wrapping once.
     * Example: nextFloat 0.30 at 750 ms gives 0.30 - 0.75 = -0.45, which wraps to 0.55. A sum that
     * rounds up to 1.0f is clamped to 0.999999f, and the below-zero branch returns 0.
     */
    public final float nextRandomFloat() {
        float result = 0.0f;
        // the clock's sub-second fraction is mixed into the secure random value
        float rnd = this.random.nextFloat() - System.currentTimeMillis() % 1000L / 1000.0f;
        // Both operands are in [0, 1), so a single wrap is enough to bring the difference back
        // into range.
        if (rnd < 0.0f) {
            rnd += 1.0f;
        }
        if (rnd < 0.0f) {
            Log.d("HexGameEngine", "Random number generation warning: below lower limit");
        }
        else if (rnd >= 1.0f) {
            result = 0.999999f;
            Log.d("HexGameEngine", "Random number generation warning: exceeded upper limit");
        }
        else {
            result = rnd;
        }
        return result;
    }

    public final int getTutorialStep() {
        return this.tutorialStep;
    }

    /**
     * A step of 0 also pushes three empty strings, which empties the rolling message buffer. Any
     * other step is only stored.
     */
    public final void setTutorialStep(final int step) {
        if (step == 0) {
            this.tutorialStep = 0;
            for (int i = 0; i < 3; ++i) {
                this.pushMessage("");
            }
            return;
        }
        this.tutorialStep = step;
    }

    /**
     * Needs a scenario set through setScenario, because objectives are refreshed right after the
     * step counter rises.
     */
    public final void advanceStep() {
        this.setTutorialStep(this.tutorialStep + 1);
        this.scenario.updateObjectives();
    }

    public final int getDifficulty() {
        return this.difficulty;
    }

    public final void setDifficulty(final int difficulty) {
        this.difficulty = difficulty;
    }

    /**
     * Clears every cell's owner and then gives it to the first player, in array order, whose fog
     * reports control of that cell. An earlier player therefore wins when two players claim the
     * same cell. Holds lock for the whole pass so no fog changes part-way through.
     */
    public final void rebuildOwnershipGrid() {
        synchronized (this.lock) {
            final int width = this.board.getWidth();
            final int height = this.board.getHeight();
            for (int i = 0; i < height; ++i) {
                for (int j = 0; j < width; ++j) {
                    this.board.setOwner(j, i, (Player) null);
                    for (final Player player : this.players) {
                        if (player.getFogOfWar().controls(j, i)) {
                            this.board.setOwner(j, i, player);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Ends the current player's turn and starts the next player's turn. Returns true only when the
     * next player has an AI, which has already played its whole turn by the time this returns.
     */
    public final boolean endTurn() {
        boolean b = false;
        // The outgoing player's units lose their acted marks before the index changes.
        Iterator<MovableType> iterator = this.players[this.currentPlayerIndex].getUnits().iterator();
        while (iterator.hasNext()) {
            iterator.next().clearActed();
        }
        // Example with playerCount 3: index 2 wraps to 0 and turnNumber goes up by one, so a new
        // round begins after the last player.
        if (this.currentPlayerIndex < this.playerCount - 1) {
            ++this.currentPlayerIndex;
        }
        else {
            this.currentPlayerIndex = 0;
            ++this.turnNumber;
        }
        final PlayerAI ai = this.players[this.currentPlayerIndex].getAi();
        if (ai != null) {
            // Order processing finishes on another thread. This loop polls every 200 ms until
            // phase becomes 1, 4 or 5, ignores interrupts, and then pins phase to 4.
            new ProcessOrdersAction().execute();
            while (this.phase != 1 && this.phase != 5 && this.phase != 4) {
                try {
                    Thread.sleep(200L);
                }
                catch (InterruptedException ex) {}
            }
            this.phase = 4;
        }
        Thread.yield();
        // The new current player's fog is reset and recomputed before units are reset, so
        // visibility matches the new turn.
        this.resetCurrentFog();
        this.updateCurrentFog();
        if (ai == null) {
            this.updateCurrentPlayer();
        }
        // Runs before an AI acts, so its units start fresh and its income is paid before ai.run
        // makes decisions.
        this.resetUnitsForTurn();
        // An AI player runs its whole turn here and then has its fog rebuilt. A player without an
        // AI instead gets the turn-start message via showTurnStart.
        if (ai != null) {
            ai.run();
            this.resetCurrentFog();
            this.updateCurrentFog();
            b = true;
        }
        else {
            this.showTurnStart();
        }
        return b;
    }

    public final Player getCurrentPlayer() {
        return this.players[this.currentPlayerIndex];
    }

    public final int getCurrentPlayerIndex() {
        return this.currentPlayerIndex;
    }

    public final void setCurrentPlayerIndex(final int currentPlayerIndex) {
        this.currentPlayerIndex = currentPlayerIndex;
    }

    public final Collection getCurrentPlayerEnemies() {
        return this.getEnemies(this.getCurrentPlayer());
    }

    /**
     * Builds a new Vector of players, among the first playerCount entries, whom player considers
     * enemies. Player itself is always excluded.
     */
    public final Collection getEnemies(final Player player) {
        final Collection<Player> result = (Collection<Player>)new Vector();
        for (int i = 0; i < this.playerCount; ++i) {
            if (!player.equals(this.players[i]) && player.isEnemyOf(this.players[i])) {
                result.add(this.players[i]);
            }
        }
        return result;
    }

    /**
     * Returns the players allied with player, never player itself, as a new Vector.
     */
    private Collection getAllies(final Player player) {
        final Collection<Player> result = (Collection<Player>)new Vector();
        for (int i = 0; i < this.playerCount; ++i) {
            if (!player.equals(this.players[i]) && player.isAlliedWith(this.players[i])) {
                result.add(this.players[i]);
            }
        }
        return result;
    }

    @Override
	public final int moveCost(final int x, final int y, final Movable movable) {
        // Without a moving unit, the generic per-tile cost from MovableType.calcMoveCost is used.
        if (movable == null) {
            return MovableType.calcMoveCost(x, y);
        }
        return ((MovableType)movable).getMoveCost(x, y);
    }

    /**
     * Lazily creates the single engine on the first call and returns that same object afterwards.
     */
    public static GameEngine getInstance() {
        if (GameEngine.instance == null) {
            GameEngine.instance = new GameEngine();
        }
        return GameEngine.instance;
    }

    /**
     * Reset then update for each player, the same two-step rebuild that refreshPlayer does for one
     * player.
     */
    public final void refreshAllPlayers() {
        for (final Player playerTurn : this.players) {
            this.refreshPlayer(playerTurn);
        }
    }

    public final void refreshPlayer(final Player playerTurn) {
        this.resetFog(playerTurn);
        this.updateFog(playerTurn);
    }

    public final void updateCurrentFog() {
        this.updateFog(this.getCurrentPlayer());
    }

    private void resetCurrentFog() {
        this.resetFog(this.getCurrentPlayer());
    }

    /**
     * Holds lock so the fog is never changed while rebuildOwnershipGrid or another locked pass is
     * reading it.
     */
    public final void updateFog(final Player player) {
        synchronized (this.lock) {
            player.getFogOfWar().update();
        }
    }

    private void resetFog(final Player player) {
        synchronized (this.lock) {
            player.getFogOfWar().reset();
        }
    }

    /**
     * Applies the fog's refresh to every player, AI-controlled or not, in a single locked pass.
     */
    public final void updateAllPlayers() {
        synchronized (this.lock) {
            for (final Player player : this.players) {
                player.getFogOfWar().refresh();
            }
        }
    }

    /**
     * Limited to players with no AI attached, in the same locked pass.
     */
    public final void updateUnownedPlayers() {
        synchronized (this.lock) {
            for (final Player player : this.players) {
                if (player.getAi() == null) {
                    player.getFogOfWar().refresh();
                }
            }
        }
    }

    /**
     * Only players with an AI get the whole map revealed.
     */
    public final void finishAiPlayers() {
        synchronized (this.lock) {
            for (final Player player : this.players) {
                if (player.getAi() != null) {
                    player.getFogOfWar().revealAll();
                }
            }
        }
    }

    public final void updateCurrentPlayer() {
        synchronized (this.lock) {
            this.getCurrentPlayer().getFogOfWar().refresh();
        }
    }

    /**
     * Sets the revealed flag to false on every player's fog; setCurrentReady changes it for the
     * current player only.
     */
    public final void clearAllReady() {
        synchronized (this.lock) {
            for (final Player playerTurn : this.players) {
                playerTurn.getFogOfWar().setRevealed(false);
            }
        }
    }

    public final void setCurrentReady(final boolean ready) {
        synchronized (this.lock) {
            this.getCurrentPlayer().getFogOfWar().setRevealed(ready);
        }
    }

    /**
     * The order matters: the current fog is updated first, and the ownership grid, built from fog
     * control, is rebuilt last so that it reflects that update.
     */
    public final void prepareTurn(final boolean ready) {
        this.updateCurrentFog();
        this.setCurrentReady(ready);
        this.rebuildOwnershipGrid();
    }

    public final void setHighlightMap(final VisibilityMap highlightMap) {
        this.highlightMap = highlightMap;
    }

    public final VisibilityMap getHighlightMap() {
        return this.highlightMap;
    }

    public final void setPhase(final int phase) {
        this.phase = phase;
    }

    /**
     * Besides phase 3, raises redrawRequested so the view repaints.
     */
    public final void setPhaseIdle() {
        this.phase = 3;
        this.redrawRequested = true;
    }

    public final int getPhase() {
        return this.phase;
    }

    public final void setLastEvent(final String lastEventText, final Action lastEventSource) {
        this.lastEventText = lastEventText;
        this.lastEventSource = lastEventSource;
    }

    public final void setEventIconId(final int eventIconId) {
        this.eventIconId = eventIconId;
    }

    public final void clearEventIconId() {
        this.eventIconId = -1;
    }

    public final String getLastEventText() {
        return this.lastEventText;
    }

    public final Action getLastEventSource() {
        return this.lastEventSource;
    }

    public final int getEventIconId() {
        return this.eventIconId;
    }

    /**
     * Builds the turn-start message for the current player. It highlights their best city, or
     * failing that their most experienced unit. The turn ends early if a victory condition is met.
     * Every exit sets phase 3 and clears eventIconId.
     */
    public final void showTurnStart() {
        String turnToken = "";
        final Player currentPlayer = this.getCurrentPlayer();
        final GameController instance = GameController.getInstance();
        // Starting at -1 lets a city of strength 0 still be picked when it is the only one.
        int cityScore = -1;
        Territory highlightedCity = null;
        // Strictly greater comparison, so the first city with the top strength keeps the
        // highlight.
        for (final Territory city : (Collection<Territory>) currentPlayer.getTerritories()) {
            if (city.getStrength() > cityScore) {
                cityScore = city.getStrength();
                highlightedCity = city;
            }
        }
        // With no cities, the unit with the highest max health is highlighted; a unit with max
        // health 0 never is.
        if (highlightedCity == null) {
            int unitQuality = 0;
            MovableType highlightedUnit = null;
            for (final MovableType movableType : (Collection<MovableType>) currentPlayer.getUnits()) {
                if (movableType.getMaxHealth() > unitQuality) {
                    unitQuality = movableType.getMaxHealth();
                    highlightedUnit = movableType;
                }
            }
            if (highlightedUnit != null) {
                GameController.highlightHex(highlightedUnit.getCol(), highlightedUnit.getRow());
            }
        }
        else {
            GameController.highlightHex(highlightedCity.getX(), highlightedCity.getY());
        }
        // The current player's victory is checked before any other player's.
        if (currentPlayer.getVictoryCondition().allSatisfied()) {
            instance.winGame();
            if (this.isMultiplayer) {
                this.setLastEvent(currentPlayer.getVictoryCondition().getFirstDescription(), new EndTurnAction());
            }
            else {
                // In single player the next action is a ProvinceConquestAction built from
                // campaignNumber and scenarioNumber + 1.
                this.setLastEvent(currentPlayer.getVictoryCondition().getFirstDescription(), new ProvinceConquestAction(this.campaignNumber, this.scenarioNumber + 1));
            }
            this.eventIconId = -1;
            this.phase = 3;
            return;
        }
        // Another player having met all their conditions ends the game from the current player's
        // view and follows up with an EndTurnAction.
        for (int i = 0; i < this.playerCount; ++i) {
            final Player player = this.players[i];
            if (!player.equals(currentPlayer)) {
                if (player.getVictoryCondition().allSatisfied()) {
                    instance.endGame();
                    this.setLastEvent(player.getVictoryCondition().getFirstDescription(), new EndTurnAction());
                    this.eventIconId = -1;
                    this.phase = 3;
                    return;
                }
            }
        }
        // Turn 1 shows only the opening text. Later turns drain the player's whole news queue, or
        // show the no-news text when it is empty. Entries are separated by "\r\r".
        if (this.turnNumber == 1) {
            turnToken = turnToken + "\r\r" + getString(R.string.let_war_begin);
        }
        else if (currentPlayer.hasNews()) {
            while (currentPlayer.hasNews()) {
                turnToken = turnToken + "\r\r" + currentPlayer.pollNews().toString();
            }
        }
        else {
            turnToken = turnToken + "\r\r" + getString(R.string.no_news);
        }
        // Header is the turn_header resource filled with the player's name and turn number,
        // followed by the collected body; the follow-up action is ProcessOrdersAction.
        final String header = getFormattedString(R.string.turn_header, new Object[] { currentPlayer.getName(), this.turnNumber }) + turnToken;
        this.setLastEvent(header, new ProcessOrdersAction());
        this.eventIconId = -1;
        this.phase = 3;
    }

    /**
     * Prepares the current player's units and pays income. Each unit runs startTurn, loses flag 4
     * and has its fought mark cleared. The player then gains every territory's upkeep, so two
     * territories with upkeep 5 and 3 add 8 money.
     */
    public final void resetUnitsForTurn() {
        // This rewrite only has an effect when tutorialStep is 0, in which case it clears the
        // messages.
        this.setTutorialStep(this.tutorialStep);
        for (final MovableType movableType : (Collection<MovableType>) this.getCurrentPlayer().getUnits()) {
            movableType.startTurn();
            movableType.removeFlags(4);
            movableType.setFought(false);
        }
        for (final Territory city : (Collection<Territory>) this.getCurrentPlayer().getTerritories()) {
            this.getCurrentPlayer().addMoney(city.getUpkeep());
        }
    }

    /**
     * Searches territories owned by the first playerCount players, in player order, and returns
     * the first whose name matches, or null when none does.
     */
    public final Territory findCityByName(final String name) {
        for (int i = 0; i < this.playerCount; ++i) {
            for (final Territory city : (Collection<Territory>) this.players[i].getTerritories()) {
                if (city.getName().equals(name)) {
                    return city;
                }
            }
        }
        return null;
    }

    /**
     * Quotes each owned territory's name and joins them with ", ", for example 'Paris', 'Lyon'.
     * Returns "none" when no player owns any territory.
     */
    public final String getCityNames() {
        String s = null;
        for (int i = 0; i < this.playerCount; ++i) {
            for (final Territory city : (Collection<Territory>) this.players[i].getTerritories()) {
                String prefix;
                if (s == null) {
                    prefix = "";
                }
                else {
                    prefix = s + ", ";
                }
                s = prefix + "'" + city.getName() + "'";
            }
        }
        if (s == null) {
            return "none";
        }
        return s;
    }

    /**
     * Keeps the adjacent tiles of (x, y) that are empty and not next to a unit hostile to player.
     */
    public final Collection findReachableCells(final Player player, final int x, final int y) {
        final Collection<PathNode> result = (Collection<PathNode>)new Vector();
        for (final PathNode pathNode : (Collection<PathNode>) TileNeighbors.adjacentTiles(new PathNode(x, y))) {
            if (!this.isAdjacentToHostile(pathNode.getCol(), pathNode.getRow(), player) && this.board.getUnitAt(pathNode.getCol(), pathNode.getRow()) == null) {
                result.add(pathNode);
            }
        }
        return result;
    }

    /**
     * Enemy units of the current player within 7 steps of (x, y), bound included.
     */
    public final Collection findUnitsNear(final int x, final int y) {
        final Collection<MovableType> result = (Collection<MovableType>)new Vector();
        final Iterator<Player> iterator = this.getCurrentPlayerEnemies().iterator();
        while (iterator.hasNext()) {
            for (final MovableType movableType : (Collection<MovableType>) iterator.next().getUnits()) {
                if (TileNeighbors.stepsBetween(x, y, movableType.getCol(), movableType.getRow()) <= 7) {
                    result.add(movableType);
                }
            }
        }
        return result;
    }

    /**
     * Like findUnitsNear, but for any player's enemies and a chosen inclusive range.
     */
    public final Collection findUnitsWithinRange(final Player player, final int x, final int y, final int range) {
        final Collection<MovableType> result = (Collection<MovableType>)new Vector();
        final Iterator<Player> iterator = this.getEnemies(player).iterator();
        while (iterator.hasNext()) {
            for (final MovableType movableType : (Collection<MovableType>) iterator.next().getUnits()) {
                if (TileNeighbors.stepsBetween(x, y, movableType.getCol(), movableType.getRow()) <= range) {
                    result.add(movableType);
                }
            }
        }
        return result;
    }

    /**
     * Distance must fall within minRange..maxRange, both bounds included, so a minimum above 1
     * leaves out adjacent units.
     */
    public final Collection findUnitsInRange(final Player player, final int x, final int y, final int minRange, final int maxRange) {
        final Collection<MovableType> result = (Collection<MovableType>)new Vector();
        final Iterator<Player> iterator = this.getEnemies(player).iterator();
        while (iterator.hasNext()) {
            for (final MovableType movableType : (Collection<MovableType>) iterator.next().getUnits()) {
                final int distance = TileNeighbors.stepsBetween(x, y, movableType.getCol(), movableType.getRow());
                if (distance >= minRange && distance <= maxRange) {
                    result.add(movableType);
                }
            }
        }
        return result;
    }

    /**
     * Units of player and of its allies within 6 steps, bound included.
     */
    public final Collection findNearbyAllyUnits(final Player player, final int x, final int y) {
        final Collection<MovableType> result = (Collection<MovableType>)new Vector();
        final Collection allies = this.getAllies(player);
        // The collection was freshly built by getAllies, so adding to it does not affect
        // any player's lists.
        allies.add(player);
        final Iterator<Player> iterator = allies.iterator();
        while (iterator.hasNext()) {
            for (final MovableType movableType : (Collection<MovableType>) iterator.next().getUnits()) {
                if (TileNeighbors.stepsBetween(x, y, movableType.getCol(), movableType.getRow()) <= 6) {
                    result.add(movableType);
                }
            }
        }
        return result;
    }

    /**
     * Returns the enemy unit closest to (x, y), or null when there is none. The <= test lets a
     * later unit at equal distance replace an earlier one, and units 1000 or more steps away are
     * never chosen.
     */
    public final MovableType findNearestUnit(final Player player, final int x, final int y) {
        MovableType nearest = null;
        int distance = 999;
        final Iterator<Player> iterator = this.getEnemies(player).iterator();
        while (iterator.hasNext()) {
            for (final MovableType candidate : (Collection<MovableType>) iterator.next().getUnits()) {
                final int candidateDistance = TileNeighbors.stepsBetween(x, y, candidate.getCol(), candidate.getRow());
                if (candidateDistance <= distance) {
                    nearest = candidate;
                    distance = candidateDistance;
                }
            }
        }
        return nearest;
    }

    public static int getMissingHealth(final MovableType movableType) {
        return movableType.getMaxHealth() - movableType.getHealth();
    }

    /**
     * Healing needs missing health, untouched movement points and a path to an owned territory
     * that has strength above 0 or is named "HQ". The path rule is EnemyTileRule when
     * strictSupplyPaths is set and AlliedOrEmptyRule otherwise.
     */
    public final boolean canHealUnit(final MovableType movableType) {
        if (movableType.getHealth() == movableType.getMaxHealth()) {
            return false;
        }
        // Any move spent this turn, which leaves remaining moves below the maximum, rules out
        // healing.
        if (movableType.getRemainingMoves() < movableType.getMaxMoves()) {
            return false;
        }
        final PathFinder pathFinder = this.strictSupplyPaths ? EnemyTileRule.getInstance() : AlliedOrEmptyRule.getInstance();
        for (final Territory city : (Collection<Territory>) movableType.getSide().getTerritories()) {
            if ((city.getStrength() > 0 || city.getName().equals("HQ")) && pathFinder.findPathForced(this, movableType.getCol(), movableType.getRow(), city.getX(), city.getY(), movableType.getSide(), movableType) != null) {
                Log.d("isMovableAllowedToHeal", "there is a non-enemy-occupied path to an own supply point / victory point, so healing is ALLOWED");
                return true;
            }
        }
        Log.d("isMovableAllowedToHeal", "there is NO non-enemy-occupied path to an own supply point / victory point, so healing is DENIED");
        return false;
    }

    /**
     * Checks run cheapest first: tile free, unit can still move, target visible to a non-AI owner,
     * and straight step distance within remaining moves. Only then is a path searched, when the
     * caller passed none.
     */
    public final boolean canMoveUnitTo(final MovableType movableType, final int x, final int y, Path path) {
        if (this.board.getUnitAt(x, y) != null) {
            return false;
        }
        if (!movableType.canStillMove()) {
            return false;
        }
        final Player owner = movableType.getSide();
        if (owner.getAi() == null && !owner.getFogOfWar().isVisible(x, y)) {
            return false;
        }
        if (TileNeighbors.stepsBetween(movableType.getCol(), movableType.getRow(), x, y) > movableType.getRemainingMoves()) {
            return false;
        }
        if (path == null) {
            path = OwnedOrEmptyRule.getInstance().findPath(this, movableType.getCol(), movableType.getRow(), x, y, movableType.getSide(), movableType);
        }
        if (path == null) {
            return false;
        }
        // A path of at most two nodes, taken with full movement points, is allowed whatever its
        // cost, so a unit can always step onto an adjacent reachable tile at the start of its
        // turn.
        if (path.getLength() <= 2 && movableType.getRemainingMoves() == movableType.getMaxMoves()) {
            return true;
        }
        // Otherwise the summed path cost must not exceed remaining moves. Example: costs 1 + 2 + 2
        // = 5 with 5 moves left passes.
        return path.totalCost(this, 1, movableType) <= movableType.getRemainingMoves();
    }

    /**
     * A non-AI owner must see the tile, the step distance must lie within minRange..maxRange
     * inclusive, and the tile must hold a unit not owned by the current player.
     */
    public final boolean canAttackTile(final MovableType attacker, final int x, final int y) {
        final Player owner = attacker.getSide();
        if (owner.getAi() == null && !owner.getFogOfWar().isVisible(x, y)) {
            return false;
        }
        if (TileNeighbors.stepsBetween(attacker.getCol(), attacker.getRow(), x, y) < attacker.getMinRange() || TileNeighbors.stepsBetween(attacker.getCol(), attacker.getRow(), x, y) > attacker.getMaxRange()) {
            return false;
        }
        final MovableType defender = (MovableType)this.board.getUnitAt(x, y);
        return defender != null && !defender.getSide().equals(this.players[this.currentPlayerIndex]);
    }

    /**
     * A null player has no enemies, so the answer is false. Otherwise this looks for an adjacent
     * unit of another player whom player considers an enemy.
     */
    public final boolean isAdjacentToHostile(final int x, final int y, final Player player) {
        if (player == null) {
            return false;
        }
        for (final PathNode pathNode : (Collection<PathNode>) TileNeighbors.adjacentTiles(new PathNode(x, y))) {
            final MovableType movableType = (MovableType)this.board.getUnitAt(pathNode.getCol(), pathNode.getRow());
            if (movableType != null) {
                final Player owner = movableType.getSide();
                if (!owner.equals(player) && owner.isEnemyOf(player)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gathers the territories of every enemy among the first playerCount players into a new
     * Vector.
     */
    public final Collection getEnemyCities(final Player player) {
        final Vector<Territory> result = new Vector<Territory>();
        for (int i = 0; i < this.playerCount; ++i) {
            if (!player.equals(this.players[i])) {
                if (player.isEnemyOf(this.players[i])) {
                    final Iterator<Territory> iterator = this.players[i].getTerritories().iterator();
                    while (iterator.hasNext()) {
                        result.add(iterator.next());
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same as getEnemyCities, but gathers units.
     */
    public final Collection getEnemyUnits(final Player player) {
        final Collection<MovableType> result = (Collection<MovableType>)new Vector();
        for (int i = 0; i < this.playerCount; ++i) {
            if (!player.equals(this.players[i])) {
                if (player.isEnemyOf(this.players[i])) {
                    final Iterator<MovableType> iterator = this.players[i].getUnits().iterator();
                    while (iterator.hasNext()) {
                        result.add(iterator.next());
                    }
                }
            }
        }
        return result;
    }

    /**
     * Creates a builder only on first use; later calls return the same builder until
     * createScenarioBuilder replaces it.
     */
    public final ScenarioBuilder getScenarioBuilder() {
        if (this.scenarioBuilder == null) {
            this.scenarioBuilder = this.createScenarioBuilder();
        }
        return this.scenarioBuilder;
    }

    /**
     * Always replaces the scenario builder; getScenarioBuilder only creates one when none exists.
     */
    public final ScenarioBuilder createScenarioBuilder() {
        return this.scenarioBuilder = new WarOpsScenarioBuilder();
    }

    /**
     * Each save uses a freshly created builder. The slot and the in-progress preference flag both
     * follow isMultiplayer.
     */
    public final void saveGame(final GameView gameView) {
        final ScenarioBuilder builder = this.createScenarioBuilder();
        final GamePlatform platform = GameController.getInstance().getPlatform();
        if (this.isMultiplayer) {
            builder.saveState(MULTIPLAYER_SAVE, gameView);
            platform.setPreferenceFlag("multiplayer_game_in_progress");
        }
        else {
            builder.saveState(SINGLE_PLAYER_SAVE, gameView);
            platform.setPreferenceFlag("game_in_progress");
        }
    }

    /**
     * Sets phase 13 before loading, waits 5 ms, and then runs LoadGameTask on a new thread so the
     * caller returns at once.
     */
    public final void continueSavedGame(final GameView view, final boolean multiplayer) {
        this.phase = 13;
        try {
            Thread.sleep(5L);
        }
        catch (Exception ex) {}
        new Thread(new LoadGameTask(this, view, multiplayer)).start();
    }

    /**
     * Asks the game thread to pause and blocks, polling every 1 ms, until threadRunning drops, an
     * interrupt arrives, or about 5000 ms have passed. pauseRequested stays set until
     * resumeFromPause.
     */
    public final void waitForPause() {
        this.pauseRequested = true;
        final long currentTimeMillis = System.currentTimeMillis();
        while (this.threadRunning) {
            try {
                Thread.sleep(1L);
            }
            catch (Exception ex) {
                break;
            }
            if (System.currentTimeMillis() <= currentTimeMillis + 5000L) {
                continue;
            }
            break;
        }
    }

    public final void resumeFromPause() {
        this.pauseRequested = false;
    }

    /**
     * Same hand-off as continueSavedGame, but runs StartGameTask with the chosen campaign,
     * scenario, mode and difficulty.
     */
    public final void startNewGame(final int campaign, final int scenario, final boolean multiplayer, final int difficulty) {
        this.phase = 13;
        try {
            Thread.sleep(5L);
        }
        catch (Exception ex) {}
        new Thread(new StartGameTask(this, campaign, scenario, multiplayer, difficulty)).start();
    }

    public final boolean isInputLocked() {
        return this.inputLocked;
    }

    public final void setSelectedTarget(final Territory selectedTarget) {
        this.selectedTarget = selectedTarget;
    }

    public final Territory getSelectedTarget() {
        return this.selectedTarget;
    }

    /**
     * Picks a uniformly random tile reachable within 4 under OwnedOrEmptyRule that holds no unit,
     * has no terrain object and is not (x, y). The choice is written into target, and the method
     * returns false when no tile qualifies.
     */
    public final boolean pickRandomFreeCell(final int x, final int y, final PathNode target, final Player player) {
        final Collection cells = OwnedOrEmptyRule.getInstance().reachableTiles(x, y, 4, player, null);
        final Vector<PathNode> candidates = (Vector<PathNode>)new Vector();
        for (final PathNode cell : (Collection<PathNode>) cells) {
            if (this.board.getUnitAt(cell.getCol(), cell.getRow()) != null) {
                continue;
            }
            if (this.board.getTerrainAt(cell.getCol(), cell.getRow()) != null) {
                continue;
            }
            if (cell.getCol() != x || cell.getRow() != y) {
                candidates.add(cell);
            }
        }
        if (candidates.isEmpty()) {
            return false;
        }
        // Index is floor(random * size). Example: 3 candidates and 0.7 give floor(2.1) = 2, the
        // last one.
        final PathNode chosen = candidates.get((int)Math.floor(this.nextRandomFloat() * candidates.size()));
        target.setCol(chosen.getCol());
        target.setRow(chosen.getRow());
        return true;
    }

    /**
     * Like pickRandomFreeCell, but with a caller-chosen radius. The origin is allowed and terrain
     * is not checked; tiles owned by another player are skipped.
     */
    private boolean pickRandomCellNear(final int x, final int y, final int radius, final PathNode target, final Player player) {
        final Collection cells = OwnedOrEmptyRule.getInstance().reachableTiles(x, y, radius, player, null);
        final Vector<PathNode> candidates = (Vector<PathNode>)new Vector();
        for (final PathNode cell : (Collection<PathNode>) cells) {
            if (this.board.getUnitAt(cell.getCol(), cell.getRow()) != null) {
                continue;
            }
            final Player owner = this.board.getOwner(cell.getCol(), cell.getRow());
            // A tile is kept only when it has no owner or is owned by player.
            if (owner != null && (owner == null || !player.equals(owner))) {
                continue;
            }
            candidates.add(cell);
        }
        if (candidates.isEmpty()) {
            return false;
        }
        final PathNode chosen = candidates.get((int)Math.floor(this.nextRandomFloat() * candidates.size()));
        target.setCol(chosen.getCol());
        target.setRow(chosen.getRow());
        return true;
    }

    public final boolean isEnemyOfCurrentPlayer(final MovableType movableType) {
        return movableType.getSide().isEnemyOf(this.getCurrentPlayer());
    }

    public final void setHighlights(final Collection highlights) {
        this.highlights = highlights;
    }

    public final Collection getHighlights() {
        return this.highlights;
    }

    /**
     * Both sides are updated symmetrically, and each removes the other as an ally before adding an
     * enemy, so the pair never counts as both.
     */
    public static void makeEnemies(final Player player, final Player player2) {
        player.removeAlly(player2);
        player2.removeAlly(player);
        player.addEnemy(player2);
        player2.addEnemy(player);
    }

    /**
     * Mirror of makeEnemies: enemy links are removed on both sides and ally links added.
     */
    public static void makeAllies(final Player player, final Player player2) {
        player.removeEnemy(player2);
        player2.removeEnemy(player);
        player.addAlly(player2);
        player2.addAlly(player);
    }

    public final void setLastSelected(final int lastSelectedX, final int lastSelectedY) {
        this.lastSelectedX = lastSelectedX;
        this.lastSelectedY = lastSelectedY;
    }

    public final void setTarget(final int targetX, final int targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
    }

    public final int getLastSelectedX() {
        return this.lastSelectedX;
    }

    public final int getLastSelectedY() {
        return this.lastSelectedY;
    }

    public final int getTargetX() {
        return this.targetX;
    }

    public final int getTargetY() {
        return this.targetY;
    }

    /**
     * Places a new unit of typeId on the territory's tile if free, otherwise on a random allowed
     * tile within radius 1, then radius 2. The owner pays the type's base cost only when a tile is
     * found, and the method returns null when none is.
     */
    public final MovableType spawnUnit(final Territory territory, final int typeId) {
        final Player owner = territory.getOwner();
        final int col = territory.getX();
        final int row = territory.getY();
        MovableType type = MovableType.createType(typeId, owner);
        // Starts at the territory's own tile; pickRandomCellNear overwrites it only when it finds
        // a tile.
        final PathNode pathNode = new PathNode(col, row);
        final GameMap map = GameMap.getMapInstance();
        boolean placed = false;
        if (map.getUnitAt(col, row) == null) {
            placed = true;
        }
        if (!placed) {
            placed = this.pickRandomCellNear(col, row, 1, pathNode, owner);
        }
        if (!placed) {
            placed = this.pickRandomCellNear(col, row, 2, pathNode, owner);
        }
        if (!placed) {
            type = null;
        }
        else {
            type.setPosition(pathNode.getCol(), pathNode.getRow());
            owner.addUnit(type);
            map.addUnit(type);
            final int typeCostBase = MovableType.getTypeCostBase(typeId);
            owner.setMoney(owner.getMoney() - typeCostBase);
        }
        return type;
    }

    /**
     * When pick is false, the spawn type furthest below its weighted share of the owner's army is
     * recruited if affordable. When pick is true, MovableType.pickRandomType chooses from the
     * owner's money. Returns true only when a unit was placed.
     */
    public final boolean recruitUnit(final Territory territory, final boolean pick) {
        if (!pick) {
            final int length = MovableType.getSpawnTypeWeights().length;
            final float[] array = new float[length];
            for (int i = 0; i < length; ++i) {
                array[i] = 0.0f;
            }
            final Collection units = territory.getOwner().getUnits();
            final int size = units.size();
            final int[] spawnTypeIds = MovableType.getSpawnTypeIds();
            for (final MovableType movableType : (Collection<MovableType>) units) {
                int index = -1;
                // Units whose type is not in the spawn table are not counted, though they still
                // count in size.
                for (int j = 0; j < length; ++j) {
                    if (movableType.getTypeNumber() == spawnTypeIds[j]) {
                        index = j;
                        break;
                    }
                }
                if (index >= 0) {
                    ++array[index];
                }
            }
            final float[] spawnTypeWeights = MovableType.getSpawnTypeWeights();
            int chosen;
            if (size > 0) {
                float lowest = 999.0f;
                chosen = -1;
                for (int l = 0; l < length; ++l) {
                    // Share divided by weight. Example: 10 units with counts 6 and 4 and weights
                    // 0.5 each give 1.2 and 0.8, so index 1 is chosen.
                    array[l] = array[l] / size / spawnTypeWeights[l];
                    if (array[l] < lowest) {
                        lowest = array[l];
                        chosen = l;
                    }
                }
            }
            else {
                // With no units there are no shares, so a random index in 0 .. length-1 is used.
                chosen = (int)(this.nextRandomFloat() * length);
            }
            if (chosen != -1) {
                final int chosenType = spawnTypeIds[chosen];
                if (territory.getOwner().getMoney() >= MovableType.getTypeCostBase(chosenType)) {
                    return this.spawnUnit(territory, chosenType) != null;
                }
            }
        }
        else {
            final int money = territory.getOwner().getMoney();
            final int randomType = MovableType.pickRandomType(money, pick);
            if (randomType != -1) {
                return this.spawnUnit(territory, randomType) != null;
            }
        }
        return false;
    }

    /**
     * Same balancing as recruitUnit with pick false, but over the other-type tables; there is no
     * random-type branch.
     */
    public final boolean recruitFromCity(final Territory territory) {
        final int length = MovableType.getOtherTypeWeights().length;
        final float[] array = new float[length];
        for (int i = 0; i < length; ++i) {
            array[i] = 0.0f;
        }
        final Collection units = territory.getOwner().getUnits();
        final int size = units.size();
        for (final MovableType movableType : (Collection<MovableType>) units) {
            final int[] otherTypeIds = MovableType.getOtherTypeIds();
            int index = -1;
            for (int j = 0; j < length; ++j) {
                if (movableType.getTypeNumber() == otherTypeIds[j]) {
                    index = j;
                    break;
                }
            }
            if (index >= 0) {
                ++array[index];
            }
        }
        int k = -1;
        if (size > 0) {
            float lowest = 999.0f;
            final float[] otherTypeWeights = MovableType.getOtherTypeWeights();
            for (int l = 0; l < length; ++l) {
                array[l] = array[l] / size / otherTypeWeights[l];
                if (array[l] < lowest) {
                    lowest = array[l];
                    k = l;
                }
            }
        }
        else {
            k = (int)(this.nextRandomFloat() * length);
        }
        if (k != -1) {
            final int chosenType = MovableType.getOtherTypeIds()[k];
            if (territory.getOwner().getMoney() >= MovableType.getTypeCostBase(chosenType)) {
                return this.spawnUnit(territory, chosenType) != null;
            }
        }
        return false;
    }

    /**
     * Mean base cost of the current player's units, using integer division. Example: costs 10 and
     * 15 give 12. Returns 0 with no units.
     */
    public final int getAverageUnitStrength() {
        int average = 0;
        final Collection units = this.getCurrentPlayer().getUnits();
        if (!units.isEmpty()) {
            int total = 0;
            final Iterator<MovableType> iterator = units.iterator();
            while (iterator.hasNext()) {
                total += MovableType.getTypeCostBase(iterator.next().getTypeNumber());
            }
            average = total / units.size();
        }
        return average;
    }

    /**
     * First player among the first playerCount entries whose name matches exactly, or null.
     */
    public final Player findPlayerByName(final String name) {
        for (int i = 0; i < this.playerCount; ++i) {
            if (this.players[i].getName().equals(name)) {
                return this.players[i];
            }
        }
        return null;
    }

    public final int getTurnNumber() {
        return this.turnNumber;
    }

    public final void setTurnNumber(final int turnNumber) {
        this.turnNumber = turnNumber;
    }

    public static void startGameSession() {
        GameController.getInstance().getPlatform().clearCache();
        if (GameEngine.startTime == -1L) {
            GameEngine.startTime = System.currentTimeMillis();
            GameController.getInstance().waitMillis(GameEngine.startTime);
        }
    }

    public final void setScenarioNumber(final int scenarioNumber) {
        this.scenarioNumber = scenarioNumber;
    }

    public final void setCampaignNumber(final int campaignNumber) {
        this.campaignNumber = campaignNumber;
    }

    public final void setScenario(final Scenario scenario) {
        this.scenario = scenario;
    }

    public final Scenario getScenario() {
        return this.scenario;
    }

    public final int getScenarioNumber() {
        return this.scenarioNumber;
    }

    public final int getCampaignNumber() {
        return this.campaignNumber;
    }

    /**
     * campaign is 1-based and must be 1 or 2. The highest scenario won is kept, and it is only
     * stored when it rises.
     */
    public final void recordScenarioWon(final int campaign, final int scenario) {
        if (scenario > this.highestScenarioWon[campaign - 1]) {
            this.highestScenarioWon[campaign - 1] = scenario;
            // The new best is also handed to GameController for storage.
            GameController.getInstance().saveHighestScenarioWon(campaign, this.highestScenarioWon[campaign - 1]);
        }
    }

    /**
     * campaign is 1-based, so 1 reads slot 0.
     */
    public final int getHighestScenarioWon(final int campaign) {
        return this.highestScenarioWon[campaign - 1];
    }

    /**
     * Nearest territory with strength above 0 whose tile the current player has explored, among
     * all owned territories. Ties keep the first one found, in player order.
     */
    public final Territory findNearestCity(final int x, final int y) {
        final FogOfWar fog = this.getCurrentPlayer().getFogOfWar();
        Territory nearest = null;
        int bestDistance = 9999;
        for (int i = 0; i < this.playerCount; ++i) {
            for (final Territory city : (Collection<Territory>) this.players[i].getTerritories()) {
                if (fog.isExplored(city.getX(), city.getY())) {
                    final int distance = TileNeighbors.stepsBetween(x, y, city.getX(), city.getY());
                    if (distance >= bestDistance || city.getStrength() <= 0) {
                        continue;
                    }
                    bestDistance = distance;
                    nearest = city;
                }
            }
        }
        return nearest;
    }

    /**
     * Same strict nearest search over the current player's own territories, leaving out the given
     * one.
     */
    public final Territory findNearestCityExcluding(final int x, final int y, final Territory territory) {
        Territory nearest = null;
        int bestDistance = 9999;
        for (final Territory city : (Collection<Territory>) this.getCurrentPlayer().getTerritories()) {
            if (!city.equals(territory)) {
                final int distance = TileNeighbors.stepsBetween(x, y, city.getX(), city.getY());
                if (distance >= bestDistance || city.getStrength() <= 0) {
                    continue;
                }
                bestDistance = distance;
                nearest = city;
            }
        }
        return nearest;
    }

    /**
     * Only cities in the same map region as (x, y) count; the first match seeds the search. Unlike
     * the other finders, strength is not checked.
     */
    public final Territory findNearestCityIn(final int x, final int y, final Collection collection) {
        final int region = this.board.getRegion(x, y);
        Territory nearest = null;
        int bestDistance = 9999;
        for (final Territory city : (Collection<Territory>) collection) {
            if (this.board.getRegion(city.getX(), city.getY()) == region) {
                final int distance = TileNeighbors.stepsBetween(x, y, city.getX(), city.getY());
                if (nearest == null) {
                    nearest = city;
                    bestDistance = distance;
                }
                else {
                    if (distance >= bestDistance) {
                        continue;
                    }
                    bestDistance = distance;
                    nearest = city;
                }
            }
        }
        return nearest;
    }

    /**
     * Current player's unit closest to (x, y); a strict comparison keeps the first of equal ones,
     * and the result is null when the player has no units.
     */
    public final MovableType findNearestOwnUnit(final int x, final int y) {
        int bestDistance = 9999;
        MovableType nearest = null;
        for (final MovableType candidate : (Collection<MovableType>) this.getCurrentPlayer().getUnits()) {
            final int distance = TileNeighbors.stepsBetween(x, y, candidate.getCol(), candidate.getRow());
            if (distance < bestDistance) {
                nearest = candidate;
                bestDistance = distance;
            }
        }
        return nearest;
    }

    // centre between two hexes in world coordinates; odd columns are shifted by half a row
    public final void setCenter(final int x1, final int y1, final int x2, final int y2) {
        final float worldX1 = x1 * 0.751f;
        final float worldX2 = x2 * 0.751f;
        // Board height 10: hex (2, 2) maps to (1.502, 5.782), hex (1, 2) to (0.751, 5.369), so
        // their centre is (1.1265, 5.5755).
        final float worldY1 = (x1 % 2 == 0) ? ((this.board.getHeight() - y1) * 0.826f - 0.826f) : ((this.board.getHeight() - y1) * 0.826f - 0.413f - 0.826f);
        final float worldY2 = (x2 % 2 == 0) ? ((this.board.getHeight() - y2) * 0.826f - 0.826f) : ((this.board.getHeight() - y2) * 0.826f - 0.413f - 0.826f);
        this.centerX = (worldX1 + worldX2) / 2.0f;
        this.centerY = (worldY1 + worldY2) / 2.0f;
        this.hasCenter = true;
    }

    public final void clearCenter() {
        this.hasCenter = false;
    }

    public final void setPendingEvents(final Collection pendingEvents) {
        this.pendingEvents = pendingEvents;
    }

    public final Collection getPendingEvents() {
        return this.pendingEvents;
    }

    // entries are a player name and an event type, followed by a town name for "conquerTown"
    public final void applyConquestEvents() {
        // eventIndex numbers events, not array slots, so flag n belongs to the nth event whatever
        // its entry width.
        int eventIndex = 0;
        final String[] entries = this.scenario.getConquestEvents();
        int i = 0;
        // Example: A, conquerTown, X, B, other is two events. i advances 3 for the first and 2 for
        // the second.
        while (i < entries.length) {
            final Player playerByName = this.findPlayerByName(entries[i]);
            i++;
            final String type = entries[i];
            i++;
            if (type.equals("conquerTown")) {
                final String town = entries[i];
                i++;
                // The event's flag is set once the named town belongs to the named player, and it
                // is not cleared here. The town name has to match an owned territory, because the
                // result of findCityByName is used directly.
                if (this.findCityByName(town).getOwner().equals(playerByName) && !this.scenario.getFlag(eventIndex)) {
                    if (!this.scenario.getFlag(eventIndex)) {
                        this.scenario.setFlag(eventIndex, true);
                    }
                }
            }
            eventIndex++;
        }
    }

    /**
     * AI progress for the current player, or 0 when a person is playing.
     */
    public final float getPhaseProgress() {
        final PlayerAI ai = this.getCurrentPlayer().getAi();
        if (ai != null) {
            return ai.getProgress();
        }
        return 0.0f;
    }

    public final void setMultiplayer(final boolean isMultiplayer) {
        this.isMultiplayer = isMultiplayer;
    }

    public final boolean isMultiplayer() {
        return this.isMultiplayer;
    }

    public static String getString(final int id) {
        return GameController.getInstance().getPlatform().getString(id);
    }

    public static String getFormattedString(final int id, final Object... args) {
        return GameController.getInstance().getPlatform().getFormattedString(id, args);
    }

    public final void pushMessage(final String s) {
        this.recentMessages[0] = this.recentMessages[1];
        this.recentMessages[1] = this.recentMessages[2];
        this.recentMessages[2] = s;
    }

    /**
     * Replaces all three slots with resource strings in oldest-to-newest order.
     */
    public final void setMessages(final int first, final int second, final int third) {
        this.recentMessages[0] = getString(first);
        this.recentMessages[1] = getString(second);
        this.recentMessages[2] = getString(third);
    }

    /**
     * Returns the live array, so changes by the caller show up in the buffer.
     */
    public final String[] getMessages() {
        return this.recentMessages;
    }

    public final void clearMessages() {
        this.recentMessages[0] = "";
        this.recentMessages[1] = "";
        this.recentMessages[2] = "";
    }

    /**
     * A preference value of 1 marks a saved game in progress.
     */
    public static boolean isSinglePlayerInProgress() {
        return GameController.getInstance().getPlatform().getIntPreference("game_in_progress") == 1;
    }

    public static boolean isMultiplayerInProgress() {
        return GameController.getInstance().getPlatform().getIntPreference("multiplayer_game_in_progress") == 1;
    }

    /**
     * Among candidates that are enemies of player, picks the one with the lowest rating. Example:
     * defender rating 4, hard attack 2, defense 3 and health 5 of 10 give 4 / 2 * 3 * 5 / 10 =
     * 3.0. A target on a Territory tile has this halved, halved again when damaged, and halved
     * again at health 1.
     */
    public static MovableType findBestAttacker(final Player player, final GameMap gameMap, final MovableType attacker, final Collection candidates) {
        MovableType best = null;
        float bestRating = 9999.0f;
        for (final MovableType target : (Collection<MovableType>) candidates) {
            final Player targetOwner = target.getSide();
            if (!targetOwner.equals(player) && targetOwner.isEnemyOf(player)) {
                final BattleResult preview = BattleResolver.preview(attacker, target);
                float rating = preview.getDefenderRating() / target.getHardAttack() * target.getDefense() * target.getHealth() / target.getMaxHealth();
                final Terrain terrain = gameMap.getTerrainAt(target.getCol(), target.getRow());
                if (terrain != null && terrain instanceof Territory) {
                    rating /= 2.0f;
                    if (target.getHealth() < target.getMaxHealth()) {
                        rating /= 2.0f;
                        if (target.getHealth() == 1) {
                            rating /= 2.0f;
                        }
                    }
                }
                // A target counts only when rollSuccess passes or it is more than one step away,
                // in which case no roll is needed.
                if ((rollSuccess(preview.getAttackerRating(), rating) || TileNeighbors.stepsBetween(attacker.getCol(), attacker.getRow(), target.getCol(), target.getRow()) > 1) && rating < bestRating) {
                    bestRating = rating;
                    best = target;
                }
            }
        }
        return best;
    }

    /**
     * Same selection as findBestAttacker, without the map and without the terrain halving.
     */
    public static MovableType findBestTarget(final Player player, final MovableType attacker, final Collection candidates) {
        MovableType best = null;
        float bestRating = 9999.0f;
        for (final MovableType target : (Collection<MovableType>) candidates) {
            final Player targetOwner = target.getSide();
            if (!targetOwner.equals(player) && targetOwner.isEnemyOf(player)) {
                final BattleResult preview = BattleResolver.preview(attacker, target);
                final float rating = preview.getDefenderRating() / target.getHardAttack() * target.getDefense() * target.getHealth() / target.getMaxHealth();
                if ((rollSuccess(preview.getAttackerRating(), rating) || TileNeighbors.stepsBetween(attacker.getCol(), attacker.getRow(), target.getCol(), target.getRow()) > 1) && rating < bestRating) {
                    bestRating = rating;
                    best = target;
                }
            }
        }
        return best;
    }

    /**
     * Always true when attack reaches defense, within a 0.01 tolerance. Otherwise the chance falls
     * with the gap: 40% up to 1.5x, 20% up to 2.5x, 7% up to 4x, and false beyond. Example: attack
     * 2 against 4 fails 2.01 and 3.01 but meets 5.01, so the chance is 20%.
     */
    public static boolean rollSuccess(final float attack, float defense) {
        final GameEngine instance = getInstance();
        if (attack + 0.01f >= defense) {
            return true;
        }
        if (attack * 1.5f + 0.01f >= defense) {
            return instance.nextRandomFloat() < 0.4f;
        }
        if (attack * 2.5f + 0.01f >= defense) {
            return instance.nextRandomFloat() < 0.2f;
        }
        if (attack * 4.0f + 0.01f >= defense) {
            return instance.nextRandomFloat() < 0.07f;
        }
        return false;
    }
}
