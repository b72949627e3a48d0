/*
 * Sets the fixed stats for this unit type: 3 health, soft attack 10, defence 4, eight moves, range
 * 1 and vision 3.
 */
package com.evranex.unit;

public final class WarChariotType extends VehicleUnit
{
    protected WarChariotType()
    {
        setMaxHealth(3);
        setHealth(3);
        setBaseSoftAttack(10);
        setBaseDefense(4);
        setMaxMoves(8);
        setMinRange(1);
        setMaxRange(1);
        setVision(3);
        // 8 matches this class's case in createType.
        setTypeNumber(8);
    }
}
