package com.evranex.pathing;

import com.evranex.engine.player.Player;
import com.evranex.unit.MovableType;

/**
 * Accepts passable tiles that are empty or hold a unit of the current player
 * or one of its allies.
 * 
 */
public final class OwnedOrEmptyRule extends MovementRule {

	/** Unique instance of the OwnedOrEmptyRule. */
	protected static MovementRule instance = null;

	/**
	 * Returns the single instance of the OwnedOrEmptyRule.
	 * 
	 * @return one instance of the OwnedOrEmptyRule
	 */
	public static MovementRule getInstance() {
		if (instance == null) {
			instance = new OwnedOrEmptyRule();
		}

		return instance;
	}

	//the constructor is private since this is a singleton class
	private OwnedOrEmptyRule() {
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
		if (isPassable(terrain, col, row, unit)) {
			// Only the occupant's side is read, so unit may be null; isPassable then falls back to
			// land passability.
			MovableType u = (MovableType) this.grid.getUnitAt(col, row);
			if (u == null)
				return true;
			else{ 
				Player p = u.getSide();
				Player self = world.getCurrentPlayer();
				// Measured against the engine's current player, not the moving unit's side. Its
				// own or an allied unit allows entry; any other side's unit refuses it.
				if(p.equals(self) || p.isAlliedWith(self)){
					return true;
				}
				else {
					return false;
				}
				
			}
		}
		return false;
	}
	
}
