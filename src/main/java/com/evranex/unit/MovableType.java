package com.evranex.unit;

import com.evranex.game.unit.Movable;
import com.evranex.engine.GameEngine;
import com.evranex.ai.behaviour.Behaviour;
import com.evranex.engine.map.GameMap;
import com.evranex.engine.player.Player;
import com.evranex.scenario.ScenarioBuilder;

/** A single army unit: its type stats (attack, defense, moves, names)
 * and its own state (health, remaining moves, battles, kills, flags).
 * Specific unit types subclass this and set their stats in the constructor. */
public class MovableType extends Movable
{
    public static int defaultLevel = 4;

    public static final int[] promotionSteps =
            { 7, 3 };
    public static final float[] promotionChances =
            { 0.2F, 0.15F };
    public static final int[] promotionTargets =
            { 11, 3 };
    public static final float[] eliteChances =
            { 0.2F, 0.2F };
    /** Type numbers picked from by pickRandomType. */
    public static final int[] spawnTypeIds =
            { 167, 166, 165, 161, 160, 164, 163 };
    /** Weights matching spawnTypeIds element by element. */
    public static final float[] spawnTypeWeights =
            { 0.1F, 0.15F, 0.15F, 0.15F, 0.25F, 0.1F, 0.1F };
    /**
     * Eight entries; keep the length equal to otherTypeWeights, which getOtherTypeWeights hands
     * out alongside it.
     */
    public static final int[] otherTypeIds =
            { 167, 164, 166, 162, 161, 160, 165, 163 };
    /** Weights matching otherTypeIds element by element. */
    public static final float[] otherTypeWeights =
            { 0.15F, 0.15F, 0.1F, 0.1F, 0.15F, 0.15F, 0.1F, 0.1F };
    /**
     * Holds each number from 0 to 14 exactly once.
     */
    public static final int[] typeIndexMap =
            { 5, 8, 1, 2, 6, 7, 0, 4, 3, 9, 10, 11, 12, 13, 14 };
    /**
     * Fifteen entries, the same count as names, veteranNames, eliteNames and costs; penaltyChances
     * and hasSpecialAbility have the same count.
     */
    public static final float[] bonusChances =
            { 0.0F, 0.1F, 0.0F, 0.15F, 0.0F, 0.2F, 0.0F, 0.1F,
              0.15F, 0.15F, 0.0F, 0.15F, 0.0F, 0.0F, 0.0F };
    public static final float[] penaltyChances =
            { 0.0F, 0.05F, 0.0F, 0.1F, 0.0F, 0.0F, 0.0F, 0.1F,
              0.2F, 0.2F, 0.0F, 0.25F, 0.0F, 0.1F, 0.0F };
    public static final boolean[] hasSpecialAbility =
            { true, false, false, true, false, false, false, true,
              false, false, false, false, false, false, false };
    public static final boolean[] enabledFlags =
            { true, true, true, true, true, true, true, true,
              true, true, true, true, true, true };
    /** Costs by unit type. */
    public static final int[] costs =
            { 15, 30, 30, 10, 10, 45, 35, 25,
              40, 25, 50, 20, 90, 30, 90 };
    /** Display names for the unit types. */
    public static final String[] names =
            { "Auxilia", "Legion", "Chariot", "Spearman", "Bowman",
              "Praetorian", "Equite", "Hoplite", "War Chariot", "Horseman",
              "Praetorian Cavalry", "Swordsman", "War Elephant", "Longbowman", "Ballista" };
    /** Display names for veteran unit types. */
    public static final String[] veteranNames =
            { "Veteran Auxilia", "Veteran Legion", "Veteran Chariot", "Veteran Spearman", "Veteran Bowman",
              "Veteran Praetorian", "Veteran Equite", "Veteran Hoplite", "Veteran War Chariot", "Veteran Horseman",
              "Veteran Praetorian Cavalry", "Veteran Swordsman", "Veteran War Elephant", "Veteran Longbowman",
              "Veteran Ballista" };
    /** Display names for elite unit types. */
    public static final String[] eliteNames =
            { "Elite Auxilia", "Elite Legion", "Elite Chariot", "Elite Spearman", "Elite Bowman",
              "Elite Praetorian", "Elite Equite", "Elite Hoplite", "Elite War Chariot", "Elite Horseman",
              "Elite Praetorian Cavalry", "Elite Swordsman", "Elite War Elephant", "Elite Longbowman",
              "Elite Ballista" };

    /** Our base defence. */
    private int baseDefense;
    /** Our number of health points. */
    private int health;
    /** Our initial max health. */
    private int maxHealth;
    /** The maximum number of moves we have. */
    private int maxMoves;
    /** The number of moves we have left. */
    private int remainingMoves;
    /** Battle count; three or more makes the unit a veteran. */
    private int battles;
    /** Kill count; three or more makes the unit elite. */
    private int kills;
    /** Bit flags for temporary unit states. */
    private int flags;
    /** Personal nickname for this instance. */
    private String nickname;
    /** Base name for this unit type. */
    private String baseName;
    /** Veteran display name for this unit type. */
    private String veteranName;
    /** Elite display name for this unit type. */
    private String eliteName;
    /** Type number this unit was created as. */
    private int typeNumber;
    /** Tier of this unit type. */
    private int tier;
    /** Set when the unit has fought a battle this turn. */
    private boolean fought = false;
    /** Set when the unit's next turn starts without moves. */
    public boolean queued = false;
    /** Set when the unit has used its turn. */
    public boolean acted = false;
    /** Minimum fire range, in hexes. */
    private int minRange;
    /** Maximum fire range, in hexes. */
    private int maxRange;
    /** Base soft attack before veteran/elite bonuses. */
    private int baseSoftAttack;
    /** Indicates if this unit is a hard target. */
    private boolean hardTarget = false;
    /** Indicates if this unit is an air target. */
    private boolean airTarget = false;
    /** Sight radius. */
    private int vision = 2;
    /** Indicates if this unit is mounted. */
    private boolean mounted = false;
    /** Indicates if this unit is a siege unit. */
    private boolean siege = false;
    /** Indicates if this unit ignores terrain restrictions for movement. */
    private boolean ignoresTerrain = false;
    /** Indicates if this unit is stationary. */
    private boolean stationary = false;
    /** Indicates if this unit is currently garrisoned. */
    private boolean garrisoned = false;
    /** Base hard attack before veteran/elite bonuses. */
    private int baseHardAttack = 0;
    /** Attack against air targets. */
    private int airAttack = 0;
    /** Cached label for base name, includes nickname if set. */
    private String cachedBaseLabel = null;
    /** Cached label for veteran name, includes nickname if set. */
    private String cachedVeteranLabel = null;
    /** Cached label for elite name, includes nickname if set. */
    private String cachedEliteLabel = null;
    /** The AI behaviour that drives this unit, or null. */
    private Behaviour behaviour = null;
    /** The player this unit belongs to. */
    private Player side = null;

    /** Get the base type name of a movable without instantiating. */
    public static String getTypeBaseName(int typeId)
    {
        // A typeId outside the definitions array throws; nothing here checks the range.
        return ScenarioBuilder.unitFactory.definitions[typeId].baseName;
    }

    /** Get the display name for this unit: the base, veteran or elite name,
     * followed by the quoted nickname if one is set. */
    public final String getDisplayName() {
        // Elite is tested before veteran, so a unit with three kills and three battles shows its
        // elite name.
        String displayName;
        if (isElite()) {
            displayName = eliteName;
            if (nickname != null) {
                // Each rank's label is built once and kept. setNickname clears all three, but the
                // name setters do not, so names must be set before the first call.
                if (cachedEliteLabel == null) {
                    cachedEliteLabel = displayName + " \"" + nickname + "\"";
                }
                displayName = cachedEliteLabel;
            }
        } else if (isVeteran()) {
            displayName = veteranName;
            if (nickname != null) {
                if (cachedVeteranLabel == null) {
                    cachedVeteranLabel = displayName + " \"" + nickname + "\"";
                }
                displayName = cachedVeteranLabel;
            }
        } else {
            displayName = baseName;
            if (nickname != null) {
                if (cachedBaseLabel == null) {
                    cachedBaseLabel = displayName + " \"" + nickname + "\"";
                }
                displayName = cachedBaseLabel;
            }
        }
        return displayName;
    }

    /**
     * Always throws; there is no default type.
     */
    public static MovableType defaultType() 
    {
        throw new IllegalArgumentException("no movabletype definitions for this ruleset (2)");
    }    
    
    /**
     * Static factory method to create a unit with type, and army.
     */
    public static MovableType createType(int type, Player player) 
    {
        MovableType result = null;
        // Numbers 0 to 14 build the fixed subclasses; any other number is looked up in the
        // scenario catalog.
        switch (type) 
        {
        case 0: result = new Infantry(); break;
        case 1: result = new Militia(); break;
        case 2: result = new Tank(); break;
        case 3: result = new SpearmanType(); break;
        case 4: result = new Scout(); break;
        case 5: result = new PraetorianType(); break;
        case 6: result = new Truck(); break;
        case 7: result = new Engineer(); break;
        case 8: result = new WarChariotType(); break;
        case 9: result = new ArmoredCar(); break;
        case 10: result = new PraetorianCavalryType(); break;
        case 11: result = new SwordsmanType(); break;
        case 12: result = new WarElephantType(); break;
        case 13: result = new Paratrooper(); break;
        case 14: result = new Artillery(); break;
        default: result = ScenarioBuilder.unitFactory.createUnit(type); break;
        }
        
        // This runs after either branch, so every unit starts with no flags, no nickname, no old
        // labels, and the given player as its side.
        result.flags = 0;
        result.setNickname(null);
        result.side = player;
        return result;
    }

    /** Set the base soft attack, before veteran/elite bonuses. */
    public final void setBaseSoftAttack(int value) {
        baseSoftAttack = value;
    }

    /** Get the soft attack of this unit, including veteran/elite bonuses. */
    public final int getSoftAttack() {
        // Elite is about x1.5 with at least +2, veteran about x1.25 with at least +1. Base 4 gives
        // 6 elite and 5 veteran; base 2 gives 4 and 3; base 0 gives 2 and 1.
        int value = baseSoftAttack;
        if (isElite()) {
            value = baseSoftAttack * 3 / 2;
            if (value <= (baseSoftAttack + 1)) {
                value = baseSoftAttack + 2;
            }
        } else if (isVeteran()) {
            value = baseSoftAttack * 5 / 4;
            if (value <= baseSoftAttack) {
                value = baseSoftAttack + 1;
            }
        }
        return value;
    }

    /** Set our base defence value. */
    public final void setBaseDefense(int value) {
        baseDefense = value;
    }

    /** Get the defence of this unit, which is higher for veterans.
     * A stationary unit gets no veteran/elite bonus. */
    public final int getDefense() {
        int value = baseDefense;
        // Same rounding as getSoftAttack, but stationary units get no bonus at all. Base 10 gives 15
        // elite and 12 veteran.
        if (!stationary) {
            if (isElite()) {
                value = ((baseDefense * 3) / 2);
                if (value <= (baseDefense + 1)) {
                    value = baseDefense + 2;
                }
            } else if (isVeteran()) {
                value = ((baseDefense * 5) / 4);
                if (value <= baseDefense) {
                    value = baseDefense + 1;
                }
            }
        }
        return value;
    }

    /** Set the health; negative values are clamped to 0. */
    public final void setHealth(int newHealth) {
        // Clamping keeps health at 0 or above, so isAlive turns false at 0.
        if (newHealth >= 0) {
            health = newHealth;
        } else {
            health = 0;
        }
    }

    /** Get how many health points this unit has left. */
    public final int getHealth() {
        return health;
    }

    /** Set how many move points the unit gets at the beginning of a turn. */
    public final void setMaxMoves(int moves) {
        maxMoves = moves;
    }

    /** Get the maximum number of move points you get come turn beginning. */
    public final int getMaxMoves() {
        return maxMoves;
    }

    /** Base name of this unit type. */
    public final void setBaseName(String base) {
        baseName = base;
    }

    /** Veteran name of this unit type. */
    public final void setVeteranName(String veteran) {
        veteranName = veteran;
    }

    /** Elite name of this unit type. */
    public final void setEliteName(String elite) {
        eliteName = elite;
    }

    /** Set the type number this unit was created as. */
    protected final void setTypeNumber(int value) {
        typeNumber = value;
    }

    /** Get the type number this unit was created as. */
    public final int getTypeNumber() {
        return typeNumber;
    }

    /** Set which player this unit belongs to. */
    public final void setSide(Player player) {
        side = player;
    }

    /** Get which player this unit belongs to. */
    public final Player getSide() {
        return side;
    }

    /** Set the initial max health of this unit. */
    public final void setMaxHealth(int value) {
        maxHealth = value;
    }

    /** Get the maximum number of health points of this unit. */
    public final int getMaxHealth() {
        return maxHealth;
    }

    /** Set the AI behaviour of this unit. */
    public final void setBehaviour(Behaviour behaviour) {
        this.behaviour = behaviour;
    }

    /** Get the AI behaviour of this unit. */
    public final Behaviour getBehaviour() {
        return behaviour;
    }
    
    /** Called when a new turn begins. Resets remainingMoves to the maximum,
     * unless the unit is queued, in which case it gets no moves this turn. */
    public final void startTurn() {
        // A queued unit loses only this one turn, because queued is cleared and the next startTurn
        // refills its moves.
        if (queued) {
            remainingMoves = 0;
            queued = false;
            acted = true;
        } else {
            // The turn is refilled from maxMoves, so veteran and elite bonuses add
            // no moves per turn.
            remainingMoves = maxMoves;
            acted = false;
        }
    }

    /** Get how many moves are left in this unit's turn. */
    public final int getRemainingMoves() {
        return remainingMoves;
    }

    /** Set the remaining moves; negative values are clamped to 0. */
    public final void setRemainingMoves(int moves) {
        if (moves < 0) {
            remainingMoves = 0;
        } else {
            remainingMoves = moves;
        }
    }

    /** Set the battle count. See also getBattles. */
    public final void setBattles(int count) {
        battles = count;
    }

    /** Get the battle count. See also setBattles. */
    public final int getBattles() {
        return battles;
    }

    /** Adjust the kill counter. */
    public final void setKills(int count) {
        kills = count;
    }

    /** Increment the number of units that has been killed by this unit. */
    public final void incrementKills() {
        kills++;
    }

    /** Increment the battle count. */
    public final void incrementBattles() {
        battles++;
    }

    /** Get the number of enemies this unit has taken out. */
    public final int getKills() {
        return kills;
    }

    /** Return whether this unit has a battle count of at least three.
     * Note: isElite takes priority over isVeteran.
     */
    public final boolean isVeteran() {
        // Battles and kills are counted separately, so a unit can be elite without being a
        // veteran.
        return battles >= 3;
    }

    /** Return whether this unit has at least three kills. */
    public final boolean isElite() {
        return kills >= 3;
    }

    /** Set whether this unit has fought this turn. */
    public final void setFought(boolean hasFought) {
        fought = hasFought;
    }

    /** Get whether this unit has fought this turn. */
    public final boolean hasFought() {
        return fought;
    }

    /** Cost of the given unit type. */
    public static int getTypeCostBase(int typeId) {
        return ScenarioBuilder.unitFactory.definitions[typeId].cost;
    }

    /** Tier of the given unit type. */
    public static int getTypeTier(int typeId) {
        return ScenarioBuilder.unitFactory.definitions[typeId].tier;
    }

    /** Return the other table of unit type numbers; matches getOtherTypeWeights(). */
    public static int[] getOtherTypeIds()    { return otherTypeIds; }

    /** Return the unit type numbers used by pickRandomType; matches getSpawnTypeWeights(). */
    public static int[] getSpawnTypeIds() { return spawnTypeIds; }

    /** Returns weights matching getSpawnTypeIds() element by element. */
    public static float[] getSpawnTypeWeights() { return spawnTypeWeights; }

    /** Returns weights matching getOtherTypeIds() element by element. */
    public static float[] getOtherTypeWeights() { return otherTypeWeights; }


    /**
     * Pick a unit type number from spawnTypeIds whose cost is within averageStrength,
     * sometimes moving one or two entries further. Returns -1 if none fits or if
     * averageStrength does not exceed the engine's average and anyUnits is false.
     */

    public static int
    pickRandomType(int averageStrength, boolean anyUnits)
    {
        // type holds an index into spawnTypeIds until the return turns it into a type number.
        int type = -1;
        GameEngine engine = GameEngine.getInstance();
        // With anyUnits false, averageStrength must be strictly above the engine's average unit
        // strength.
        if ((! anyUnits) && (averageStrength <= engine.getAverageUnitStrength()))
            return type;

        // Takes the first entry in table order whose cost fits, not the cheapest or the dearest;
        // spawnTypeWeights plays no part here.
        for (int i = 0, size = spawnTypeIds.length; i < size; ++i)
        {
            if (getTypeCostBase(spawnTypeIds[i]) <= averageStrength)
            {
                type = i;
                break;
            }
        }
        
        if (type == -1)
            return -1;

        // With two or more entries after the match, the odds are 70% for the match, 20% for the
        // next and 10% for the one after. The shifted entries are not checked against
        // averageStrength.
        if (type < (spawnTypeIds.length - 2))
        {
            float chance = engine.nextRandomFloat();
            if (chance < 0.7F) 
            {
                return spawnTypeIds[type];
            } else if (chance < 0.9F) {
                return spawnTypeIds[type + 1];
            } else {
                return spawnTypeIds[type + 2];
            }
        } else if (type < (spawnTypeIds.length - 1) &&
                   !(engine.nextRandomFloat() < 0.7F))
        {
            return spawnTypeIds[type + 1];
        } else {
            return spawnTypeIds[type];
        }

    }

    /** Return whether this unit has moves left; when the engine check for the
     *  unit's position holds, the unit must still have all its moves. */
    public final boolean canStillMove() 
    {
        // When moveCost holds for the unit's own cell, a partly spent turn counts as no moves
        // left. Only a unit that still has all of maxMoves can move there.
        return (remainingMoves > 0 && 
                ((!GameEngine.getInstance().isAdjacentToHostile(getCol(), getRow(), side)) || 
                        (remainingMoves >= maxMoves)));
    }

    /**
     * Marks the unit as having acted at once; the next startTurn then gives it no moves.
     */
    public final void queueAction() 
    {
        queued = true;
        acted = true;
    }

    /** Cancel a queued action; the unit still counts as having acted. */
    public final void cancelQueued() 
    {
        // acted stays true, so the unit does not act again this turn; the next startTurn gives
        // full moves.
        queued = false;
        acted = true;
    }

    /** Return whether there is a queued action for the unit */
    public final boolean isQueued() 
    {
        return queued;
    }

    /** Return whether this unit has acted this turn */
    public final boolean hasActed() 
    {
        return acted;
    }

    public final void clearActed() 
    {
        acted = false;
    }
    
    public final int getMinRange() 
    {
        return minRange;
    }
    
    public final int getMaxRange() 
    {
        return maxRange;
    }

    public final void setBaseHardAttack(int value) {
        baseHardAttack = value;
    }

    /** Get the hard attack of this unit, including veteran/elite bonuses. */
    public final int getHardAttack() {
        // Same rounding as getSoftAttack, with no stationary exception. Base 3 gives 5 elite and 4
        // veteran.
        int value = baseHardAttack;
        if (isElite()) {
            value = baseHardAttack * 3 / 2;
            if (value <= (baseHardAttack + 1)) {
                value = baseHardAttack + 2;
            }
        } else if (isVeteran()) {
            value = baseHardAttack * 5 / 4;
            if (value <= baseHardAttack) {
                value = baseHardAttack + 1;
            }
        }
        return value;
    }

    /** Mark the unit as a hard target. */
    public final void markHardTarget() {
        hardTarget = true;
    }

    /** Return whether the unit is a hard target. */
    public final boolean isHardTarget() {
        return hardTarget;
    }

    /** Return whether the unit is a soft target: neither a hard nor an air target. */
    public final boolean isSoftTarget() {
        return (! hardTarget) && (! airTarget);
    }

    /** Return the attack against air targets. */
    public final int getAirAttack() {
        return airAttack;
    }

    public final void setAirAttack(int r) {
        airAttack = r;
    }

    /** Mark the unit as an air target. */
    public final void markAirTarget() {
        airTarget = true;
    }

    /** Return whether the unit is an air target. */
    public final boolean isAirTarget() {
        return airTarget;
    }

    /** Return vision range. */
    public final int getVision() {
        return vision;
    }

    public final void setVision(int v) {
        vision = v;
    }

    /** Return whether the unit is mounted. */
    public final boolean isMounted() {
        return mounted;
    }

    public final void setMounted(boolean m) {
        mounted = m;
    }

    public final void setSiege(boolean s) {
        siege = s;
    }

    /** Return whether the unit is a siege unit. */
    public final boolean isSiege() {
        return siege;
    }

    /** Add temporary flags. */
    public final void addFlags(int f) {
        flags |= f;
    }

    /** Remove temporary flags. */
    public final void removeFlags(int f) {
        flags &= ~f;
    }

    /** Check if specific flags are set. */
    public final boolean hasFlags(int f) {
        // True when any bit of f is set, not only when all are; hasFlags(0) is always false.
        return (flags & f) != 0;
    }

    /** Clear all temporary flags. */
    public final void clearFlags() {
        flags = 0;
    }

    /** Return current temporary flags. */
    public final int getFlags() {
        return flags;
    }

    /** Set temporary flags directly. */
    public final void setFlags(int f) {
        flags = f;
    }

    /** Return an aggregate power score. */
    public final int getPower() {
        // Soft attack 4, hard attack 3, defence 4
        // and maxMoves 4 give (4+3)/2 = 3, then 4+4+3 = 11.
        int power = (getSoftAttack() + getHardAttack()) / 2;
        return (getDefense() + maxMoves) + power;
    }

    /** Return the average of soft, hard and air attack (integer division). */
    public final float getAverageStat() {
        // The division is done on ints before widening, so a sum of 10 returns 3.0, not 3.33.
        int stat = getSoftAttack() + getHardAttack() + airAttack;
        return stat / 3;
    }

    /** Whether this unit may enter the given terrain at x,y. Units ignoring
     * terrain ask the map; others accept only certain terrain kinds. */
    public boolean canEnter(int terrain, int x, int y) {
        // With ignoresTerrain the terrain argument is ignored and the map decides from x,y;
        // otherwise x and y are ignored.
        if (ignoresTerrain) {
            return GameMap.getMapInstance().hasRail(x, y);
        }
        // Terrain 2 is not in this list, although isLandPassable accepts it.
        if (terrain == 1 ||
            terrain == 4 ||
            terrain == 5 ||
            terrain == 6 ||
            terrain == 31 ||
            terrain == 32) {
            return true;
        }
        return false;
    }

    public static boolean isLandPassable(int terrain) {
        return terrain == 1
            || terrain == 4
            || terrain == 5
            || terrain == 6
            || terrain == 2
            || terrain == 31
            || terrain == 32;
    }

    /** Get how many move points it would cost to move into position x,y. */
    public final int getMoveCost(int x, int y) {
        // Units that ignore terrain pay 1 everywhere, even where calcMoveCost would give 9999.
        return ignoresTerrain ? 1 : calcMoveCost(x, y);
    }

    /** Default move cost: 1 on roads, 8 on rivers, otherwise by terrain kind
     * (9999 for terrain that cannot be entered). */
    public static int calcMoveCost(int x, int y) {
        int cost;

        GameMap map = GameMap.getMapInstance();
        // Road is tested before river, so a road on a river costs 1.
        if (map.isRoad(x, y)) {
            cost = 1;
        } else if (map.isRiver(x, y)) {
            cost = 8;
        } else {
            switch (map.getTerrain(x, y)) {
            case 1: case 4: case 32:
                cost = 2; 
                break;
            case 5:
                cost = 4;
                break;
            case 6:
                cost = 4;
                break;
            case 2:
                cost = 10;
                break;
            case 31:
                cost = 3;
                break;
            // Any terrain kind not listed above, including unknown values, gets 9999.
            default:
                cost = 9999;
            }
        }

        return cost;
    }
    
    /**
     * Set the nickname and clear the cached labels.
     */
    public final void setNickname(String name) 
    {
        // Clears all three labels so the next getDisplayName rebuilds them; null removes the
        // nickname.
        nickname = name;
        cachedBaseLabel = null;
        cachedEliteLabel = null;
        cachedVeteranLabel = null;
    }
    
    /**
     * Get nickname of unit, null if it has none
     */
    public final String getNickname() 
    {
        return nickname;
    }
    
    /**
     * Set unit tier.
     */
    public final void setTier(int t) 
    {
        tier = t;
    }
    
    /**
     * Get unit tier.
     */
    public final int getTier() 
    {
        return tier;
    }

    public final boolean isIgnoresTerrain() {
        return ignoresTerrain;
    }

    public final void setIgnoresTerrain(boolean b) {
        ignoresTerrain = b;
    }

    public final boolean isStationary() {
        return stationary;
    }

    public final void setStationary(boolean b) {
        stationary = b;
    }

    public final boolean isGarrisoned() {
        return garrisoned;
    }

    /** Whether the shown defence gets the trench bonus: a garrisoned unit in a trench. */
    public final boolean hasTrenchBonus() {
        return garrisoned && GameMap.getMapInstance().hasTrench(getCol(), getRow());
    }

    public final void setGarrisoned(boolean b) {
        garrisoned = b;
    }

    /** Get a string representation of this instance. */
    public String toString()
    {
        return "Movable type=" + getDisplayName() + " x=" + getCol() + " y=" + getRow() + " Health=" + health + " remainingMoves" + remainingMoves + " isAlive()=" + isAlive();
    }
    protected final void setMinRange(int value) {
        minRange = value;
    }

    protected final void setMaxRange(int value) {
        maxRange = value;
    }

    public final boolean isAlive() {
        return health > 0;
    }
}
