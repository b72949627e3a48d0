package com.evranex.game.map;

/**
 * 	An abstract base class for a type of terrain.
 * 
 *
 */
public abstract class Terrain {
}
