package com.evranex.ai.priority;

import com.evranex.unit.MovableType;

import java.util.Comparator;

/**
 * Orders units by getHealth()/getMaxHealth(), lowest first. A getMaxHealth() of 0 gives infinity
 * or NaN under float division, and NaN compares as equal.
 */
final class HealthComparator
    implements Comparator
{

    final PrioritizingStrategist strategist;

    HealthComparator(PrioritizingStrategist strategist)
    {
        this.strategist = strategist;
    }

    @Override
    public final int compare(Object first, Object second)
    {
        MovableType firstUnit = (MovableType)first;
        MovableType secondUnit = (MovableType)second;
        float firstRatio = (float)firstUnit.getHealth() / (float)firstUnit.getMaxHealth();
        float secondRatio = (float)secondUnit.getHealth() / (float)secondUnit.getMaxHealth();
        if(firstRatio < secondRatio)
            return -1;
        return firstRatio > secondRatio ? 1 : 0;
    }
}
