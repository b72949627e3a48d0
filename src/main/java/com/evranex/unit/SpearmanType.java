/*
 * Sets the fixed stats for this unit type: 2 health, soft attack 4, defence 4, four moves, range 1
 * and vision 3.
 */
package com.evranex.unit;

public final class SpearmanType extends LandUnit
{
    protected SpearmanType()
    {
        setMaxHealth(2);
        setHealth(2);
        setBaseSoftAttack(4);
        setBaseDefense(4);
        setMaxMoves(4);
        setMinRange(1);
        setMaxRange(1);
        setVision(3);
        // 3 matches this class's case in createType.
        setTypeNumber(3);
    }
}
