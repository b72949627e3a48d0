/*
 * Builds two lookup tables from the platform's unit type array. For each entry, its resource is
 * read into a MovableTypeDefinition stored under the entry's type number, and its map code
 * character is mapped to that number. createUnit copies a stored definition into a new MovableType
 * and sets the type number on it. createUnitByCode first turns a character into a type number
 * through the code table. Both tables are filled only in the constructor.
 */
package com.evranex.unit;

import com.evranex.android.TypedArrayReader;
import com.evranex.engine.GameController;

import java.util.ArrayList;
import java.util.List;

/** Loads the unit type definitions from the platform's resources and
 * creates MovableTypes from them. */
public final class MovableTypeRegistry {
    /** Type numbers keyed by code character. */
    int[] typeIndexByChar = new int[256];

    /** Definitions indexed by type number. */
    MovableTypeDefinition[] definitions = new MovableTypeDefinition[256];
    
    /** Reads every unit type entry and fills both tables. */
    public MovableTypeRegistry()
    {
        /* Clear both tables */
        for (int i = 0; i < 256; i++) 
        {
            // After this, a code character that was never registered maps to type 0, and an
            // unloaded type number stays null.
            typeIndexByChar[i] = 0;
            definitions[i] = null;
        }

        TypedArrayReader unitEntries = GameController.getInstance().getPlatform().getUnitTypeArray();

        for (int i = 0; i < unitEntries.length(); i++) 
        {
            int rawfileKey = unitEntries.getResourceId(i);
            TypedArrayReader unitProps = TypedArrayReader.obtain(rawfileKey);
            // If the type property is missing, this gives -1, and storing under -1 throws
            // ArrayIndexOutOfBoundsException.
            int type = unitProps.getInt(3, -1);
            int displayCode = unitProps.getInt(4, -1);
            String baseName = unitProps.getString(0);
            String veteranName = unitProps.getString(1);
            String eliteName = unitProps.getString(2);
            int terrainFlag = 0;
            String terrainLabel = unitProps.getString(5);
            // A label other than these four leaves 0, which the definition's createUnit treats as
            // neither an air target nor a hard target.
            if (terrainLabel.equals("soft")) {
                terrainFlag = 1;
            } else if (terrainLabel.equals("hard")) {
                terrainFlag = 2;
            } else if (terrainLabel.equals("aerial")) {
                terrainFlag = 3;
            } else if (terrainLabel.equals("marine")) {
                terrainFlag = 4;
            }
            // An empty code string makes charAt throw here.
            char mapCode = unitProps.getString(6).charAt(0);
            int health = unitProps.getInt(7, 10);
            int softAttack = unitProps.getInt(8, 1);
            int hardAttack = unitProps.getInt(9, 1);
            int airAttack = unitProps.getInt(10, 1);
            int defense = unitProps.getInt(11, 1);
            int minRange = unitProps.getInt(12, 1);
            int maxRange = unitProps.getInt(13, 1);
            int maxMoves = unitProps.getInt(14, 1);
            int sight = unitProps.getInt(15, 1);
            boolean mounted = unitProps.getBoolean(16);
            boolean isSiege = unitProps.getBoolean(17);
            boolean ignoreTerrain = unitProps.getBoolean(18);
            int cost = unitProps.getInt(21, 99);
            boolean stationary = unitProps.getBoolean(19);
            boolean garrisoned = unitProps.getBoolean(20);
            String desc = unitProps.getString(22);
            // Released only after the last property read for this entry.
            unitProps.recycle();
            // By position, terrainFlag becomes abilityKind and displayCode becomes tier.
            MovableTypeDefinition def2 = new MovableTypeDefinition(baseName, veteranName, eliteName, health, softAttack, hardAttack, airAttack, defense, maxMoves, minRange, maxRange, sight, terrainFlag, mounted, isSiege, displayCode, ignoreTerrain, stationary, garrisoned, cost, desc);
            // A later entry with the same type number replaces the earlier definition.
            definitions[type] = def2;
            // A code character above 255 is out of range here, and a repeated character points to
            // the later type.
            typeIndexByChar[mapCode] = type;
        }
        unitEntries.recycle();
    }

    public final MovableType createUnit(int unitType) 
    {
        // A type with no loaded definition throws here.
        MovableType unit = definitions[unitType].createUnit();
        unit.setTypeNumber(unitType);
        return unit;
    }

    public final MovableType createUnitByCode(char mapCode, int playerIndex) 
    {
        // The index is playerIndex * 32 + mapCode and must stay below 256; player 1 with 'A' (65)
        // gives 97.
        return createUnit(typeIndexByChar[(playerIndex * 32) + mapCode]);
    }
    
    /** Return all loaded definitions in type number order. */
    public final List getAllDefinitions() 
    {
        List result = new ArrayList();
        // Skips null slots, so the result is in ascending type number order with no gaps.
        for (int idDefinition = 0; idDefinition < 256; idDefinition++) 
        {
            if (definitions[idDefinition] != null) 
            {
                result.add(definitions[idDefinition]);
            }
        }
        return result;
    }
}
