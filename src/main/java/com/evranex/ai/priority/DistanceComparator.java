/*
 * Orders units by step distance from a tile fixed at construction, nearest first.
 * PrioritizingStrategist.nearestUnits sorts its candidate list with one and then takes a prefix.
 */
package com.evranex.ai.priority;

import com.evranex.engine.map.TileNeighbors;
import com.evranex.unit.MovableType;

import java.util.Comparator;

public final class DistanceComparator
    implements Comparator
{

    final PrioritizingStrategist strategist;
    /**
     * This is the reference tile; each compare measures both units against it.
     */
    int col;
    int row;

    public DistanceComparator(PrioritizingStrategist strategist, int col, int row)
    {
        this.strategist = strategist;
        this.col = col;
        this.row = row;
    }

    @Override
    public final int compare(Object first, Object second)
    {
        // Distances 2 and 5 give -3, so the unit two steps away sorts ahead.
        int firstDistance = TileNeighbors.stepsBetween(((MovableType)first).getCol(), ((MovableType)first).getRow(), col, row);
        int secondDistance = TileNeighbors.stepsBetween(((MovableType)second).getCol(), ((MovableType)second).getRow(), col, row);
        return firstDistance - secondDistance;
    }
}
