package com.evranex.scenario;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evranex.campaign.scenario.Cam01Sc01Scenario;
import com.evranex.campaign.scenario.Cam01Sc02Scenario;
import com.evranex.campaign.scenario.Cam01Sc03Scenario;
import com.evranex.campaign.scenario.Cam01Sc04Scenario;
import com.evranex.campaign.scenario.Cam01Sc05Scenario;
import com.evranex.campaign.scenario.WarOpsCam01Sc06Scenario;
import com.evranex.campaign.scenario.WarOpsCam01Sc07Scenario;
import com.evranex.engine.GameController;
import com.evranex.engine.GameEngine;
import com.evranex.engine.map.GameMap;
import com.evranex.scenario2.EmptyScenario;
import com.evranex.scenario2.Scenario;
import com.evranex.ui.GameView;
import com.evranex.unit.MovableType;
import com.ww2strategy.wg1939.R;

import java.io.IOException;

/**
 * Builder for the WarOps campaign. The constructor binds the inherited game and map fields to the
 * engine and map singletons, so every instance works on the same shared state.
 */
public final class WarOpsScenarioBuilder extends ScenarioBuilder {

    /**
     * Holds a single entry, so getScenarioCount accepts only campaign number 1. Any other number
     * indexes outside the array and throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] scenarioCounts = {7};

    public WarOpsScenarioBuilder() {
        game = GameEngine.getInstance();
        map = GameMap.getMapInstance();
    }

    /**
     * Retourne le nombre de campagnes du jeu.
     *
     * @return le nombre de campagnes.
     */
    @Override
    public final int getCampaignCount() {
        return 1; // one campaign: the first one
    }

    /**
     * Retourne l'entree du tableau scenarioCounts pour le
     * numero specifie.
     *
     * @param campaign le numero de la campagne (commence a 1)
     * @return l'entree correspondante
     */
    @Override
    public final int getScenarioCount(int campaign) {
        // Numbers start at 1: campaign 1 reads index 0, which yields 7.
        return scenarioCounts[campaign - 1];
    }

    /**
     * Numbers 1 to 7 map to localized names. Anything else, including 0, throws
     * IllegalArgumentException.
     */
    @Override
    public final String getScenarioName(int scenarioNumber) {
        String message;

        switch (scenarioNumber) {
            case 1:
                message = GameEngine.getString(R.string.warops_cam01_sc01_name);
                break;
            case 2:
                message = GameEngine.getString(R.string.warops_cam01_sc02_name);
                break;
            case 3:
                message = GameEngine.getString(R.string.warops_cam01_sc03_name);
                break;
            case 4:
                message = GameEngine.getString(R.string.warops_cam01_sc04_name);
                break;
            case 5:
                message = GameEngine.getString(R.string.warops_cam01_sc05_name);
                break;
            case 6:
                message = GameEngine.getString(R.string.warops_cam01_sc06_name);
                break;
            case 7:
                message = GameEngine.getString(R.string.warops_cam01_sc07_name);
                break;
            default:
                throw new IllegalArgumentException("bad scenario number");
        }

        return message;
    }

    /**
     * Retourne l'objet scenario associe au numero
     * de campagne et au numero de scenario specifie.
     *
     * @param campaign le numero de la campagne
     * @param scenario le numero du scenario (commence a 1)
     * @return le scenario
     */
    @Override
    public final Scenario getScenario(int campaign, int scenario) {
        return createScenario(campaign, scenario);
    }

    /**
     * Campaign 0 always yields an EmptyScenario, whatever the scenario number. Campaign 1 accepts
     * scenarios 1 to 7 and throws UnsupportedOperationException for any other. Any other campaign
     * number returns null.
     */
    public static Scenario createScenario(int campaign, int scenario) {
        Scenario data = null;

        switch (campaign) {
            case 0: // Empty scenario
                data = new EmptyScenario();
                break;

            case 1:
                switch (scenario) {
                    case 1:
                        data = new Cam01Sc01Scenario();
                        break;
                    case 2:
                        data = new Cam01Sc02Scenario();
                        break;
                    case 3:
                        data = new Cam01Sc03Scenario();
                        break;
                    case 4:
                        data = new Cam01Sc04Scenario();
                        break;
                    case 5:
                        data = new Cam01Sc05Scenario();
                        break;
                    case 6:
                        data = new WarOpsCam01Sc06Scenario();
                        break;
                    case 7:
                        data = new WarOpsCam01Sc07Scenario();
                        break;
                    default:
                        throw new UnsupportedOperationException("No class for scenario " + scenario);
                }
                break;
            default:
                break;
        }

        return data;
    }

    /**
     * Only "Poland" and "Germany" get a color, an adjective and flags. Any other name keeps color
     * 0, flags 0 and a null adjective. name must be non-null, and i must index a Player that
     * initScenario has already created.
     */
    @Override
    protected final void setPlayerNation(Scenario scenario, int i, String name) {
        int color = 0, flags = 0;
        String adjective = null;

        if (name.equals("Poland")) {
            color = 0xDDDDDD;
            adjective = "Polish";
            flags = 257;
        } else if (name.equals("Germany")) {
            color = 0x888888;
            adjective = "German";
            flags = 256;
        }

        game.players[i].setColor(color);
        game.players[i].setNames(name, adjective);
        game.players[i].setFlags(flags);

        // Mise en place de PlayerAI
        if (scenario.isAiPlayer(i))
            setupAi(game.players[i]);
    }

    /**
     * Construction d'une unite pour les parties de la carte.
     *
     * @param type     le type de l'unite
     * @param x        la position X de la case
     * @param y        la position Y de la case
     * @param playerId le joueur
     * @param battles  le nombre de batailles
     * @param kills    le nombre de victoires
     * @return une MovableType
     */
    @Override
    protected final MovableType createUnit(char type, int x, int y, int playerId, int battles,
                                           int kills) {
        MovableType unit;

        // The catch blocks only log the tile and player, then rethrow, so a bad unit code or
        // player index still aborts map building. A player index outside game.players surfaces
        // here as ArrayIndexOutOfBoundsException.
        try {
            unit = unitFactory.createUnitByCode(type, playerId);
            if (unit == null) {
                Log.d("ScenarioBuilder", "cannot create unit of type '" + type + "' at x=" + x
                        + " y=" + y + " for player " + playerId);
            }
            // Flags and nickname are cleared so that the unit carries only what buildMap applies
            // after this call.
            unit.clearFlags();
            unit.setNickname(null);
            unit.setSide(game.players[playerId]);
            unit.setBattles(battles);
            unit.setKills(kills);
            unit.setPosition(x, y);
            game.players[playerId].addUnit(unit);
            map.addUnit(unit);
        } catch (NullPointerException e) {
            Log.d("ScenarioBuilder", "Cannot build unit '" + type + "' at x=" + x + " y=" + y
                    + " playerId=" + playerId);
            throw e;
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.d("ScenarioBuilder", "Cannot build unit '" + type + "' at x=" + x + " y=" + y
                    + " playerId=" + playerId);
            throw e;
        }
        return unit;
    }

    @Override
    public final void onScenarioLoaded() {
        // The step count is 1 only for
        // scenario 1 of campaign 1 in a single-player game, and 0 otherwise.
        if (game.getCampaignNumber() == 1 && game.getScenarioNumber() == 1 && !game.isMultiplayer()) {
            // Premiere campagne
            game.setTutorialStep(1);
        } else {
            game.setTutorialStep(0);
        }
    }

    /**
     * Slots are 0-based and file names 1-based: slot 0 reads and writes "savegame_1.scenario".
     */
    private static String savegameFileName(int index) {
        return "savegame_" + (index + 1) + ".scenario";
    }

    /**
     * Read failures are caught here and never reach the caller. The warning is posted to the main
     * looper because the view may only be touched on the UI thread.
     */
    @Override
    public final void loadState(int saveSlot, GameView activity) {
        ScenarioReaderWriter rw = null;

        final String filename = savegameFileName(saveSlot);
        Log.d("ScenarioBuilder", "loadScenarioState: filename=" + filename);

        try {
            rw = GameController.getInstance().openSaveReader(filename);
            rw.read(activity);
            rw.close();
            Log.d("ScenarioBuilder", "Read total of " + rw.bytesRead + " bytes");
        } catch (IOException e) {
            new Handler(Looper.getMainLooper()).post(new LoadErrorNotifier(this, activity));

            e.printStackTrace();
            // rw is still null when openSaveReader itself threw, so the byte count is logged only
            // when a reader was opened.
            if (ScenarioReaderWriter.debugLog && rw != null) {
                Log.d("ScenarioBuilder", "Read total of " + rw.bytesRead + " bytes before error");
            }
            // A failed read still releases the file.
            release(rw);
        }
    }

    /** Closes the file of a read or write that failed; null when it was never opened. */
    private static void release(ScenarioReaderWriter rw) {
        if (rw != null) {
            try {
                rw.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Sauve l'etat du scenario dans l'emplacement specifie
     */
    @Override
    public final void saveState(int saveSlot, GameView activity) {
        final String filename = savegameFileName(saveSlot);
        Log.d("ScenarioBuilder", "saveScenarioState: filename=" + filename);

        ScenarioReaderWriter rw = null;
        try {
            rw = GameController.getInstance().openSaveWriter(filename);
            rw.write(activity);
            rw.close();
        } catch (IOException e) {
            new Handler(Looper.getMainLooper()).post(new SaveErrorNotifier(this, activity));

            e.printStackTrace();
            // A failed write still releases the file.
            release(rw);
        }
    }
}
