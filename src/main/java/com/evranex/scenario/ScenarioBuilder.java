package com.evranex.scenario;

import android.util.Log;

import com.evranex.ai.PlayerAI;
import com.evranex.ai.priority.PrioritizingStrategist;
import com.evranex.ai.queue.GoalQueue;
import com.evranex.ai.queue.item.QueuedGoal;
import com.evranex.b.actions.EngageAction;
import com.evranex.b.actions.MessageAction;
import com.evranex.b.actions.MoveArmyAction;
import com.evranex.android.SavegameStore;
import com.evranex.engine.map.GameMap;
import com.evranex.engine.map.Territory;
import com.evranex.engine.map.TileNeighbors;
import com.evranex.engine.player.Player;
import com.evranex.engine.GameController;
import com.evranex.b.conditions.ConditionList;
import com.evranex.b.conditions.NoArmiesCondition;
import com.evranex.b.conditions.NoArmiesOrGarrisonCondition;
import com.evranex.b.conditions.NoOtherArmiesCondition;
import com.evranex.b.conditions.ShareCondition;
import com.evranex.b.conditions.TerrainCondition;
import com.evranex.engine.GameEngine;
import com.evranex.game.filter.CollectionProcessor;
import com.evranex.game.path.Path;
import com.evranex.game.path.PathNode;
import com.evranex.pathing.PassableRule;
import com.evranex.scenario2.Scenario;
import com.evranex.ui.GameView;
import com.evranex.unit.MovableType;
import com.evranex.unit.MovableTypeRegistry;

import java.util.Collection;
import java.util.Vector;

/**
 * Contient tous le code et constantes nécessaires pour
 * préparer une partie WW2.
 */
public abstract class ScenarioBuilder {

    /**
     * Fabrique des unités à partir de leur code.
     */
    public static MovableTypeRegistry unitFactory = new MovableTypeRegistry();

    /**
     * La carte du jeu
     */
    protected GameMap map;

    /**
     * L'objet qui représente le jeu
     */
    protected GameEngine game;

    /**
     * La liste de nom de villes.
     */
    protected String townNames[];

    /**
     * L'index courant de la liste de nom de villes.
     */
    protected int townNameIndex;

    /**
     * La liste de nom de personnes.
     */
    protected String nicknames[];

    /**
     * L'index courant de la liste de nom de personnes.
     */
    protected int nicknameIndex;

    /**
     * Constructor.
     */
    public ScenarioBuilder() {
    }

    /**
     * Retourne le nombre de campagnes du jeu.
     *
     * @return le nombre de campagnes.
     */
    public abstract int getCampaignCount();

    /**
     * Retourne la valeur associee au numero specifie.
     *
     * @param campaign le numero de la campagne (commence a 1)
     * @return la valeur correspondante
     */
    public abstract int getScenarioCount(int campaign);

    /**
     * Returns the display name of the scenario with the given number, starting at 1.
     */
    public abstract String getScenarioName(int scenario);

    /**
     * Retourne l'objet scenario associe au numero
     * de campagne et au numero de scenario specifie.
     *
     * @param campaign le numero de la campagne
     * @param scenario le numero du scenario (commence a 1)
     * @return le scenario
     */
    public abstract Scenario getScenario(int campaign, int scenario);

    /**
     * Builds the unit for a one-character type code, sets its side, experience and tile, and
     * places it. buildMap relies on the returned unit to apply flags and nicknames.
     */
    protected abstract MovableType createUnit(char type, int x, int y, int playerId, int battles,
                                              int kills);

    /**
     * Called once per player, in index order, right after game.players[i] is created. name is that
     * player's entry from the scenario.
     */
    protected abstract void setPlayerNation(Scenario scenario, int i, String name);

    /**
     * The steps run in a fixed order. Players must exist before relations and buildMap, which look
     * them up by name or index. Victory conditions and events come after buildMap because they
     * look up the cities it creates. onScenarioLoaded runs last, on the finished game. A
     * difficulty of 0 keeps the current difficulty.
     */
    public final void initScenario(int campaign, int scenario, boolean multiplayer,
                                   int difficulty) {
        // Parametres
        if (difficulty == 0) {
            // The difficulty decides which units with the 'y', 'n', 'N', 'h' and 'H' modifiers
            // buildMap creates.
            difficulty = game.getDifficulty();
        } else {
            game.setDifficulty(difficulty);
        }
        GameController.getInstance().clearSelection();
        game.setMultiplayer(multiplayer);
        // Reset so each scenario takes town and unit names from the start of its lists.
        townNameIndex = 0;
        nicknameIndex = 0;
        game.setCampaignNumber(campaign);
        game.setScenarioNumber(scenario);
        game.setTurnNumber(1);

        // Scenario
        Scenario scenarioData = getScenario(campaign, scenario);
        game.setScenario(scenarioData);
        // Each entry is a player name, and its position becomes the player index. The order must
        // therefore match the 1-based player digits in the map.
        String sideNames[] = scenarioData.getSideNames();
        String relations[] = scenarioData.getRelations();

        // Players
        final int playerCount = sideNames.length;
        game.players = new Player[playerCount];
        game.playerCount = playerCount;
        game.setCurrentPlayerIndex(0);
        for (int i = 0; i < playerCount; i++) {
            game.players[i] = new Player(i);
            setPlayerNation(scenarioData, i, sideNames[i]);

        }

        // Relations entre les joueurs
        for (int i = 0; i < relations.length / 3; i++) {
            // Entries are read as triples of name, operator, name. "!" links the two players, "="
            // unlinks them, and any other operator does nothing. One or two trailing entries are
            // ignored; for example, 7 entries give 2 triples.
            final String pc0 = relations[i * 3 + 0];
            final String pc1 = relations[i * 3 + 1];
            final String pc2 = relations[i * 3 + 2];

            // Trouve les deux joueurs
            Player play1 = game.findPlayerByName(pc0);
            Player play2 = game.findPlayerByName(pc2);

            // Si ceux-ci sont lies d'une quelconque facon
            if (pc1.equals("!")) {
                GameEngine.makeEnemies(play1, play2);
            } else if (pc1.equals("=")) {
                GameEngine.makeAllies(play1, play2);
            }
        }

        // Construction de la carte
        buildMap(scenarioData, null);

        game.refreshAllPlayers();

        // Sauvegarde automatique
        game.autoSave = scenarioData.autoSave;

        // Initialiser les joueurs unowned
        game.updateUnownedPlayers();

        // Definit tous les ai
        game.finishAiPlayers();

        game.rebuildOwnershipGrid();

        // Conditions de victoire
        applyVictoryConditions(scenarioData.getVictoryConditions());

        // Evenements
        parseEvents(scenarioData.getEvents());

        // Journalise la force initiale de chaque joueur
        for (int i = 0; i < game.playerCount; i++) {
            // Players are logged 1-based to match the map digits.
            Log.d("ScenarioBuilder", "Player " + (i + 1) + ": strength="
                    + game.players[i].getStrength());
        }

        onScenarioLoaded();
    }

    /**
     * Point d'entrée du parser pour construire des
     * objets et placer ces objets sur la carte.
     *
     * @param scenarioData le scenario, ou null
     * @param terrainData  les lignes de la carte, utilisees si le scenario est null
     */
    public final void buildMap(final Scenario scenarioData, final String terrainData[]) {
        String cityNames[];

        // Les propriete du scenario
        String terrain[] = terrainData;
        // A scenario overrides terrainData and supplies its own name lists. With a null scenario,
        // terrainData must be non-null, the name lists keep the values from the previous build,
        // and no towns are linked.
        if (scenarioData != null) {
            terrain = scenarioData.getMapRows();
            cityNames = scenarioData.getConnectedTowns();
            townNames = scenarioData.getTownData();
            nicknames = scenarioData.getUnitNicknames();
        } else {
            cityNames = null;
        }

        // Two text lines make one map row, and each 4-character tile covers every second column.
        // For example, 8 lines of 40 characters give 4 rows of 20 columns.
        int rows = terrain.length / 2, cols = terrain[0].length() / 2;
        map = GameMap.getMapInstance();
        map.setSize(cols, rows);
        // Balaye chaque ligne
        for (int row_ = 0; row_ < terrain.length; row_++) {
            // Colonne de la premiere case : decalee d'une colonne sur les lignes impaires
            int xo = (row_ % 2 == 0) ? 0 : 1;
            // Prochaine ligne de carte
            String line = terrain[row_];
            // Balaye toutes les cases
            if (xo == 1) line = line.substring(2);
            // The line, after the offset, is cut into 4-character tiles: terrain, content, then
            // two parameters. A length that is not a multiple of 4 makes substring throw. Even
            // text row 4 writes x = 0, 2, 4 … of map row 2, and odd row 5 drops 2 characters and
            // writes x = 1, 3, 5 … of the same row.
            for (int col = 0; col < line.length(); col += 4) {
                // Next tile
                String tile = line.substring(col, col + 4);

                // Definir la case de terrain de base
                int c0 = 0;
                // An unlisted character leaves 0, the same value as '_'.
                switch (tile.charAt(0)) {
                    case '_':
                        c0 = 0;
                        break;
                    case '~':
                        c0 = 3;
                        break;
                    case '^':
                        c0 = 2;
                        break;
                    case '.':
                        c0 = 1;
                        break;
                    case '/':
                        c0 = 4;
                        break;
                    case '%':
                        c0 = 5;
                        break;
                    case ':':
                        c0 = 6;
                        break;
                    case ',':
                        c0 = 31;
                        break;
                    case '+':
                        c0 = 32;
                        break;
                }
                map.setTerrain(xo, row_ / 2, c0);

                // Remplir de la case
                final char pc = tile.charAt(1);
                // A blank content character means terrain only, and the two parameter characters
                // are then ignored.
                if (pc != ' ') {
                    // Competences
                    final char pc0 = tile.charAt(2);
                    final char pc1 = tile.charAt(3);

                    // Si c'est une ville
                    if ((pc == '#') || (pc == '$')) {
                        // Trouve le joueur
                        int p = (pc0 - (char) '1');

                        // Niveau de la ville
                        int str = pc1 - (char) '0';

                        // Specifie les proprietes de la ville
                        String name1 = nextTownName();
                        String name2 = nextTownName();
                        // The player digit is 1-based ('1' gives index 0) and the level is a
                        // digit, so level 2 gives an income of 15. Each city consumes two
                        // consecutive names from townNames. Names therefore follow the order of
                        // cities in the text, and the list needs two per city.
                        Territory city = new Territory(game.players[p], name1, name2);
                        city.setStrength(str);

                        // Ajoute les routes
                        if (pc == '#') map.setRoad(xo, row_ / 2, true);

                        // Revenu selon le niveau de la ville
                        game.players[p].setIncome((str + 1) * 5);

                        // Positionne la ville
                        city.setPosition(xo, row_ / 2);
                        // The position is set first because setTerritory reads it back from the
                        // city.
                        map.setTerritory(city.getX(), city.getY(), city);
                        // Ajoute la ville
                        game.players[p].addTerritory(city);
                    } else {
                        switch (pc) {
                            // 'r' marks a road. A second character 'w', '=' or 't' adds water, a
                            // bridge or trees. Any other non-blank character is a unit code whose
                            // owner is the 1-based digit that follows.
                            case 'r':
                                map.setRoad(xo, row_ / 2, true);
                                if (pc0 != ' ') {
                                    if (pc0 == 'w') {
                                        map.setRiver(xo, row_ / 2, true);
                                    } else if (pc0 == '=') {
                                        map.setRail(xo, row_ / 2, true);
                                    } else if (pc0 == 't') { // Foret sur la route
                                        map.setTrench(xo, row_ / 2, true);
                                    } else
                                    // Cree l'unite
                                    {
                                        createUnit(pc0, xo, row_ / 2, pc1 - (char) '1', 0, 0);
                                    }
                                }
                                break;
                            case 't':
                                map.setTrench(xo, row_ / 2, true);
                                if (pc0 != ' ') {
                                    // Cree l'unite
                                    createUnit(pc0, xo, row_ / 2, pc1 - (char) '1', 0, 0);
                                }
                                break;
                            // Works like the road case, with 'r' and '=' as overlays and no tree
                            // overlay.
                            case 'w':
                                map.setRiver(xo, row_ / 2, true);
                                if (pc0 != ' ') {
                                    if (pc0 == 'r') {  // Route sur l'eau
                                        map.setRoad(xo, row_ / 2, true);
                                    } else if (pc0 == '=') {  // Pont sur l'eau
                                        map.setRail(xo, row_ / 2, true);
                                    } else
                                    // Cree l'unite
                                    {
                                        createUnit(pc0, xo, row_ / 2, pc1 - (char) '1', 0, 0);
                                    }
                                }
                                break;
                            // '!' creates a 'D' unit and gives it the next name from nicknames.
                            // 'r' adds a road, and any other code creates that unit.
                            case '=':
                                map.setRail(xo, row_ / 2, true);
                                if (pc0 != ' ') {
                                    if (pc0 == 'r') {  // Route sur le pont
                                        map.setRoad(xo, row_ / 2, true);
                                    } else
                                    // Cree l'unite
                                    {
                                        String name2 = null;
                                        char pc00 = pc0;

                                        if (pc00 == '!') {
                                            name2 = nextNickname();
                                            pc00 = 'D';
                                        }

                                        // Cree l'unite
                                        MovableType unit = createUnit(pc00, xo, row_ / 2,
                                                pc1 - (char) '1', 0, 0);

                                        if (name2 != null)
                                            unit.setNickname(name2);
                                    }
                                }
                                break;
                            // Here the content character itself is the unit code, the next one is
                            // the 1-based owner digit and the last one a modifier. The modifiers
                            // 'y', 'n', 'N', 'h' and 'H' create the unit only for move counts 1;
                            // 2; 1 or 2; 3; and 2 or 3 respectively, and take no name.
                            default:
                                // Cree l'unité
                                int p = (pc0 - (char) '1');
                                if (pc1 == 'y') {
                                    if (game.getDifficulty() == 1)
                                        createUnit(pc, xo, row_ / 2, p, 0, 0);
                                } else if (pc1 == 'n') {
                                    if (game.getDifficulty() == 2)
                                        createUnit(pc, xo, row_ / 2, p, 0, 0);
                                } else if (pc1 == 'N') {
                                    if ((game.getDifficulty() == 2) ||
                                            (game.getDifficulty() == 1))
                                        createUnit(pc, xo, row_ / 2, p, 0, 0);
                                } else if (pc1 == 'h') {
                                    if (game.getDifficulty() == 3)
                                        createUnit(pc, xo, row_ / 2, p, 0, 0);
                                } else if (pc1 == 'H') {
                                    if ((game.getDifficulty() == 3) ||
                                            (game.getDifficulty() == 2))
                                        createUnit(pc, xo, row_ / 2, p, 0, 0);
                                } else {
                                    // Defini les proprietes pour cette unete
                                    String name2 = null;
                                    char pc10 = pc1;

                                    // '*', '@' and '!' consume the next name and then act as
                                    // veteran, elite and plain respectively.
                                    if ((pc1 == '*') || (pc1 == '@') || (pc1 == '!')) {
                                        name2 = nextNickname();
                                        if (pc1 == '*') {
                                            pc10 = 'v';
                                        } else if (pc1 == '@') {
                                            pc10 = 'e';
                                        } else {
                                            pc10 = ' ';
                                        }
                                    }

                                    // Expérience
                                    int battles = 0;
                                    // A veteran gets 3 battles; an elite unit gets 3 battles and 3
                                    // kills.
                                    if (pc10 == 'v') {
                                        battles = 3;
                                    }

                                    // Elite
                                    int kills = 0;
                                    if (pc10 == 'e') {
                                        battles = 3;
                                        kills = 3;
                                    }

                                    // Fortified
                                    boolean fort = pc10 == 'p';
                                    boolean ocFort = pc10 == 'P';

                                    // Unite
                                    MovableType unit = null;

                                    // Uniquement en jeu solo
                                    if (pc10 == 's') {
                                        if (!game.isMultiplayer()) unit = createUnit(pc, xo,
                                                row_ / 2, p, battles, kills);
                                    }
                                    // Uniquement en multijoueur
                                    else if (pc10 == 'm') {
                                        if (game.isMultiplayer()) unit = createUnit(pc, xo,
                                                row_ / 2, p, battles, kills);
                                    } else {
                                        unit = createUnit(pc, xo, row_ / 2, p, battles, kills);
                                    }

                                    // Applique les proprietes
                                    if (fort) unit.addFlags(1);
                                    if (ocFort) unit.addFlags(2);
                                    if (name2 != null) unit.setNickname(name2);
                                }
                                break;
                        }
                    }
                }
                // Prochaine case, deux colonnes plus loin
                xo += 2;
            }
        }

        // Chaque ligne de carte
        for (int y = 0; y < rows; y++) {
            // Chaque case
            String line2 = "";
            for (int x = 0; x < cols; x++)
                // Le label de la case
                line2 = line2.concat(map.getLabelAt(x, y) + "");
        }

        // Construire la carte
        map.buildGraph();
        // This pass runs only after every tile is set. labelRegions follows it, and
        // towns are linked last because connectTowns finds them by name through the game.

        // Etiquetage des regions
        labelRegions(map);

        // Lie les villes de la carte
        if (cityNames != null) {
            // cityNames is read as pairs. An odd trailing name is ignored, and connectTowns skips
            // pairs whose towns are not found.
            for (int i = 0; i < cityNames.length / 2; i++) {
                // Lie la prochaine paire de villes
                connectTowns(cityNames[i * 2], cityNames[i * 2 + 1]);
            }
        }
    }

    /**
     * Gives the player a new PlayerAI driven by a PrioritizingStrategist. setPlayerNation calls it
     * for each player the scenario allows.
     */
    public static void setupAi(Player player) {
        GoalQueue queue = new GoalQueue();
        queue.add(new QueuedGoal());
        CollectionProcessor strat = new PrioritizingStrategist();
        PlayerAI ai = new PlayerAI(strat);
        ai.setArmy(player);
        strat.setQueue(player);
        player.setAi(ai);
    }

    /**
     * Construit le label des régions pour chaque case de
     * la carte spécifiée. La région est le code qui représente
     * une masse de terre non submergée adjacente.
     *
     * @param tilemap le tableau des cases
     */
    public static void labelRegions(GameMap tilemap) {
        // Regions are numbered from 1 in row-major scan order, and 0 means unlabelled. Every land
        // tile must start at region 0 or it will never be labelled. The single set is reused
        // because floodFill empties it each time.
        int cols = tilemap.getWidth(), rows = tilemap.getHeight();
        Collection<PathNode> set = new Vector<PathNode>();

        // Chaque case
        int count = 0;
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                // Si la case est OK
                if (tilemap.isLand(x, y) && tilemap.getRegion(x, y) == 0) {
                    // Un nouveau label
                    count++;

                    // La case actuelle
                    set.add(new PathNode(x, y));

                    // Trouve toutes les cases adjacentes et ajoute-les à la ligne
                    // tant et aussi longtemps qu'il reste des cases
                    floodFill(tilemap, count, set);

                    // Recommencer le processus jusqu'à ce qu'il n'y ait plus de terre
                }
            }
        }

        // Construit le texte des regions, ligne par ligne
        for (int y = 0; y < rows; y++) {
            String line = "";
            for (int x = 0; x < cols; x++) {
                int region = tilemap.getRegion(x, y);
                String add = "";
                if (region < 10) add += " ";
                line += " " + add + region;
            }
        }
    }

    /**
     * Ajoute les voisines de la case spécifiée à la collection
     * de cases qui représente les prochaines cases à traiter par
     * l'application.
     *
     * @param x    la position X de la case
     * @param y    la position Y de la case
     * @param coll la collection de cases
     */
    private static void addNeighbours(int x, int y, Collection<PathNode> coll) {
        // Adds the two neighbours in each adjacent column of the staggered grid, with rows taken
        // from TileNeighbors. Vertical neighbours are covered by the column scans in floodFill.
        // Coordinates may fall outside the map, and floodFill drops them.
        coll.add(new PathNode(x - 1, TileNeighbors.rowAdjust(x, y)));
        coll.add(new PathNode(x - 1, TileNeighbors.rowAdjust(x, y + 1)));
        coll.add(new PathNode(x + 1, TileNeighbors.rowAdjust(x, y)));
        coll.add(new PathNode(x + 1, TileNeighbors.rowAdjust(x, y + 1)));
    }

    /**
     * Applique la régionalisation sur la carte après que tous les
     * terrains aient été posés.
     *
     * @param tilemap la carte complète
     * @param region  le label de cette région
     * @param set     la collection de cases qui représente les
     *                cases qu'il reste à traite
     */
    private static void floodFill(GameMap tilemap, int region, Collection<PathNode> set) {
        int cols = tilemap.getWidth(), rows = tilemap.getHeight();

        // Column-scan fill: each tile taken from the set labels its column from y1 toward larger
        // y, then from y1 - 1 toward smaller y. Each scan stops at non-land or an already labelled
        // tile. Because labelled tiles stop the scan, duplicates in the set are harmless, and the
        // loop ends once every reachable land tile has a label.
        while (!set.isEmpty()) {
            // La prochaine case à traiter
            PathNode tile = set.iterator().next();
            // Tiles are taken from the head, first in, first out.
            set.remove(tile);

            // La position de la case
            int x1 = tile.getCol(), y1 = tile.getRow();
            // Out-of-range neighbours are discarded here rather than in addNeighbours.
            if ((x1 < 0) || (y1 < 0) || (x1 >= cols) || (y1 >= rows)) continue;

            // La région (au dessus) ----------------------
            int y = y1, x = x1;
            while (y < rows && tilemap.isLand(x, y) && tilemap.getRegion(x, y) == 0) {
                // Définir la région
                tilemap.setRegion(x, y, region);

                // Ajouter les voisines de cette case
                addNeighbours(x, y, set);

                // Prochaine
                y += 1;
            }

            // La région (en dessous) ----------------------
            // Only from a seed that joined the region: above a water seed lies land it does not reach.
            y = (tilemap.getRegion(x1, y1) == region) ? (y1 - 1) : -1;
            x = x1;
            while (y >= 0 && tilemap.isLand(x, y) && tilemap.getRegion(x, y) == 0) {
                // Définir la région
                tilemap.setRegion(x, y, region);

                // Ajouter les voisines de cette case
                addNeighbours(x, y, set);

                // Prochaine
                y -= 1;
            }
        }
    }

    /**
     * Retourne le prochain nom de ville dans la liste.
     *
     * @return le prochain nm de la liste
     */
    private String nextTownName() {
        // Names are handed out in order and never reused. Once the list is exhausted this throws
        // ArrayIndexOutOfBoundsException.
        townNameIndex += 1;
        return townNames[townNameIndex - 1];
    }

    /**
     * Retourne le prochain nom de personne ou d'unité dans la liste.
     *
     * @return le prochain nm de la liste
     */
    private String nextNickname() {
        // Same rule as nextTownName, applied to the nickname list.
        nicknameIndex += 1;
        return nicknames[nicknameIndex - 1];
    }

    /**
     * Trace une route entre les villes spécifiées.
     *
     * @param name1 premier nom
     * @param name2 deuxième nom
     */
    private void connectTowns(String name1, String name2) {
        // Trouve ces villes
        Territory town1 = game.findCityByName(name1);
        Territory town2 = game.findCityByName(name2);
        // Unknown town names are skipped without error.
        if ((town1 != null) && (town2 != null)) {

            // Les positions de ces villes
            PathNode pos1 = new PathNode(town1.getX(), town1.getY());
            PathNode pos2 = new PathNode(town2.getX(), town2.getY());

            // On trouve le chemin
            Path path = PassableRule.getInstance().findPathForced(game, pos1.getCol(),
                    pos1.getRow(), pos2.getCol(), pos2.getRow(), null, null);
            // With no path nothing is paved; otherwise every node of the forced path gets a road.
            if (path != null) {
                // On pave la route
                for (PathNode stage : (Vector<PathNode>) path.getNodes())
                    map.setRoad(stage.getCol(), stage.getRow(), true);
            }
        }
    }

    /**
     * Ajoute aux joueurs mentionnés les conditions de victoire
     * de la liste.
     *
     * @param cond la liste des conditions de victoire
     */
    public static void applyVictoryConditions(String cond[]) {
        // La référence à l'instance du jeu
        GameEngine game = GameEngine.getInstance();

        // Chaque condition de victoire
        for (int c = 0; c < cond.length; ) {
            // Le player
            Player winner = game.findPlayerByName(cond[c++]);
            // Each record is 3 entries (player, code, type), plus a town name for "ownerOfTown".
            // An unrecognised type still consumes 3 entries. For example,
            // {"A","c1","ownAllTowns","B","c2","ownerOfTown","T"} is two records. A truncated
            // record throws ArrayIndexOutOfBoundsException.
            ConditionList cl = winner.getVictoryCondition();

            // Le code
            String code = cond[c++], type = cond[c++];
            if (type.equals("have75PercentOfVictoryPoints")) {
                // 75% des points de victoire
                cl.addCondition(new ShareCondition(winner, 75, code));
            } else if (type.equals("ownAllTowns")) {
                // Posséder toutes les villes
                cl.addCondition(new NoOtherArmiesCondition(winner, code));
            } else if (type.equals("noEnemyTownsLeft")) {
                // Plus rien de l'ennemi
                cl.addCondition(new NoArmiesCondition(winner, code));
            } else if (type.equals("noEnemyUnitsOrTownsLeft")) {
                // Rien du tout de l'ennemi
                cl.addCondition(new NoArmiesOrGarrisonCondition(winner, code));
            } else if (type.equals("ownerOfTown")) {
                // The town must already exist, which is why initScenario runs this after buildMap.
                // In the message, cond[c - 1] is the town and cond[c - 4] the player.
                Territory town = game.findCityByName(cond[c++]);

                // S'assure que la ville est valide
                if (town == null) {
                    final String s = game.getCityNames();
                    throw new NullPointerException(
                            "town cannot be null (campaign=" + game.getCampaignNumber() + ", scenario=" +
                                    game.getScenarioNumber() +
                                    ", town='" + cond[c - 1] + "',player='" + cond[c - 4] + "')" +
                                    ", towns=" + s);
                }

                // Ajoute la condition
                cl.addCondition(new TerrainCondition(winner, code, town));
            }
        }
    }

    /**
     * Lit les evenements qui se trouvent dans le tableau
     * passé en argument (en format string) et les transmet
     * au jeu.
     *
     * @param objs tableau d'evenements
     */
    public static void parseEvents(String objs[]) {
        // La référence à l'instance du jeu
        GameEngine game = GameEngine.getInstance();

        // Prochain evenement
        Vector list = new Vector();

        // Parcoure chaque evenement
        for (int e = 0; e < objs.length; ) {
            // Each record starts with turn, player and type, followed by: addUnit code x y;
            // addUnitRandomly percent code x y; displayMessage text; declareWar enemy text;
            // declareWarRandomly enemy percent text. Percentages are integers, so 25 becomes a
            // chance of 0.25f. An unknown type consumes only 3 entries, so its extra fields are
            // read as the next record. A non-numeric turn, percent or coordinate throws
            // NumberFormatException.
            final int turn = Integer.parseInt(objs[e++]);
            final Player player = game.findPlayerByName(objs[e++]);
            String type = objs[e++];
            Object msg;

            if (type.equals("addUnit")) {
                // Ajout de l'unite
                String code = objs[e++];
                int x = Integer.parseInt(objs[e++]), y = Integer.parseInt(objs[e++]);

                // Ajoute l'evenement (certain)
                msg = new MoveArmyAction(turn, player, code, x, y);
                list.add(msg);
            } else if (type.equals("addUnitRandomly")) {
                // Ajoute l'evenement (incertain)
                float chance = Integer.parseInt(objs[e++]) / 100.0f;
                String code = objs[e++];
                int x = Integer.parseInt(objs[e++]), y = Integer.parseInt(objs[e++]);

                // Ajoute un evenement incertain
                msg = new MoveArmyAction(turn, chance, player, code, x, y);
                list.add(msg);
            } else if (type.equals("displayMessage")) {
                // Message
                String str = objs[e++];

                // Ajoute le message (certain)
                msg = new MessageAction(turn, str);
                list.add(msg);
            } else if (type.equals("declareWar")) {
                // Declare la guerre
                final Player enemy = game.findPlayerByName(objs[e++]);

                // Le message
                String str = objs[e++];

                // Ajoute l'evenement (certain)
                msg = new EngageAction(turn, player, enemy, str);
                list.add(msg);
            } else if (type.equals("declareWarRandomly")) {
                // Declare la guerre avec une chance
                final Player enemy = game.findPlayerByName(objs[e++]);

                // La chance
                float chance = Integer.parseInt(objs[e++]) / 100.0f;

                // Le message
                String str = objs[e++];

                // Ajoute l'evenement (incertain)
                msg = new EngageAction(turn, chance, player, enemy, str);
                list.add(msg);
            }
        }

        // Ajoute la liste au jeu
        game.setPendingEvents(list);
    }

    /**
     * Hook run at the end of initScenario; it does nothing by default.
     */
    public void onScenarioLoaded() {
    }

    /**
     * Default persistence goes through SavegameStore; subclasses may replace it.
     */
    public void loadState(int saveSlot, GameView activity) {
        new SavegameStore(this).loadGame(saveSlot, activity);
    }

    public void saveState(int saveSlot, GameView activity) {
        new SavegameStore(this).saveGame(saveSlot, activity);
    }
}
