package com.evranex.pathing;

import com.evranex.game.map.PathMath;
import com.evranex.engine.player.Player;
import com.evranex.unit.MovableType;

/**
 * Movement rule that accepts passable tiles which are either not flagged by
 * the engine's move check for the owner or lie within one step of the origin,
 * and which hold no unit of the current player.
 * 
 */
public final class RangeRestrictedRule extends MovementRule {

	/** Unique instance of the RangeRestrictedRule. */
	protected static MovementRule instance = null;

	/** Player this unit belongs to. */
	private Player owner;

	/** Where the unit is currently located. */
	int originX, originY;

	/**
	 * Returns the single instance of the RangeRestrictedRule, updated with the
	 * given owner and origin.
	 * 
	 * @return one instance of the RangeRestrictedRule
	 */
	public static MovementRule getInstance(final Player player, final int x,
			final int y) {
		// The instance is shared: each call overwrites owner and origin, so a rule obtained
		// earlier sees the latest player and origin.
		if (instance == null) {
			instance = new RangeRestrictedRule(player, x, y);
		} else {
			((RangeRestrictedRule) instance).owner = player;
			((RangeRestrictedRule) instance).setOrigin(x, y);
		}
		return instance;
	}

	private void setOrigin(final int x, final int y) {
		originX = x;
		originY = y;
	}

	private RangeRestrictedRule(final Player owner, final int x, final int y) {
		this.owner = owner;
		setOrigin(x, y);
	}

	/**
	 * Checks to see if the specified tile can be entered.
	 * 
	 * @param terrain
	 *            The type of tile that we're considering moving into
	 * @param col
	 *            X coordinate the tile is on.
	 * @param row
	 *            Y coordinate the tile is on.
	 * @param unit
	 *            The type of unit we're considering.
	 * @return True when the tile can be entered, false otherwise.
	 */
	@Override
	public final boolean canEnter(final int terrain, final int col,
			final int row, final MovableType unit) {
		boolean aValue;
		if (isPassable(terrain, col, row, unit)) {
			// A tile the move check flags for owner is still accepted at distance 0 or 1 from the
			// origin, which is the origin itself or a neighbour. At 2 or more it is refused.
			if (!world.isAdjacentToHostile(col, row, owner)
					|| (PathMath.stepsBetween(originX, originY, col, row) < 2)) {
				// Only a unit of the engine's current player blocks the tile, not one of owner;
				// empty tiles and other sides' units pass.
				final MovableType u = (MovableType) grid.getUnitAt(col, row);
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
		} else {
			aValue = false;
		}
		return aValue;
	}
}
