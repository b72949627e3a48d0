/*
 * Sets the fixed stats for this unit type: 4 health, soft attack 10, defence 6, six moves, range 1
 * and vision 3.
 */
package com.evranex.unit;

public final class PraetorianType extends LandUnit
{
    protected PraetorianType() 
    {
        setMaxHealth(4);
        setHealth(4);
        setBaseSoftAttack(10);
        setBaseDefense(6);
        setMaxMoves(6);
        setMinRange(1);
        setMaxRange(1);
        setVision(3);
        // 5 matches this class's case in createType.
        setTypeNumber(5);
    }
}
