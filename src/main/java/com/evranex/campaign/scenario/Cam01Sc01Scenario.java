/*
 * Sets up a tutorial scenario and drives its steps. The constructor turns off autosave, sets the
 * briefing and description resource ids, builds the victory conditions from looked-up win texts,
 * and hands over the town pairs, the nickname and the map rows. updateObjectives runs only when
 * the tutorial step is nonzero, the game is single player and the current player is human. It
 * first checks the current step's goal and may call advanceStep once. It then re-reads the step
 * and sets that step's three messages. Steps 3 and 4 depend on Boolean scenario properties, and
 * step 6 only ends the tutorial by resetting the step to 0.
 */
package com.evranex.campaign.scenario;

import com.evranex.engine.GameController;
import com.evranex.engine.GameEngine;
import com.evranex.engine.map.GameMap;
import com.evranex.engine.map.TileNeighbors;
import com.evranex.unit.MovableType;
import com.evranex.game.path.PathNode;
import com.ww2strategy.wg1939.R;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public final class Cam01Sc01Scenario extends BaseScenario {
    String[] nicknames = new String[]{"Smialy"};
    /**
     * Read in pairs, town name then owner, giving five towns. Only "Deployment point" starts as
     * "German"; "Victory point 1" starts "Polish", and tutorial step 5 checks that town's owner
     * during play.
     */
    String[] townOwners = new String[]{"Victory point 1", "Polish", "Lobodno", "Polish", "Deployment point", "German", "Mokra", "Polish", "Klobuck", "Polish"};
    /**
     * Passed to mapRows unchanged by the constructor. Nothing in this class checks row count or
     * length, so an edit is accepted here as written.
     */
    String[] mapLayout = new String[]{"%   %   .   .r  .   %   %   .r  .   .r  .   .   %   .r  .   .w  %   ", "  %   .   .   .   %   %   %   .   .   %   .r  .r= .r  %   %   .   .w  ", ".   %   .   .r  .   %   %   .r  .   .r  .r  .r  .r  %   %   .w  .w  ", "  %   .   .   .r  %   .   .r  .r  .r  .r  .   .=!2%   %   %   .w  %   ", ".   %   .   .   .r  .   .r  .   .r  .   .w  .r  .   .   .   .   %   ", "  .   .   .   .   .r  .r  .   .   .w  .w  .wr .w= %   .   .   .w  %   ", ".   .   .   .   %   .r  .   .   .w  .w  .   .w  .w  .w  .   .w  %   ", "  .   %   .   %   .   .   .   .w  %   .   .r  .=  .w  .w  .w  %   %   ", ".   %   %   .   %   .r  .   .w  %   .w  .   .r  .   .   .w  %   %   ", "  .   %   .   .   .   .   .w  %   .w  .   %   .=  %   .   %   %   %   ", ".   .   .   .H1y.   .rI2.w  .   .w  .   .   .r  %   .   .w  .   %   ", "  .   .   .L1y.I1 .   .wr .   .   %   %   .r  .r= .   .   .   %   .r  ", ".   %   .w  .C1 .B1 .w  .r  .   .w  .tI2%   %   .r  .   .w  %   .r  ", "  .   %   %   .A1v.   .   .   .w  .   %   .r  .=  %   .   .w  .r  %   ", ".   .   .w  .   %   .w  .#20.w  .   .tN2%   %   .r  %   .   .w  .   ", "  .   .   .w  %   .w  .I2 .r  :   .   .   .r  .=  .r  .   .   .wr .   ", ".   .   %   .w  .w  .   .   .r  .   .tI2%   %   +   .C2h.   .   .w  ", "  .r  .r  .r  .w  %   .   +   .rI2%   %   .r  .=  .rS2.   .   .r  .   ", ".r  .r  .r  .r  %   .L1 +   .   %   %   .rV2.=  .   .   .   .   .w  ", "  .   .   %   .   %   .   .   .rS2%   .U2 %   .   .rV2.   .   .r  .   ", ".   .   .   .r  .L1 .A1 .   %   %   %   .r  .=  +   .   .   +$20.w  ", "  .   .   .   .rL1%   .B1 .   .r  .   +   .=  .   .r  .   .   .r  %   ", ".   .   .   .N1 .H1 .L1 .   %   .tI2%   .r  %   +   +   .   .r  .w  ", "  .   .   .I1N.#12.A1N.C1 +   .r  .   .#20.=  .A2h.r  .   .r  .w  %   ", ".   .   .   .I1 .rA1.rL1.   .r  .tN2.   +   %   .V2v.   +   .   %   ", "  .   .   .   .A1y.r  .r  .   +   .   .r  .=  +   .r  .   .r  .w  %   ", ".   .   .   .   .   .   .r  .r  .tH2.   .r  %   %   .   .r  .w  .   ", "  .   .   .   .   .I1v.B1N.r  .r  %   %   .=  %   .r  .r  .w  %   .w  ", ".   .   .   .   .   .I1 .B1y+   .tI2.U2 .rV2%   %   .r  .w  %   .w  ", "  .   .   .   %   .A1 .L1v%   .r  %   :   .=  %   .   .w  %   .w  %   ", "%   .   .   %   %   .   .   .   .r  %   .r  :   %   .wr %   %   %   ", "  .   .   %   %   %   %   %   .   .I2v+   .=  .w  .w  +H2 %   %   %   ", ".   .   .   .   %   .   .   .   .r  .w  .wr .w  .w  .rN2+   %   .   ", "  .   .   %   .   :   %   .   .   .wr .w  .w= .   .rI2.r  %   .   .   ", ".   .   .   %   %   .   .   .   .w  .r  .r  .   .w  .   .r  %   .   ", "  .   .   .   %   :   .   .   .w  .t  .r  .r= .w  .r  .   .r  .   .w  ", ".   .   .   .   %   .   .   .   .   .tI2.   .wr .rN2.   .   .   .w  ", "  .   %   .   .   .   .   .   .   .   .   .=  .rA2+I2h+   .r  .   .   ", "%   .w  %   .   .   %   .   .   %   .t  .=  .w  +$25.   .   .   .w  ", "  %   .w  .   .   %   %   .   %   .   .   .w  .rH2+   .   .r  .   .   ", ".r  .   .w  .   %   %   .   .   .w  .w  .w= .r  .r  .   .   .r  .w  ", "  .r  .   .w  .r  %   .   .   .w  .w  ~w  .   +   .r  .   +   .wr .   ", ".   .r  .   .wr .r  .   .   .w  %   %   .=  .r  .   .r  .   .   .r  ", "  .   .r  .r  .   .r  .   .w  .   %   %   .   %   .   .   .   .w  .r  "};
    // Unit last selected, used while nothing is selected.
    private MovableType lastSelection = null;

    public Cam01Sc01Scenario() {
        this.autoSave = false;
        // Three separate ids: one briefing for single player, one for multiplayer games, and one
        // short description.
        this.briefingResId = R.string.warops_cam01_sc01_briefing;
        this.multiplayerBriefingResId = R.string.warops_cam01_sc01_briefing_multiplayer;

        this.shortDescriptionResId = R.string.warops_cam01_sc01_short_description;

        // Both win texts are resolved here, so the condition array holds the final text and not a
        // resource id.
        String germanyWin = GameEngine.getInstance().getString(R.string.warops_cam01_sc01_win_germany);
        String polandWin = GameEngine.getString(R.string.warops_cam01_sc01_win_poland);
        // Flat array laid out here in groups of three: side name, win text, condition name.
        // Germany's condition is "ownAllTowns" and Poland's is "noEnemyUnitsOrTownsLeft".
        setVictoryConditions(new String[]{"Germany", germanyWin, "ownAllTowns", "Poland", polandWin, "noEnemyUnitsOrTownsLeft"});

        // townNames receives the name and owner pairs, and unitNicknames receives the single name.
        this.townNames = this.townOwners;
        this.unitNicknames = this.nicknames;
        this.mapRows = this.mapLayout;
    }

    // Advances the tutorial when the current step's goal is met, then shows that step's messages.
    @Override
    public final void updateObjectives() {
        GameEngine gameEngine = GameEngine.getInstance();
        int curStep = gameEngine.getTutorialStep();
        // Step 0 means no tutorial is running, so nothing happens. Multiplayer games and AI turns
        // are skipped as well, so only a human in a single-player game moves the steps on.
        if (curStep != 0) {
            if (!gameEngine.isMultiplayer()) {
                if (!gameEngine.getCurrentPlayer().isAi()) {
                    Collection units;
                    GameController controller = GameController.getInstance();
                    // Only the current step's goal is tested, and every case ends in break, so
                    // advanceStep runs at most once per call.
                    switch (curStep) {
                        case 1:
                            // Step 1's goal is met by any selected unit.
                            if (controller.getSelectedUnit() != null) {
                                gameEngine.advanceStep();
                                break;
                            }
                            break;
                        case 2:
                            MovableType currentUnit = controller.getSelectedUnit();
                            if (currentUnit == null) {
                                // The remembered unit keeps the range check running after the
                                // player deselects.
                                currentUnit = this.lastSelection;
                            }
                            if (currentUnit != null) {
                                // Refreshed on every check, so the fallback always points at the
                                // unit looked at most recently.
                                this.lastSelection = currentUnit;
                                // The search radius is the unit's getMaxRange() value, measured from
                                // the unit's own tile.
                                units = TileNeighbors.tilesWithinRange(new PathNode(currentUnit.getCol(), currentUnit.getRow()), currentUnit.getMaxRange());
                                // Only whether this collection is empty matters; the collected
                                // units are not used again.
                                Collection enemyAdjacent = new Vector();
                                GameMap map = GameMap.getMapInstance();
                                Iterator it = units.iterator();
                                while (it.hasNext()) {
                                    PathNode n = (PathNode) it.next();
                                    // A tile in range with no unit gives null and is skipped, and
                                    // the player's own units fail isEnemyOfCurrentPlayer.
                                    MovableType unit = (MovableType) map.getUnitAt(n.getCol(), n.getRow());
                                    if (unit != null && gameEngine.isEnemyOfCurrentPlayer(unit)) {
                                        enemyAdjacent.add(unit);
                                    }
                                }
                                // Example: with max range 2 and one enemy unit on a tile that
                                // tilesWithinRange returned, the vector gets one entry and the
                                // step advances. With no enemy in range the step stays at 2 and is
                                // checked again on the next call.
                                if (!enemyAdjacent.isEmpty()) {
                                    gameEngine.advanceStep();
                                    break;
                                }
                            }
                            break;
                        case 3:
                            // A missing key gives null, which counts as not done, just like a
                            // stored false. Step 4 follows the same rule with "tutEnemyKilled".
                            Boolean battleFought = (Boolean) getProperty("tutBattleFought");
                            if (battleFought != null && battleFought.booleanValue()) {
                                gameEngine.advanceStep();
                                break;
                            }
                            break;
                        case 4:
                            Boolean enemyKilled = (Boolean) getProperty("tutEnemyKilled");
                            if (enemyKilled != null && enemyKilled.booleanValue()) {
                                gameEngine.advanceStep();
                                break;
                            }
                            break;
                        case 5:
                            // The step advances when the town "Victory point 1" is owned by the
                            // first entry of players.
                            if (gameEngine.findCityByName("Victory point 1").getOwner().equals(gameEngine.players[0])) {
                                gameEngine.advanceStep();
                                break;
                            }
                            break;
                        case 6:
                            // Step 6 has no goal. Reaching it resets the step to 0, so later calls
                            // return at once and show no messages.
                            gameEngine.setTutorialStep(0);
                            break;
                    }
                    // Re-read so the messages match the step just reached. If step 1 advances on
                    // this call, the texts set are those of the step reported after advanceStep,
                    // not step 1's.
                    curStep = gameEngine.getTutorialStep();
                    if (curStep != 0) {
                        // Each step sets three message resources. A step value of 6 has no case
                        // here, so no messages are set for it, and the next call resets the step
                        // to 0.
                        switch (curStep) {
                            case 1:
                                gameEngine.setMessages(R.string.tutorialStep1a, R.string.tutorialStep1b, R.string.tutorialStep1c);
                                break;
                            case 2:
                                gameEngine.setMessages(R.string.tutorialStep2a, R.string.tutorialStep2b, R.string.tutorialStep2c);
                                break;
                            case 3:
                                gameEngine.setMessages(R.string.tutorialStep3a, R.string.tutorialStep3b, R.string.tutorialStep3c);
                                break;
                            case 4:
                                gameEngine.setMessages(R.string.tutorialStep4a, R.string.tutorialStep4b, R.string.tutorialStep4c);
                                break;
                            case 5:
                                gameEngine.setMessages(R.string.tutorialStep5a, R.string.tutorialStep5b, R.string.tutorialStep5c);
                                break;
                        }
                    }
                }
            }
        }
    }
}
