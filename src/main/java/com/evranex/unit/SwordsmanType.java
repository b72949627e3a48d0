/*
 * Sets the fixed stats for this unit type: 3 health, soft attack 6, defence 4, four moves, range 1
 * and vision 3.
 */
package com.evranex.unit;

public final class SwordsmanType extends LandUnit
{
    protected SwordsmanType()
    {
        setMaxHealth(3);
        setHealth(3);
        setBaseSoftAttack(6);
        setBaseDefense(4);
        setMaxMoves(4);
        setMinRange(1);
        setMaxRange(1);
        setVision(3);
        // 11 matches this class's case in createType.
        setTypeNumber(11);
    }
}
