/*
 * Sets the fixed stats for this unit type: 3 health, soft attack 14, defence 10, six moves, range
 * 1 and vision 2.
 */
package com.evranex.unit;

public final class WarElephantType extends VehicleUnit
{
    protected WarElephantType() 
    {
        setMaxHealth(3);
        setHealth(3);
        setBaseSoftAttack(14);
        setBaseDefense(10);
        setMaxMoves(6);
        setMinRange(1);
        setMaxRange(1);
        setVision(2);
        // 12 matches this class's case in createType.
        setTypeNumber(12);
    }
}
