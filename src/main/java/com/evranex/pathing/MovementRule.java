package com.evranex.pathing;

/**
 * A class implementing basic movement rules for the game.
 * 
 * 
 */

public abstract class MovementRule extends PathFinder {

	/**
	 * Enables weighted tile costs for all movement rules.
	 */
    protected MovementRule() {
		// Must follow super(), since PathFinder's field initializer sets useWeightedCost false
		// while super() runs.
		super();
		
		//weigh each step by the tile's movement cost
		useWeightedCost = true;
		
	}

}
