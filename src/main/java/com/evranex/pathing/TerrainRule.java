package com.evranex.pathing;

import com.evranex.engine.GameEngine;
import com.evranex.unit.MovableType;

/**
 * Accepts tiles by their terrain type alone, ignoring units and ownership.
 * 
 */
public final class TerrainRule extends PathFinder {
	GameEngine world2 = GameEngine.getInstance();

	/**
	 * Checks to see if the specified tile can be entered.
	 * 
	 * @param terrain
	 *            terrain of the destination tile
	 * @param col
	 *            destination X coordinate
	 * @param row
	 *            destination Y coordinate
	 * @param unit
	 *            the unit we're considering moving
	 * @return True when the unit can enter the terrain, false otherwise.
	 */
	@Override
	public final boolean canEnter(final int terrain, final int col,
			final int row, final MovableType unit) {
		boolean aValue;

		// Only these terrain values pass; col, row and unit are ignored and isPassable is never
		// consulted. Extending PathFinder directly keeps useWeightedCost false, so reachableTiles
		// counts each step as 1.
		if (terrain == 1 || terrain == 2 || terrain == 4 || terrain == 5 || terrain == 6 || terrain == 31 || terrain == 32) {
			aValue = true;
		} else {
			aValue = false;
		}
		return aValue;
	}
}
