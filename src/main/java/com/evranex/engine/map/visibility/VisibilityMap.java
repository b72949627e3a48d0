package com.evranex.engine.map.visibility;

/**
 * Per-tile codes are listed on isVisible. Callers pass a column, then a row.
 */
public abstract class VisibilityMap {
	
	/**
	 * Returns the visibility of a tile
	 * @param x
	 * @param y
	 * @return 0 if tile is reachable
	 * 		   1 otherwise
	 * 		   2 if it holds a unit that can be attacked
	 * 		   3 if it holds an enemy unit that can be attacked
	 */
	
	public abstract int isVisible(int x, int y);
}
