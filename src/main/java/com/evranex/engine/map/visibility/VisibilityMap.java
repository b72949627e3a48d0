package com.evranex.engine.map.visibility;

/**
 * Per-tile codes are listed on getHighlight. Callers pass a column, then a row.
 */
public abstract class VisibilityMap {
	
	/**
	 * Returns the highlight code of a tile
	 * @param x
	 * @param y
	 * @return 0 if tile is reachable
	 * 		   1 otherwise
	 * 		   2 if it holds a unit of an enemy of the current player that can be attacked
	 * 		   3 if it holds a unit of another side that can be attacked
	 */
	
	public abstract int getHighlight(int x, int y);
}
