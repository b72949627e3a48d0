/*
 * Saves the running game held by the engine singleton to a flat binary stream and rebuilds it from
 * one. Each instance is a reader or a writer, depending on which constructor made it. read and
 * write walk the same sections in the same order: header, basic data, triggers, players, map,
 * visibility, towns, units, victory conditions, camera. Each read helper consumes the fields its
 * write counterpart produced. Every byte passes through writeByte or readByte, which keep a
 * running Adler-32 style checksum and a byte count on the instance. Integers are four
 * little-endian bytes and strings are a length followed by UTF-8 bytes.
 */
package com.evranex.scenario;

import android.util.Log;

import com.evranex.engine.GameController;
import com.evranex.engine.GameEngine;
import com.evranex.engine.player.Player;
import com.evranex.engine.player.FogOfWar;
import com.evranex.b.conditions.BaseCondition;
import com.evranex.b.conditions.ConditionList;
import com.evranex.b.conditions.NoArmiesCondition;
import com.evranex.b.conditions.NoArmiesOrGarrisonCondition;
import com.evranex.b.conditions.NoOtherArmiesCondition;
import com.evranex.b.conditions.ShareCondition;
import com.evranex.b.conditions.TerrainCondition;
import com.evranex.b.conditions.TurnLimitCondition;
import com.evranex.scenario2.Scenario;
import com.evranex.unit.MovableType;
import com.evranex.engine.map.GameMap;
import com.evranex.engine.map.Territory;
import com.evranex.game.view.Camera;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;

/**
 * Reads and writes scenario files: basic data, triggers, players, map,
 * visibility, towns, units, victory conditions and UI state.
 */
public final class ScenarioReaderWriter {
    /**
     * Static, so it is shared by all instances: two writers saving at once take turns, while read
     * never takes it.
     */
    private static final Object saveLock = new Object();

    /**
     * Public static switch for the Log.d tracing in every section; changing it affects all
     * instances at once.
     */
    public static boolean debugLog = true;

    /**
     * Incremented once per byte in writeByte; write logs the total at the end.
     */
    public int bytesWritten;
    public int bytesRead;

    /**
     * Input stream.
     */
    InputStream input = null;

    /**
     * Output stream.
     */
    OutputStream output = null;

    /**
     * Game map.
     */
    GameMap map = null;

    /**
     * Engine singleton captured at construction; every section reads from it or replaces state on
     * it.
     */
    private GameEngine game;

    /**
     * Running sums of the Adler-32 scheme, starting at 1 and 0 as that scheme requires; updated on
     * every byte in either direction, and only logged.
     */
    int checksumLow = 1;
    int checksumHigh = 0;
    /**
     * 65521 is the Adler-32 modulus, the largest prime below 65536, so each sum stays within 16
     * bits.
     */
    final int ADLER_MODULUS = 65521;

    /**
     * Creates a new reader from a given stream.
     */
    public ScenarioReaderWriter(FileInputStream stream) {
        game = GameEngine.getInstance();

        // Buffering matters here because every value is read one byte at a time through readByte.
        input = new BufferedInputStream(stream);
        // A null output marks this instance as a reader, which close relies on to pick the stream
        // to release.
        output = null;
    }

    /**
     * Creates a new writer on a given stream.
     */
    public ScenarioReaderWriter(FileOutputStream stream) {
        game = GameEngine.getInstance();

        output = new BufferedOutputStream(stream);
        input = null;
    }

    /**
     * Closes the stream and frees any associated resources.
     */
    public final void close() throws IOException {
        // The flush sits in try and the close in finally, so the file is closed even if writing
        // out the buffered bytes fails.
        if (output != null) {
            try {
                output.flush();
            } finally {
                output.close();
            }
        }
        if (input != null) {
            input.close();
        }
    }

    /**
     * Packs the high sum into the upper 16 bits and the low sum into the lower 16; for example
     * high 239 and low 155 give 239 * 65536 + 155 = 15663259.
     */
    private int checksum() {
        return checksumHigh << 16 | checksumLow;
    }

    private void writeByte(int value) throws IOException {
        // The stream keeps only the low eight bits of value; the checksum below adds value as
        // passed in.
        output.write(value);

        // Worked example from the start state: writing 'S' (83) makes low 84 and high 84, then 'G'
        // (71) makes low 155 and high 84 + 155 = 239.
        checksumLow = (checksumLow + value) % ADLER_MODULUS;
        checksumHigh = (checksumHigh + checksumLow) % ADLER_MODULUS;

        bytesWritten++;
    }

    private int readByte() throws IOException {
        int value = input.read();
        // End of stream becomes an IOException, so a short file fails the load instead of a -1
        // being folded into an int or string.
        if (value == -1) {
            throw new IOException("End of file reached");
        }

        checksumLow = (checksumLow + value) % ADLER_MODULUS;
        checksumHigh = (checksumHigh + checksumLow) % ADLER_MODULUS;

        bytesRead++;

        return value;
    }

    private void checkCount(long count) throws IOException {
        // Rejects a negative length, or one larger than what the stream reports as available,
        // before any array is allocated or loop run on it; used for string lengths, player count
        // and map size.
        if (count < 0 || count > input.available()) {
            throw new IOException("Invalid length: " + count);
        }
    }

    private void writeBoolean(boolean value) throws IOException {
        writeByte(value ? 1 : 0);
    }

    private boolean readBoolean() throws IOException {
        // Only a byte of exactly 1 reads as true; 0 and every other value read as false.
        return readByte() == 1;
    }

    private void writeInt(int value) throws IOException {
        // Little-endian: the lowest byte goes first, so 0x12345678 is written as 0x78, 0x56, 0x34,
        // 0x12.
        writeByte(value & 0xFF);
        writeByte((value >> 8) & 0xFF);
        writeByte((value >> 16) & 0xFF);
        writeByte((value >> 24) & 0xFF);
    }

    private int readInt() throws IOException {
        // Java evaluates operands left to right, so the first byte read lands in the lowest bits
        // as writeInt expects; the fourth byte shifted by 24 restores the sign, so four 0xFF bytes
        // give -1.
        return readByte() | (readByte() << 8) | (readByte() << 16) | (readByte() << 24);
    }

    private void writeString(String value) throws IOException {
        if (value == null) {
            // Null is written as a negated framework constant in place of a length; readString
            // compares against the same expression, so the two must stay identical.
            writeInt(-android.R.attr.dial);
        } else {
            // The length counts UTF-8 bytes, not characters, so a character that encodes to two
            // bytes adds two.
            byte[] bytes = value.getBytes("UTF-8");
            writeInt(bytes.length);
            for (int i = 0; i < bytes.length; i++) {
                writeByte(bytes[i]);
            }
        }
    }

    private String readString() throws IOException {
        int len = readInt();
        if (len != -android.R.attr.dial) {
            // The length is validated before allocation, so a corrupt length fails with
            // IOException instead of asking for a huge array.
            checkCount(len);
            byte[] bytes = new byte[len];
            for (int i = 0; i < len; i++) {
                bytes[i] = (byte) readByte();
            }
            return new String(bytes, "UTF-8");
        } else {
            return null;
        }
    }

    private void readBasicScenarioData() throws IOException {
        // Field order: campaign, scenario, name, short description, briefing, multiplayer, turn,
        // tutorial step, difficulty; it must match the inline block in write.
        game.setCampaignNumber(readInt());

        game.setScenarioNumber(readInt());

        // Campaign and scenario numbers are set first because they select the fresh scenario
        // object that the next three setters fill.
        game.setScenario(WarOpsScenarioBuilder.createScenario(game.getCampaignNumber(), game.getScenarioNumber()));
        game.getScenario().setName(readString());
        game.getScenario().setShortDescription(readString());
        game.getScenario().setBriefing(readString());

        boolean multiplayer = readBoolean();
        if (debugLog) {
            Log.d("ScenarioReaderWriter", "multiplayer supported: " + multiplayer);
        }
        game.setMultiplayer(multiplayer);

        game.setTurnNumber(readInt());

        game.setTutorialStep(readInt());

        game.setDifficulty(readInt());
    }

    private void readTriggers() throws IOException {
        Scenario log = game.getScenario();
        // The count comes from the file and flag i goes to index i; writeTriggers writes 64 flags.
        int count = readInt();
        for (int i = 0; i < count; i++) {
            log.setFlag(i, readBoolean());
        }
    }

    private void writeTriggers() throws IOException {
        Scenario log = game.getScenario();
        // Fixed at 64 flags, indexes 0 to 63, whatever the scenario holds.
        int count = 64;
        writeInt(count);
        for (int i = 0; i < count; i++) {
            writeBoolean(log.getFlag(i));
        }
    }

    private void readPlayers() throws IOException {
        int playerCount = readInt();
        // A player count larger than the remaining bytes is rejected before the array is built.
        checkCount(playerCount);
        game.playerCount = playerCount;
        int currentPlayerIndex = readInt();
        // Every player is created before any player data is read, because the relation loop below
        // refers to players with higher indices.
        game.players = new Player[game.playerCount];
        for (int i = 0; i < game.playerCount; i++) {
            game.players[i] = new Player(i);
        }

        for (int i = 0; i < game.playerCount; i++) {
            Player player = game.players[i];

            String name = readString();
            String title = readString();
            int color = readInt();
            int team = readInt();
            int aiLevel = readInt();
            player.setFlags(readInt());
            player.setMoney(readInt());
            // The reserved string is read and dropped; writePlayers fills that slot with an empty
            // string.
            readString(); // reserved

            boolean human = readBoolean();

            player.setNames(name, title);
            player.setColor(color);
            player.setTeam(team);
            // A stored level of 0 skips the setter and leaves the Player's own default in place.
            if (aiLevel != 0) {
                player.setAiLevel(aiLevel);
            }
            // Non-human players get an AI from ScenarioBuilder, and human players have their AI
            // cleared.
            if (!human) {
                ScenarioBuilder.setupAi(game.players[i]);
            } else {
                player.setAi(null);
            }

            // relation to each other player: 1 = allied, 2 = hostile
            for (int j = 0; j < game.playerCount; j++) {
                Player otherPlayer = game.players[j];
                // Each player carries one relation code per player, itself included; any code
                // other than 1 or 2 leaves the pair as the Player constructor made it.
                switch (readInt()) {
                    case 1:
                        GameEngine.makeAllies(player, otherPlayer);
                        break;
                    case 2:
                        GameEngine.makeEnemies(player, otherPlayer);
                        break;
                    default:
                        break;
                }
            }
        }

        // The current player index is applied only after all players exist and are configured.
        game.setCurrentPlayerIndex(currentPlayerIndex);
    }

    private void writePlayers() throws IOException {
        writeInt(game.playerCount);
        writeInt(game.getCurrentPlayerIndex());

        for (int i = 0; i < game.playerCount; i++) {
            Player player = game.players[i];

            writeString(player.getName());
            // The adjective fills the slot that readPlayers passes to setNames as the title.
            writeString(player.getAdjective());
            writeInt(player.getColor());
            writeInt(player.getTeam());
            writeInt(player.getAiLevel());
            writeInt(player.getFlagId());
            writeInt(player.getMoney());
            writeString("");

            // True means human, that is a player without an AI, matching how readPlayers reads
            // this flag.
            writeBoolean(player.getAi() == null);

            for (int j = 0; j < game.playerCount; j++) {
                Player otherPlayer = game.players[j];
                // Alliance is tested first, so a pair counted as both allied and enemy is written
                // as 1.
                if (player.isAlliedWith(otherPlayer)) {
                    writeInt(1);
                } else if (player.isEnemyOf(otherPlayer)) {
                    writeInt(2);
                } else {
                    writeInt(0);
                }
            }
        }
    }

    private void readMap() throws IOException {
        int width = readInt();
        int height = readInt();
        checkCount(width);
        checkCount(height);
        // The product is taken in long so large sizes, such as 70000 by 70000, cannot overflow int
        // before the comparison.
        checkCount((long) width * height);
        // The map singleton is resized in place and then filled row by row; each cell holds five
        // ints: terrain, road, rail, river, trench.
        map = GameMap.getMapInstance();
        map.setSize(width, height);

        for (int r = 0; r < height; r++) {
            for (int c = 0; c < width; c++) {
                map.setTerrain(c, r, readInt());

                int value;

                value = readInt();
                // A nonzero value marks the feature as present, and the raw value is kept beside
                // the flag; rail, river and trench below follow the same rule.
                map.setRoad(c, r, value != 0);
                map.setRoadValue(c, r, value);

                value = readInt();
                map.setRail(c, r, value != 0);
                map.setRailValue(c, r, value);

                value = readInt();
                map.setRiver(c, r, value != 0);
                map.setRiverValue(c, r, value);

                value = readInt();
                map.setTrench(c, r, value != 0);
                map.setTrenchValue(c, r, value);
            }
        }

        // The graph and region labels are built only after every cell is set, since they
        // depend on the whole grid.
        map.buildGraph();
        ScenarioBuilder.labelRegions(map);
    }

    private void writeMap() throws IOException {
        // Refreshes the map field from the singleton; writeVisibility reads this field, so this
        // call must come first.
        map = GameMap.getMapInstance();
        int width = map.getWidth();
        int height = map.getHeight();
        writeInt(width);
        writeInt(height);

        for (int r = 0; r < height; r++) {
            for (int c = 0; c < width; c++) {
                writeInt(map.getTerrain(c, r));

                // Only the raw values are written, since readMap derives the presence flags from
                // them being nonzero.
                writeInt(map.getRoadValue(c, r));
                writeInt(map.getRailValue(c, r));
                writeInt(map.getRiverValue(c, r));
                writeInt(map.getTrenchValue(c, r));
            }
        }
    }

    /**
     * Uses the map field, which stays null on a writer until writeMap has run, so writeMap must
     * come first. Per player it writes one boolean, then the revealed flag and width*height ints
     * row by row only if the grid exists and is active.
     */
    private void writeVisibility() throws IOException {
        int width = map.getWidth();
        int height = map.getHeight();
        for (int i = 0; i < game.playerCount; i++) {
            FogOfWar grid = game.players[i].getFogOfWar();
            if (grid == null) {
                writeBoolean(false);
            } else {
                // A missing grid and an inactive grid both write false, so on load that player's
                // fog is left as it was.
                if (!grid.isActive()) {
                    writeBoolean(false);
                } else {
                    writeBoolean(true);
                    writeBoolean(grid.isRevealed());

                    for (int r = 0; r < height; r++) {
                        for (int c = 0; c < width; c++) {
                            writeInt(grid.getCell(c, r));
                        }
                    }
                }
            }
        }
    }

    /**
     * Needs readMap and readPlayers to have run first, for the map dimensions and the players
     * array. When the flag is true the player's fog grid must already exist; it is reset, then its
     * revealed flag and width * height cells are filled row by row.
     */
    private void readVisibility() throws IOException {
        int width = map.getWidth();
        int height = map.getHeight();
        for (int i = 0; i < game.playerCount; i++) {
            Player player = game.players[i];
            if (readBoolean()) {
                FogOfWar grid = player.getFogOfWar();
                grid.reset();
                grid.setRevealed(readBoolean());

                for (int r = 0; r < height; r++) {
                    for (int c = 0; c < width; c++) {
                        grid.setCell(c, r, readInt());
                    }
                }
            }
        }
    }

    private void writeUnits() throws IOException {
        for (int i = 0; i < game.playerCount; i++) {
            Collection<MovableType> units = game.players[i].getUnits();
            // The count comes first so readUnits knows how many records follow: eight ints and a
            // nickname string each.
            int size = units.size();
            writeInt(size);

            for (MovableType unit : units) {
                writeInt(unit.getTypeNumber());
                writeInt(unit.getCol());
                writeInt(unit.getRow());
                writeInt(unit.getHealth());
                writeInt(unit.getRemainingMoves());
                writeInt(unit.getBattles());
                writeInt(unit.getKills());
                int flags = unit.getFlags();
                // Bits 31 and 30 carry the acted and queued states alongside the unit's own flags
                // in the same int.
                flags |= (unit.hasActed() ? 0x80000000 : 0);
                flags |= (unit.isQueued() ? 0x40000000 : 0);
                writeInt(flags);

                // A null nickname is stored as an empty string; readUnits turns an empty string
                // back into null.
                writeString(unit.getNickname() == null ? "" : unit.getNickname());
            }
        }
    }

    private void readUnits() throws IOException {
        MovableType unit;
        for (int i = 0; i < game.playerCount; i++) {
            Player player = game.players[i];
            int count = readInt();
            for (int j = 0; j < count; j++) {
                int type = readInt();
                int col = readInt();
                int row = readInt();
                int health = readInt();
                int remainingMoves = readInt();
                int battles = readInt();
                int kills = readInt();

                int flags = readInt();
                boolean acted = (flags & 0x80000000) != 0;
                boolean queued = (flags & 0x40000000) != 0;
                // Clears the two top bits, so only the low 30 bits reach setFlags.
                flags &= 0x3fffffff;

                String nickname = readString();
                if (nickname.length() == 0) {
                    nickname = null;
                }

                // Records with zero or negative health are still read in full, which keeps the
                // stream aligned, but create no unit.
                if (health > 0) {
                    unit = MovableType.createType(type, player);
                    unit.setHealth(health);
                    unit.setBattles(battles);
                    unit.setKills(kills);
                    unit.setRemainingMoves(remainingMoves);
                    unit.setFlags(flags);
                    // Queued wins when both bits are set; a unit that acted but was not queued
                    // gets cancelQueued instead.
                    if (queued) {
                        unit.queueAction();
                    } else if (acted) {
                        unit.cancelQueued();
                    }
                    unit.setNickname(nickname);
                    unit.setPosition(col, row);

                    // The restored unit is registered both on the map and in its owner's unit
                    // collection.
                    map.addUnit(unit);
                    player.addUnit(unit);
                }
            }
        }
    }

    private void writeTowns() throws IOException {
        for (int i = 0; i < game.playerCount; i++) {
            Collection<Territory> towns = game.players[i].getTerritories();
            int size = towns.size();
            // Per player, the town count comes first; each record is name, title, x, y, strength
            // and morale.
            writeInt(size);

            for (Territory t : towns) {
                writeString(t.getName());
                writeString(t.getTitle());
                writeInt(t.getX());
                writeInt(t.getY());
                writeInt(t.getStrength());
                writeInt(t.getMorale());
            }
        }
    }

    private void readTowns() throws IOException {
        for (int i = 0; i < game.playerCount; i++) {
            Player player = game.players[i];
            int count = readInt();
            for (int j = 0; j < count; j++) {
                String name = readString();
                String title = readString();
                // Each town is owned by the player whose block it appears in.
                Territory t = new Territory(player, name, title);

                // Arguments are evaluated left to right, so x is read before y, matching
                // writeTowns.
                t.setPosition(readInt(), readInt());
                t.setStrength(readInt());
                t.setMorale(readInt());
                // The town is placed on the map at its restored position, which needs the grid
                // from readMap.
                map.setTerritory(t.getX(), t.getY(), t);

                game.players[i].addTerritory(t);
            }
        }
    }

    /**
     * Type codes stored in the file; they must equal the values returned by each condition's
     * getType and select the constructor in readVictoryConditions.
     */
    private static final int TYPE_TURN_LIMIT = 1;
    private static final int TYPE_SHARE = 2;
    private static final int TYPE_NO_ARMIES = 3;
    private static final int TYPE_NO_ARMIES_OR_GARRISON = 4;
    private static final int TYPE_NO_OTHER_ARMIES = 5;
    private static final int TYPE_TERRAIN = 6;

    private void writeVictoryConditions() throws IOException {
        for (int p = 0; p < game.playerCount; p++) {
            Player player = game.players[p];
            if (debugLog) {
                Log.d("ScenarioReaderWriter", "Writing victory conditions for player " + p);
            }
            ConditionList cl = player.getVictoryCondition();
            Collection<BaseCondition> victoryConditions = cl.getConditions();
            int count = victoryConditions.size();
            writeInt(count);
            if (debugLog) {
                Log.d("ScenarioReaderWriter", "Victory conditions count for player " + p + ": " + count + "conditions");
            }
            // Reserved int after the count; readVictoryConditions skips it.
            writeInt(0); // reserved
            int vcId = 0;
            for (BaseCondition vc : victoryConditions) {
                int type = vc.getType();
                writeInt(type);
                if (debugLog) {
                    Log.d("ScenarioReaderWriter", "Victory condition #" + vcId + " type: " + type);
                }

                String message = vc.getDescription();
                writeString(message);
                if (debugLog) {
                    Log.d("ScenarioReaderWriter", "Victory condition #" + vcId + " message: " + message);
                }

                // After the shared type and description comes a type-specific payload: an int for
                // turn limit and share, a terrain name string for terrain, nothing for the army
                // conditions.
                switch (type) {
                    case TYPE_TURN_LIMIT:
                        TurnLimitCondition tl = (TurnLimitCondition)vc;
                        writeInt(tl.getTurnLimit());
                        break;
                    case TYPE_NO_ARMIES:
                        // nothing to write out
                        break;
                    case TYPE_NO_ARMIES_OR_GARRISON:
                        // nothing to write out
                        break;
                    case TYPE_NO_OTHER_ARMIES:
                        // nothing to write out
                        break;
                    case TYPE_SHARE:
                        ShareCondition sc = (ShareCondition)vc;
                        writeInt(sc.getThreshold());
                        break;
                    case TYPE_TERRAIN:
                        TerrainCondition tc = (TerrainCondition)vc;
                        writeString(tc.getTerrain().getName());
                        break;
                    default:
                        // An unknown type ends the save with an unchecked exception after earlier
                        // bytes have already gone to the stream.
                        throw new IllegalStateException("Don't know how to save victory condition with id=" + vc.getType());
                }

                vcId++;
            }
        }
    }

    private void readVictoryConditions() throws IOException {
        for (int p = 0; p < game.playerCount; p++) {
            Player player = game.players[p];
            if (debugLog) {
                Log.d("ScenarioReaderWriter", "Reading victory conditions for player " + p);
            }
            ConditionList cl = player.getVictoryCondition();
            int count = readInt();
            if (debugLog) {
                Log.d("ScenarioReaderWriter", "Victory conditions count for player " + p + ": " + count + " conditions");
            }
            // Skips the reserved int that writeVictoryConditions writes after the count.
            readInt(); // reserved
            for (int i = 0; i < count; i++) {
                int type = readInt();
                if (debugLog) {
                    Log.d("ScenarioReaderWriter", "Victory condition #" + i + " type: " + type);
                }

                String message = readString();
                if (debugLog) {
                    Log.d("ScenarioReaderWriter", "Victory condition #" + i + " message: " + message);
                }

                BaseCondition vc;
                switch (type) {
                    case TYPE_TURN_LIMIT: {
                        int turnLimit = readInt();
                        vc = new TurnLimitCondition(player, message, turnLimit);
                        break;
                    }
                    case TYPE_SHARE:
                        int territorialShare = readInt();
                        vc = new ShareCondition(player, territorialShare, message);
                        break;
                    case TYPE_NO_ARMIES:
                        vc = new NoArmiesCondition(player, message);
                        break;
                    case TYPE_NO_ARMIES_OR_GARRISON:
                        vc = new NoArmiesOrGarrisonCondition(player, message);
                        break;
                    case TYPE_NO_OTHER_ARMIES:
                        vc = new NoOtherArmiesCondition(player, message);
                        break;
                    case TYPE_TERRAIN:
                        String terrainName = readString();
                        // The stored name is resolved to a town through the engine; towns are read
                        // before victory conditions, so the lookup can see the restored towns.
                        Territory capital = game.findCityByName(terrainName);
                        vc = new TerrainCondition(player, message, capital);
                        break;
                    default:
                        throw new IllegalStateException("Don't know how to create victory condition with id=" + type);
                }

                // Each condition is appended to the list the Player already holds, in file order.
                cl.addCondition(vc);
            }
        }
    }

    /**
     * Reads a scenario from the stream.
     *
     * @param camera
     *            the camera to set
     * @throws IOException
     *             thrown if any error occurs
     */
    public final void read(Camera camera) throws IOException {
        // The current selection is cleared before engine state is replaced.
        GameController.getInstance().clearSelection();

        // header
        if (debugLog) {
            Log.d("ScenarioReaderWriter", "read header");
        }
        // S, G, S, F
        if (readByte() != 'S') {
            throw new IOException("Header error");
        }
        if (readByte() != 'G') {
            throw new IOException("Header error");
        }
        if (readByte() != 'S') {
            throw new IOException("Header error");
        }
        if (readByte() != 'F') {
            throw new IOException("Header error");
        }
        // The version and header size are only logged; nothing below branches on them.
        int formatVersion = readInt();
        if (debugLog) {
            Log.d("ScenarioReaderWriter", "savefile format version: " + formatVersion);
        }
        int formatHeaderSize = readInt();
        if (debugLog) {
            Log.d("ScenarioReaderWriter", "savefile format header size in bytes: " + formatHeaderSize);
        }

        // basic setup
        if (debugLog) {
            Log.d("ScenarioReaderWriter", "read basic scenario data");
        }
        // Sections carry no tags or lengths, so the call order here must match write exactly.
        readBasicScenarioData();

        // triggers
        if (debugLog) {
            Log.d("ScenarioReaderWriter", "read triggers");
        }
        readTriggers();

        // players
        if (debugLog) {
            Log.d("ScenarioReaderWriter", "read players");
        }
        readPlayers();

        // map
        if (debugLog) {
            Log.d("ScenarioReaderWriter", "read map");
        }
        readMap();

        // visibility
        if (debugLog) {
            Log.d("ScenarioReaderWriter", "read visibility");
        }
        // Visibility comes after map and players because it uses the map dimensions and each
        // player's fog grid.
        readVisibility();

        if (debugLog) {
            Log.d("ScenarioReaderWriter", "read towns");
        }
        // Towns are read before victory conditions so terrain conditions can find towns by name.
        readTowns();

        if (debugLog) {
            Log.d("ScenarioReaderWriter", "read units");
        }
        readUnits();

        if (debugLog) {
            Log.d("ScenarioReaderWriter", "read victory conditions");
        }
        readVictoryConditions();

        if (debugLog) {
            Log.d("ScenarioReaderWriter", "read ui state");
        }
        // The camera values are stored as raw IEEE 754 bit patterns, so they come back exactly as
        // saved.
        float x = Float.intBitsToFloat(readInt());
        float y = Float.intBitsToFloat(readInt());
        float zoom = Float.intBitsToFloat(readInt());

        // Zoom is set before position, and both calls receive the restored map height.
        camera.setZoom(zoom, map.getHeight());
        camera.setPosition(x, y, map.getHeight());

        if (debugLog) {
            Log.d("ScenarioReaderWriter", "finishing up");
        }
        // Derived state is rebuilt only after every section has loaded: events first, then the
        // players, then the ownership grid.
        ScenarioBuilder.parseEvents(game.getScenario().getEvents());
        game.refreshAllPlayers();

        // Multiplayer games update every player; single-player games update only the current one.
        if (game.isMultiplayer()) {
            game.updateAllPlayers();
        } else {
            game.updateCurrentPlayer();
        }

        game.rebuildOwnershipGrid();

        if (debugLog) {
            Log.d("ScenarioReaderWriter", "read completed");
            // The checksum is only logged; the file holds no stored checksum to compare it with.
            Log.d("ScenarioReaderWriter", "Adler checksum: " + checksum());
        }
    }

    /**
     * Writes the scenario to the stream.
     *
     * @param camera
     *            the camera to save with map
     * @throws IOException
     *             thrown if any error occurs
     */
    public final void write(Camera camera) throws IOException {
        if (debugLog) {
            Log.d("ScenarioReaderWriter", "waiting for lock to save ... ");
        }
        // Every section of the save runs under the shared lock, so a second writer waits until
        // this one finishes.
        synchronized (saveLock) {
            if (debugLog) {
                Log.d("ScenarioReaderWriter", "obtained lock");
            }
            if (debugLog) {
                Log.d("ScenarioReaderWriter", "write header");
            }
            // header
            writeByte('S');
            writeByte('G');
            writeByte('S');
            writeByte('F');
            // Version 1 and header size 12 are written as fixed values; read only logs them.
            int formatVersion = 1;
            writeInt(formatVersion);
            int formatHeaderSize = 12;
            writeInt(formatHeaderSize);

            // basic setup
            if (debugLog) {
                Log.d("ScenarioReaderWriter", "write basic scenario data");
            }
            writeInt(game.getCampaignNumber());

            writeInt(game.getScenarioNumber());

            ScenarioBuilder sb = game.getScenarioBuilder();
            // The name comes from ScenarioBuilder by scenario number, not from the scenario name
            // that readBasicScenarioData sets on load.
            writeString(sb.getScenarioName(game.getScenarioNumber()));
            writeString(game.getScenario().getShortDescription());
            writeString(game.getScenario().getBriefing());

            boolean multiplayer = game.isMultiplayer();
            if (debugLog) {
                Log.d("ScenarioReaderWriter", "multiplayer supported: " + multiplayer);
            }
            writeBoolean(multiplayer);

            writeInt(game.getTurnNumber());

            writeInt(game.getTutorialStep());

            writeInt(game.getDifficulty());

            // triggers
            if (debugLog) {
                Log.d("ScenarioReaderWriter", "write triggers");
            }
            // Must follow the basic data block, matching the order read expects.
            writeTriggers();

            // players
            if (debugLog) {
                Log.d("ScenarioReaderWriter", "write players");
            }
            writePlayers();

            // map
            if (debugLog) {
                Log.d("ScenarioReaderWriter", "write map");
            }
            // writeMap must run before writeVisibility, which reads the map field that writeMap
            // sets.
            writeMap();

            // visibility
            if (debugLog) {
                Log.d("ScenarioReaderWriter", "write visibility");
            }
            writeVisibility();

            if (debugLog) {
                Log.d("ScenarioReaderWriter", "write towns");
            }
            writeTowns();

            if (debugLog) {
                Log.d("ScenarioReaderWriter", "write units");
            }
            writeUnits();

            if (debugLog) {
                Log.d("ScenarioReaderWriter", "write victory conditions");
            }
            writeVictoryConditions();

            if (debugLog) {
                Log.d("ScenarioReaderWriter", "write ui state");
            }
            float x = camera.getX();
            float y = camera.getY();
            // Camera floats are written as their raw int bits, so read can rebuild them with
            // Float.intBitsToFloat.
            writeInt(Float.floatToIntBits(x));
            writeInt(Float.floatToIntBits(y));
            writeInt(Float.floatToIntBits(camera.getZoom()));

            if (debugLog) {
                Log.d("ScenarioReaderWriter", "write completed");
            }

            if (debugLog) {
                Log.d("ScenarioReaderWriter", "Wrote total of " + bytesWritten + " bytes");
                // This checksum covers every byte written by this instance, header included.
                Log.d("ScenarioReaderWriter", "Adler checksum: " + checksum());
            }
        }
    }
}
