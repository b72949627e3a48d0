package com.evranex.pathing;

import com.evranex.engine.player.Player;
import com.evranex.unit.MovableType;

/**
 * Accepts passable tiles that are owned by the unit's side or one of its
 * allies; unowned tiles are refused.
 * 
 */
public final class EnemyTileRule extends MovementRule {

	/** Unique instance of the EnemyTileRule. */
	protected static MovementRule instance = null;

	/**
	 * Returns the single instance of the EnemyTileRule.
	 * 
	 * @return one instance of the EnemyTileRule
	 */
	public static MovementRule getInstance() {
		// Created on the first call; every later call returns the same object.
		if (instance == null) {
			instance = new EnemyTileRule();
		}

		return instance;
	}

	//the constructor is private since this is a singleton class
	private EnemyTileRule() {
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
			Player p = this.grid.getOwner(col, row);
			// Unlike AlliedOrEmptyRule, an unowned tile is refused. Only tiles owned by the unit's
			// side or an ally pass, and unit must be non-null whenever the tile has an owner.
			if (p == null){
				aValue = false;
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
