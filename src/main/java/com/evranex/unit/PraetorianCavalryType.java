/*
 * Sets the fixed stats for this unit type: 4 health, soft attack 8, defence 6, ten moves, range 1
 * and vision 3.
 */
package com.evranex.unit;

public final class PraetorianCavalryType extends VehicleUnit
{
    protected PraetorianCavalryType()
    {
        setMaxHealth(4);
        setHealth(4);
        setBaseSoftAttack(8);
        setBaseDefense(6);
        setMaxMoves(10);
        setMinRange(1);
        setMaxRange(1);
        setVision(3);
        // 10 matches this class's case in createType.
        setTypeNumber(10);
    }
}
