package com.evranex.pathing;

import com.evranex.unit.MovableType;

/**
 * Accepts passable tiles that are empty or hold a unit not belonging to the
 * current player.
 * 
 */
public final class UnownedTileRule extends MovementRule {

	/** Unique instance of the UnownedTileRule. */
	protected static MovementRule instance = null;

	/**
	 * Returns the single instance of the UnownedTileRule.
	 * 
	 * @return one instance of the UnownedTileRule
	 */
	public static MovementRule getInstance() {
		// Created on the first call; every later call returns the same object.
		if (instance == null) {
			instance = new UnownedTileRule();
		}

		return instance;
	}

	//the constructor is private since this is a singleton class
	private UnownedTileRule() {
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
		boolean aValue;
		if (isPassable(terrain, col, row, unit)) {
			// Only a unit of the engine's current player blocks the tile. Allied and enemy units
			// do not, unlike in OwnedOrEmptyRule.
			MovableType u = (MovableType) this.grid.getUnitAt(col, row);
			if (u == null) {
				aValue = true;
			} else if (!u.getSide().equals(world.getCurrentPlayer())) {
				aValue = true;
			} else {
				aValue = false;
			}
		} else {
			aValue = false;
		}

		return aValue;
	}
}
