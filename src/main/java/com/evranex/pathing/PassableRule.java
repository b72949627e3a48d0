package com.evranex.pathing;

import com.evranex.unit.MovableType;

/**
 * Accepts every passable tile, ignoring other units and ownership.
 * 
 */
public final class PassableRule extends MovementRule {

	/** Unique instance of the PassableRule. */
	protected static MovementRule instance = null;

	/**
	 * Returns the single instance of the PassableRule.
	 * 
	 * @return one instance of the PassableRule
	 */
	public static MovementRule getInstance() {
		// Created on the first call; later calls return the same object. Being a MovementRule, it
		// makes reachableTiles weigh steps by terrain cost.
		if (instance == null) {
			instance = new PassableRule();
		}

		return instance;
	}

	//the constructor is private since this is a singleton class
	private PassableRule() {
		super();
	}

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
		boolean entered;
		// Same result as isPassable, so a null unit falls back to land passability. Other units
		// and tile ownership never refuse entry.
		if (isPassable(terrain, col, row, unit)) {
			entered = true;
		} else {
			entered = false;
		}
		return entered;
	}
}
