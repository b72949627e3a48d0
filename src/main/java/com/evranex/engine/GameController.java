/*
 * Turns player actions into changes on the shared GameEngine and GameMap singletons. Map taps go
 * through selectUnitAt, which selects a unit, moves it, starts an attack or opens a town. Moves
 * that land on another side's territory are captured in moveUnit, and battles resolve in
 * runBattle, which updates moves, fog and events. The singleton holds the selection state
 * (selected, pending and cycling units and a pending confirmation dialog), which its getters and
 * setters expose. Device services go to a GamePlatform loaded by class name, and AI turns run on a
 * separate thread that calls endTurn repeatedly.
 */
package com.evranex.engine;

import android.util.Log;

import com.evranex.game.map.Terrain;
import com.evranex.game.map.PathMath;
import com.evranex.game.path.Path;
import com.evranex.combat.BattleResolver;
import com.evranex.combat.BattleResult;
import com.evranex.command.ArmyMoveAction;
import com.evranex.command.InvadeProvinceAction;
import com.evranex.command.MoveUnitAction;
import com.evranex.engine.event.UnitKilledEvent;
import com.evranex.engine.event.VictoryPointTakenEvent;
import com.evranex.engine.map.GameMap;
import com.evranex.engine.map.Territory;
import com.evranex.engine.map.visibility.ExpandedVisibilityMap;
import com.evranex.pathing.OwnedOrEmptyRule;
import com.evranex.engine.player.Player;
import com.evranex.scenario.ScenarioReaderWriter;
import com.evranex.unit.MovableType;
import com.evranex.ui.GameView;
import com.evranex.d.battle.MessageDialog;
import com.ww2strategy.wg1939.R;

import java.io.FileNotFoundException;
import java.util.Collection;
import java.util.Vector;

/**
 * Implements Runnable so that the same singleton serves as the body of the AI thread started by
 * startAiTurn.
 */
public final class GameController
        implements Runnable {
    /**
     * Created lazily by getInstance; the private constructor makes that the only way to obtain a
     * controller.
     */
    private static GameController instance = null;
    /**
     * Set when selectUnitAt raises an attack confirmation dialog, and readable or replaceable
     * through getPendingDialog and setPendingDialog.
     */
    private MessageDialog pendingDialog = null;
    /**
     * The own unit whose next tap selectUnitAt reads as a move or attack target; null means the
     * next tap is a fresh selection.
     */
    MovableType selectedUnit = null;
    /**
     * The target unit stored when selectUnitAt sets phase 2; selectedUnit stays set alongside it.
     */
    MovableType pendingUnit = null;
    /**
     * Position of cycleNextUnit in the current player's unit list; null makes the next cycle start
     * from the first unit with moves left.
     */
    MovableType cyclingUnit = null;
    /**
     * Holds the thread created by the latest startAiTurn call; each call replaces it.
     */
    Thread aiThread;
    GamePlatform platform;

    private GameController() {
        try {
            // The implementation is loaded by name, so it needs an accessible no-argument
            // constructor. If loading fails, the stack trace is printed and platform stays null.
            platform = (GamePlatform) Class.forName("com.evranex.android.AndroidController").newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops all three selection fields together; pendingDialog and the engine's highlight map are
     * left as they are.
     */
    public final void clearSelection() {
        selectedUnit = null;
        pendingUnit = null;
        cyclingUnit = null;
    }

    public final GamePlatform getPlatform() {
        return platform;
    }

    /**
     * Creates the controller on the first call and returns that same object afterwards.
     */
    public static GameController getInstance() {
        if (instance == null)
            instance = new GameController();
        return instance;
    }

    /**
     * Both sides are refreshed, every ready flag is cleared and the ownership grid is rebuilt
     * before any event goes out. Each player other than currentPlayer then gets its own
     * VictoryPointTakenEvent, and applyConquestEvents runs only after all of them have been
     * delivered.
     */
    public static void notifyOtherPlayers(MovableType attackingUnit, Territory pendingConquest, Player enemy, Player currentPlayer) {
        GameEngine gameEngine = GameEngine.getInstance();
        gameEngine.refreshPlayer(enemy);
        gameEngine.refreshPlayer(currentPlayer);
        gameEngine.clearAllReady();
        gameEngine.rebuildOwnershipGrid();
        for (Player iterPlayer : gameEngine.players) {
            if (!iterPlayer.equals(currentPlayer)) {
                VictoryPointTakenEvent vptEvent = new VictoryPointTakenEvent(pendingConquest, attackingUnit);
                iterPlayer.receiveEvent(vptEvent);
            }
        }
        gameEngine.applyConquestEvents();
    }

    /**
     * Returns true only when the unit stands on a Territory owned by another side. The capture
     * moves the tile between the players' lists, zeroes the unit's moves and returns before
     * updateFog is checked.
     */
    public static boolean moveUnit(MovableType unit, boolean updateFog, boolean showDialog) {
        GameEngine engine = GameEngine.getInstance();
        Terrain mapEntity = GameMap.getMapInstance().getTerrainAt(unit.getCol(), unit.getRow());
        if ((mapEntity != null) && ((mapEntity instanceof Territory))) {
            Territory tile = (Territory) mapEntity;
            if (!unit.getSide().equals(tile.getOwner())) {
                Player enemy = tile.getOwner();
                Player currentPlayer = unit.getSide();
                // The tile leaves the old owner's list before it changes hands and joins the new
                // owner's list afterwards, so it sits in only one player's list.
                enemy.removeTerritory(tile);
                tile.setOwner(currentPlayer);
                currentPlayer.addTerritory(tile);
                // With a dialog, notifyOtherPlayers is not called here. ArmyMoveAction receives
                // the same unit, tile and both players. Icon 87 is used for a tile with
                // strength above 0 and 89 otherwise, and phase 3 is set last.
                if (showDialog) {
                    engine.setLastEvent(GameEngine.getFormattedString(R.string.event_victory_point_taken, new Object[]{tile.getName(), currentPlayer.getAdjective(), unit.getDisplayName()}), new ArmyMoveAction(unit, tile, enemy, currentPlayer));
                    if (tile.getStrength() > 0) {
                        engine.setEventIconId(87);
                    } else {
                        engine.setEventIconId(89);
                    }
                    engine.setPhase(3);
                } else {
                    notifyOtherPlayers(unit, tile, enemy, currentPlayer);
                }
                // Reached on both the dialog branch and the direct branch, so a capturing unit
                // always ends with no moves left.
                unit.setRemainingMoves(0);
                return true;
            }
        }
        // Only a non-capturing move can refresh the fog here, because a capture has already
        // returned.
        if (updateFog) {
            engine.updateCurrentFog();
            engine.setCurrentReady(false);
            engine.rebuildOwnershipGrid();
        }
        return false;
    }

    /**
     * Takes the fog from the winner's side but clears the ready flag of whichever player is
     * current.
     */
    private static void updateWinnerFog(MovableType winner) {
        GameEngine gameEngine = GameEngine.getInstance();
        gameEngine.updateFog(winner.getSide());
        gameEngine.setCurrentReady(false);
    }

    /**
     * runBattle calls this with the losing unit, whose side gets only a fog update.
     */
    private static void refreshOwner(MovableType enemy) {
        GameEngine gameEngine = GameEngine.getInstance();
        Player enemyPlayer = enemy.getSide();
        gameEngine.updateFog(enemyPlayer);
    }

    public static BattleResult bombard(MovableType attacker, MovableType defender) {
        return runBattle(attacker, defender, true);
    }

    public static BattleResult fight(MovableType attacker, MovableType defender) {
        return runBattle(attacker, defender, false);
    }

    /**
     * bombard only picks BattleResolver.bombard (indirect fire) over fight. Everything after that
     * call runs in both modes: moves, fought flags, turn ends, events and the grid rebuild.
     */
    private static BattleResult runBattle(MovableType attacker, MovableType defender, boolean bombard) {
        BattleResult result;
        GameEngine gameEngine = GameEngine.getInstance();

        if (bombard) {
            result = BattleResolver.bombard(attacker, defender);
        } else {
            result = BattleResolver.fight(attacker, defender);
        }

        // A mounted attacker that kills the defender in its first fight keeps its moves minus 2,
        // floored at 0: 5 moves leave 3, and 1 move leaves 0. Every other outcome zeroes the
        // attacker's moves.
        if ((!defender.isAlive()) && (attacker.isMounted()) && (!attacker.hasFought())) {
            int move = attacker.getRemainingMoves() - 2;
            attacker.setRemainingMoves(move >= 0 ? move : 0);
        } else {
            attacker.setRemainingMoves(0);
        }
        // The flags are set after the move check, so a second battle by the same attacker, while
        // its flag stays set, takes the zeroing branch.
        attacker.setFought(true);
        defender.setFought(true);
        // The winner's side has its fog updated and the current player's reveal flag cleared,
        // while the loser's side only has its fog updated. Only a dead defender's side receives
        // UnitKilledEvent.
        if (result.isAttackerWins()) {
            updateWinnerFog(attacker);
            refreshOwner(defender);
            if (!defender.isAlive()) {
                UnitKilledEvent ukEvent = new UnitKilledEvent(defender, attacker);
                defender.getSide().receiveEvent(ukEvent);
            }
        } else {
            updateWinnerFog(defender);
            refreshOwner(attacker);
        }

        // Runs whichever side won, after all fog updates and events.
        gameEngine.rebuildOwnershipGrid();

        return result;
    }

    /**
     * Every call throws IllegalArgumentException with the same message, whether or not
     * PathMath.stepsBetween puts the two units one step apart.
     */
    public static BattleResult skirmishUnsupported(MovableType attackerUnit, MovableType defenderUnit) {
        int distance = PathMath.stepsBetween(attackerUnit.getCol(), attackerUnit.getRow(), defenderUnit.getCol(), defenderUnit.getRow());
        boolean isAdjacent = distance == 1;
        if (isAdjacent) {
            throw new IllegalArgumentException("BattleResolver: Skirmish not supported for this ruleset (2)");
        }
        throw new IllegalArgumentException("BattleResolver: Skirmish not supported for this ruleset (2)");
    }

    /**
     * Requires selectedUnit to be non-null. The unit is placed first so moveUnit checks the
     * destination tile. Path cost is subtracted without a floor, so 4 moves with cost 3 leave 1,
     * and a null path zeroes the moves. A non-capturing move updates the current player's fog.
     * selectedUnit is left for the caller to clear.
     */
    public final boolean moveSelectedUnitTo(int col, int row, Path path) {
        boolean result = false;
        GameEngine gameEngine = GameEngine.getInstance();
        GameMap board = GameMap.getMapInstance();
        board.moveUnitOnMap(this.selectedUnit, col, row);
        if (path != null) {
            int cost = path.totalCost(gameEngine, 1, this.selectedUnit);
            this.selectedUnit.setRemainingMoves(this.selectedUnit.getRemainingMoves() - cost);
        } else {
            this.selectedUnit.setRemainingMoves(0);
        }
        // Passing showDialog true sends any capture through moveUnit's dialog branch instead of
        // notifying the other players directly.
        boolean moved = moveUnit(this.selectedUnit, true, true);
        if (moved) {
            result = true;
        }
        // System.gc only requests a collection; the returned value does not depend on it.
        System.gc();
        return result;
    }

    /**
     * Reads one map tap. With a unit selected, the tap is first tried as a move along an
     * OwnedOrEmptyRule path, then as an attack on the unit on that tile. With no unit selected, or
     * when neither a move nor an attack applies, the tap selects an own unit or opens an own town.
     * Returns false in every case except a capturing move with centerAfterMove set.
     */
    public final synchronized boolean selectUnitAt(int col, int row) {
        boolean result = false;
        GameEngine gameEngine = GameEngine.getInstance();
        GameMap board = GameMap.getMapInstance();
        // An out-of-range tap changes nothing, not even the highlight map.
        if (!board.isInBounds(col, row)) {
            return false;
        }
        if (this.selectedUnit != null) {
            // Any in-bounds tap made while a unit is selected clears the highlight map.
            gameEngine.setHighlightMap(null);
            // Tapping the selected unit's own tile deselects it and ends the call.
            if ((this.selectedUnit.getCol() == col) && (this.selectedUnit.getRow() == row)) {
                this.selectedUnit = null;
                return false;
            } else {
                MovableType current = this.selectedUnit;
                MovableType clicked = this.selectedUnit;
                Path shortestPath = OwnedOrEmptyRule.getInstance().findPath(gameEngine, current.getCol(), current.getRow(), col, row, gameEngine.getCurrentPlayer(), clicked);
                Territory clickedTown;
                // A move is tried only when a path exists and the engine accepts it for this unit.
                if ((shortestPath != null) && (gameEngine.canMoveUnitTo(this.selectedUnit, col, row, shortestPath))) {
                    Terrain clickedEntity = board.getTerrainAt(col, row);
                    if ((clickedEntity != null) && ((clickedEntity instanceof Territory))) {
                        clickedTown = (Territory) clickedEntity;
                        Player townOwner = clickedTown.getOwner();
                        String formattedAttackMessage;
                        // An allied owner is checked first, then a non-enemy one. A tile owned by
                        // an enemy or by the current player gets no dialog and is moved onto
                        // directly, and moveUnit turns that into a capture when the owner differs.
                        if (!townOwner.equals(gameEngine.getCurrentPlayer())) {
                            if (townOwner.isAlliedWith(gameEngine.getCurrentPlayer())) {
                                {
                                    formattedAttackMessage = "$666Are you sure that you want to attack the $999allied $666" + (clickedTown.getStrength() > 0 ? "town of $999" + clickedTown.getName() + "$666" : "village") + "? The $999" + townOwner.getAdjective() + "$666 people will surely consider that as a declaration of war!";
                                    // The dialog carries an InvadeProvinceAction for this town and
                                    // unit. selectedUnit is kept, phase 9 is set and nothing moves
                                    // in this call.
                                    this.pendingDialog = MessageDialog.show(formattedAttackMessage, 87, "Attack!", new InvadeProvinceAction(clickedTown, this.selectedUnit));
                                    gameEngine.setPhase(9);
                                    return false;
                                }
                            }
                            if (!townOwner.isEnemyOf(gameEngine.getCurrentPlayer())) {
                                {
                                    formattedAttackMessage = "$666Are you sure that you want to attack the $999neutral $666" + (clickedTown.getStrength() > 0 ? "town of $999" + clickedTown.getName() + "$666" : "village") + "? The $999" + townOwner.getAdjective() + "$666 people will surely consider that as a declaration of war!";
                                    this.pendingDialog = MessageDialog.show(formattedAttackMessage, 87, "Attack!", new InvadeProvinceAction(clickedTown, this.selectedUnit));
                                    gameEngine.setPhase(9);
                                    return false;
                                }
                            }
                        }
                    }
                    // The selection is cleared after the move whatever the outcome. The result is
                    // true only if centerAfterMove is set and the move captured a territory.
                    boolean moved = moveSelectedUnitTo(col, row, shortestPath);
                    this.selectedUnit = null;
                    if ((gameEngine.centerAfterMove) && (moved)) {
                        result = true;
                    }
                    return result;
                }
                // Reached when no path was found or the engine refused the move.
                if (gameEngine.canAttackTile(this.selectedUnit, col, row)) {
                    MovableType enemyUnit = (MovableType) board.getUnitAt(col, row);
                    if (enemyUnit != null) {
                        String confirmMessage;
                        // As with towns, an allied side is checked before a non-enemy one. Both
                        // raise a confirmation carrying a MoveUnitAction built with the target
                        // unit first and the selected unit second.
                        if (gameEngine.getCurrentPlayer().isAlliedWith(enemyUnit.getSide())) {
                            {
                                confirmMessage = "$666Are you sure that you want to declare a war against our allies, the $999" + enemyUnit.getSide().getName() + "$666, by attacking their $999" + enemyUnit.getDisplayName() + "$666? ";
                                this.pendingDialog = MessageDialog.show(confirmMessage, GameView.getWarningIconId(), "Attack!", new MoveUnitAction(enemyUnit, this.selectedUnit));
                                gameEngine.setPhase(9);
                                return false;
                            }
                        }
                        if (!gameEngine.getCurrentPlayer().isEnemyOf(enemyUnit.getSide())) {
                            {
                                confirmMessage = "$666Are you sure that you want to declare a war against the $999" + enemyUnit.getSide().getName() + "$666, by attacking their $999" + enemyUnit.getDisplayName() + "$666? They are not currently in war with us.";
                                this.pendingDialog = MessageDialog.show(confirmMessage, GameView.getWarningIconId(), "Attack!", new MoveUnitAction(enemyUnit, this.selectedUnit));
                                gameEngine.setPhase(9);
                                return false;
                            }
                        }
                        // Against a side already at war, no dialog is shown: the target goes into
                        // pendingUnit, phase 2 is set and selectedUnit stays selected.
                        this.pendingUnit = enemyUnit;
                        gameEngine.setPhase(2);
                        System.gc();
                        return false;
                    }
                }
                // Neither a move nor an attack applied, so the selection is dropped and the same
                // tap is read below as a fresh selection.
                this.selectedUnit = null;
            }
        }
        MovableType unitAt = (MovableType) board.getUnitAt(col, row);
        Terrain clickedTile = board.getTerrainAt(col, row);
        // An own unit with moves left, on a tile that has terrain, is highlighted together with
        // that tile, and the call returns after phase 8 is set. With no moves left, unitAt is
        // nulled, so nothing below selects it.
        if ((unitAt != null) && (clickedTile != null) && unitAt.getSide().equals(gameEngine.getCurrentPlayer())) {
            if (unitAt.getRemainingMoves() == 0) {
                unitAt = null;
            } else {
                Collection hl = new Vector<>();
                hl.add(clickedTile);
                hl.add(unitAt);
                gameEngine.setHighlights(hl);
                gameEngine.setPhase(8);
                System.gc();
                return false;
            }
        }
        // Because of the return above, this is reached only for an own live unit on a position
        // where getTerrainAt returned null. selectUnit still refuses a unit with no moves.
        if ((unitAt != null) && (unitAt.getSide().equals(gameEngine.getCurrentPlayer())) && (unitAt.isAlive())) {
            selectUnit(unitAt, false);
        }
        // An own town opens its screen only when no own unit with moves left stood on it, since
        // that case returned above.
        if ((clickedTile != null) && ((clickedTile instanceof Territory))) {
            Territory town = (Territory) clickedTile;
            if (town.getOwner().equals(gameEngine.getCurrentPlayer())) {
                openTownScreen(town);
            }
        }
        System.gc();
        return result;
    }

    public final void openPublisherSite() {
        platform.openPublisherSite();
    }

    public final void shareOnFacebook() {
        platform.shareOnFacebook("https://play.google.com/store/apps/details?id=com.ww2strategy.wg1939");
    }

    public final void shareOnTwitter() {
        platform.shareOnTwitter("https://play.google.com/store/apps/details?id=com.ww2strategy.wg1939");
    }

    /**
     * Clearing the selection and setting phase 5 happen on the caller's thread before the AI
     * thread starts.
     */
    public final void startAiTurn() {
        this.selectedUnit = null;
        GameEngine.getInstance().setPhase(5);
        this.aiThread = new Thread(this);
        this.aiThread.start();
    }

    @Override
    public final void run() {
        GameEngine gameEngine = GameEngine.getInstance();
        // endTurn is called until it returns false, with one log line for each call that returned
        // true; the thread then ends.
        while (gameEngine.endTurn())
            Log.d("HexGameEngine", "AI turn complete, changing to next player.");
        System.gc();
    }

    public final MovableType getSelectedUnit() {
        return selectedUnit;
    }

    public final void setSelectedUnit(MovableType unit) {
        selectedUnit = unit;
    }

    public final void clearSelectedUnit() {
        selectedUnit = null;
    }

    public final MovableType getPendingUnit() {
        return pendingUnit;
    }

    /**
     * The parameter shadows the field. The field is set only when the unit has moves left, and a
     * refused unit leaves the earlier selection and highlight map in place. trySelect also marks
     * the unit's position as the engine target.
     */
    public final boolean selectUnit(MovableType selectedUnit, boolean trySelect) {
        boolean result = false;
        GameEngine gameEngine = GameEngine.getInstance();
        if (selectedUnit.getRemainingMoves() > 0) {
            gameEngine.setHighlightMap(new ExpandedVisibilityMap(selectedUnit, selectedUnit.getCol(), selectedUnit.getRow()));
            this.selectedUnit = selectedUnit;
            if (trySelect) {
                highlightHex(selectedUnit.getCol(), selectedUnit.getRow());
            }
            result = true;
        }
        return result;
    }

    /**
     * Stores the town as the engine's selected target before switching to phase 6.
     */
    public static void openTownScreen(Territory town) {
        GameEngine gameEngine = GameEngine.getInstance();
        gameEngine.setSelectedTarget(town);
        gameEngine.setPhase(6);
    }

    public final void setPendingDialog(MessageDialog pendingDialog) {
        this.pendingDialog = pendingDialog;
    }

    public final MessageDialog getPendingDialog() {
        return pendingDialog;
    }

    public final void setPendingUnit(MovableType pendingUnit) {
        this.pendingUnit = pendingUnit;
    }

    public static void highlightHex(int col, int row) {
        GameEngine gameEngine = GameEngine.getInstance();
        gameEngine.setTarget(col, row);
    }

    public static void unhighlightHex(int col, int row) {
        GameEngine gameEngine = GameEngine.getInstance();
        gameEngine.setLastSelected(col, row);
    }

    public static MovableType getTownUnit(Territory town, int i) {
        GameEngine gameEngine = GameEngine.getInstance();
        return gameEngine.spawnUnit(town, i);
    }

    /**
     * Steps through the current player's units in collection order. It picks the next live unit
     * with moves left after cyclingUnit and selects it with its position targeted. Example: with
     * units A, B and C, cyclingUnit B and C out of moves, the first loop passes C and the wrap
     * loop picks A. If A were also out of moves, reaching B again would clear cyclingUnit.
     */
    public final void cycleNextUnit() {
        GameEngine gameEngine = GameEngine.getInstance();
        Collection<MovableType> collection = gameEngine.getCurrentPlayer().getUnits();
        if (this.cyclingUnit != null) {
            // A dead cycling unit is dropped, and the search below starts again from the first
            // unit.
            if (!this.cyclingUnit.isAlive()) {
                this.cyclingUnit = null;
            } else {
                boolean shouldCycle = false;
                for (MovableType unit : collection) {
                    if (unit.equals(this.cyclingUnit)) {
                        shouldCycle = true;
                    } else if ((shouldCycle) && (unit.getRemainingMoves() > 0) && (unit.isAlive())) {
                        this.cyclingUnit = unit;
                        selectUnit(unit, true);
                        return;
                    }
                }
                // Wrap around to the start of the list, stopping at the current unit
                for (MovableType unit : collection) {
                    if (unit.equals(this.cyclingUnit)) {
                        this.cyclingUnit = null;
                        return;
                    }
                    // shouldCycle is true here only if the first loop found cyclingUnit. A cycling
                    // unit missing from the list therefore selects nothing and is cleared after
                    // the loop.
                    if ((shouldCycle) && (unit.getRemainingMoves() > 0) && (unit.isAlive())) {
                        this.cyclingUnit = unit;
                        selectUnit(unit, true);
                        return;
                    }
                }
                this.cyclingUnit = null;
                return;
            }
        }
        if (this.cyclingUnit == null) {
            for (MovableType unit : collection) {
                if ((unit.getRemainingMoves() > 0) && (unit.isAlive())) {
                    this.cyclingUnit = unit;
                    selectUnit(unit, true);
                    return;
                }
            }
            this.cyclingUnit = null;
        }
    }

    /**
     * Returns 0 when the side cannot pay and 2 after healing. When the engine refuses to heal, it
     * returns 3 for a stationary unit and 1 otherwise. Example: a cost of 5 with 4 money returns 0
     * without asking the engine.
     */
    public final int healUnit(MovableType unit) {
        int result = 0;
        Player p = unit.getSide();
        GameEngine gameEngine = GameEngine.getInstance();
        int cost = GameEngine.getMissingHealth(unit);
        Log.d( "attemptUnitHealing", "cost=" + cost);
        if (p.getMoney() >= cost) {
            if (gameEngine.canHealUnit(unit)) {
                Log.d("attemptUnitHealing", "unit healed");
                // Healing restores full health, charges the cost, ends the unit's moves and drops
                // the selection and the highlight map.
                unit.setHealth(unit.getMaxHealth());
                p.spend(cost);
                unit.setRemainingMoves(0);
                gameEngine.setHighlightMap(null);
                this.selectedUnit = null;
                result = 2;
            } else {
                result = unit.isStationary() ? 3 : 1;
            }
        }
        return result;
    }

    public final void waitMillis(long millis) {
        platform.waitMillis(millis);
    }

    public final void saveHighestScenarioWon(int campaign, int scenario) {
        platform.saveHighestScenarioWon(campaign, scenario);
    }

    /**
     * Unlike endGame, this also records the scenario won before clearing the in-progress flag.
     */
    public final void winGame() {
        GameEngine gameEngine = GameEngine.getInstance();
        gameEngine.inputLocked = false;
        gameEngine.recordScenarioWon(gameEngine.campaignNumber, gameEngine.scenarioNumber);
        platform.clearGameInProgress();
    }

    /**
     * Unlocks input and clears the in-progress flag without recording any scenario.
     */
    public final void endGame() {
        GameEngine gameEngine = GameEngine.getInstance();
        gameEngine.inputLocked = false;
        platform.clearGameInProgress();
    }

    /**
     * A FileNotFoundException from the platform reaches the caller, since neither save method
     * catches it.
     */
    public final ScenarioReaderWriter openSaveWriter(String filename) throws FileNotFoundException {
        return platform.openSaveWriter(filename);
    }

    public final ScenarioReaderWriter openSaveReader(String filename) throws FileNotFoundException {
        return platform.openSaveReader(filename);
    }

    public final void showRenameUnitDialog(GameView view, MovableType unit) {
        platform.showRenameUnitDialog(view, unit);
    }
}
