package com.evranex.pathing;

import com.evranex.engine.player.Player;
import com.evranex.unit.MovableType;

/**
 * Accepts passable tiles that are unowned or owned by the unit's side or one
 * of its allies.
 * 
 */
public final class AlliedOrEmptyRule extends MovementRule {

	/** Unique instance of the AlliedOrEmptyRule. */
	protected static MovementRule instance = null;

	/**
	 * Returns the single instance of the AlliedOrEmptyRule.
	 * 
	 * @return one instance of the AlliedOrEmptyRule
	 */
	public static MovementRule getInstance() {
		// Created on the first call; every later call returns the same object.
		if (instance == null) {
			instance = new AlliedOrEmptyRule();
		}

		return instance;
	}

	//the constructor is private since this is a singleton class
	private AlliedOrEmptyRule() {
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
			// Ownership comes from the map tile, not from a unit on it. An unowned tile passes; an
			// owned one needs the unit's side or an ally, so unit must be non-null then.
			Player p = this.grid.getOwner(col, row);
			if (p == null){
				aValue = true;
			}
			else if (p.equals(unit.getSide())) {
				aValue = true;
			} 
			else if (p.isAlliedWith(unit.getSide())){
				aValue = true;
			}
			else aValue = false;
		} else {
			aValue = false;
		}
		return aValue;
	}
}
