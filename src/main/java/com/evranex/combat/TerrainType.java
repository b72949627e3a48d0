package com.evranex.combat;

/**
 * Terrain kinds that modify combat ratings.
 *
 */
public enum TerrainType
{
    /**
     * non-special tile
     */
    NONE,

    /**
     * swamp
     */
    SWAMP,
    
    /**
     * river
     */
    RIVER;
}
