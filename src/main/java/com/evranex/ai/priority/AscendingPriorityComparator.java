/*
 * Comparator that orders IndexedItem entries by getValue(), lowest first. PrioritizingStrategist
 * builds one alongside its descending counterpart.
 */
package com.evranex.ai.priority;

import com.evranex.game.item.IndexedItem;

import java.util.Comparator;

public final class AscendingPriorityComparator
    implements Comparator
{

    final PrioritizingStrategist strategist;

    public AscendingPriorityComparator(PrioritizingStrategist strategist)
    {
        this.strategist = strategist;
    }

    @Override
    public final int compare(Object first, Object second)
    {
        // A negative result puts first earlier; values 3 and 7 give -4.
        return ((IndexedItem)first).getValue() - ((IndexedItem)second).getValue();
    }
}
