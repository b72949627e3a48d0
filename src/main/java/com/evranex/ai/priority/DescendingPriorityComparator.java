/*
 * Comparator that orders IndexedItem entries by getValue(), highest first. PrioritizingStrategist
 * sorts its goal lists with it.
 */
package com.evranex.ai.priority;

import com.evranex.game.item.IndexedItem;

import java.util.Comparator;

public final class DescendingPriorityComparator
    implements Comparator
{

    final PrioritizingStrategist strategist;

    public DescendingPriorityComparator(PrioritizingStrategist strategist)
    {
        this.strategist = strategist;
    }

    @Override
    public final int compare(Object first, Object second)
    {
        // The operands are swapped relative to the ascending version, so values 3 and 7 give 4 and
        // the 7 sorts first.
        return ((IndexedItem)second).getValue() - ((IndexedItem)first).getValue();
    }
}
