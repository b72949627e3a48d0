package com.evranex.pathing;

import com.evranex.game.map.PathMath;
import com.evranex.engine.player.Player;
import com.evranex.unit.MovableType;

/**
 * Movement rule that accepts passable tiles which are either not flagged by
 * the engine's move check for the owner or lie within one step of the origin.
 * 
 */
public final class ReachableRule extends MovementRule {

	/** Unique instance of the ReachableRule. */
	protected static MovementRule instance = null;

	/** Player this unit belongs to. */
	private Player owner;

	/** Where the unit is currently located. */
	int originX, originY;

	/**
	 * Returns the single instance of the ReachableRule, updated with the given
	 * owner and origin.
	 * 
	 * @return one instance of the ReachableRule
	 */
	public static MovementRule getInstance(final Player player, final int x,
			final int y) {
		// The instance is shared: each call overwrites owner and origin for every holder of it.
		if (instance == null) {
			instance = new ReachableRule(player, x, y);
		} else {
			((ReachableRule) instance).owner = player;
			((ReachableRule) instance).setOrigin(x, y);
		}
		return instance;
	}

	private ReachableRule(final Player owner, final int x, final int y) {
		this.owner = owner;
		setOrigin(x, y);
	}

	private void setOrigin(final int x, final int y) {
		originX = x;
		originY = y;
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
			// Passable tiles the move check does not flag for owner pass anywhere; flagged ones
			// pass only at distance 0 or 1 from the origin. Units on the tile are never
			// considered.
			if (!world.isAdjacentToHostile(col, row, owner)
					|| (PathMath.stepsBetween(originX, originY, col, row) < 2)) {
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
