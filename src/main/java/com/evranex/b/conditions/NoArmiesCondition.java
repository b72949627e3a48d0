package com.evranex.b.conditions;

import com.evranex.engine.player.Player;
import com.evranex.engine.GameEngine;

import java.util.Collection;
import java.util.Iterator;

/**
 * Condition satisfied when none of the provinces the engine
 * reports as neighbors of the target province has units left.
 */
public final class NoArmiesCondition extends BaseCondition {

	/**
	 * Constructs a NoArmiesCondition object.
	 * @param targetProvince The tagged province for which Condition is satisfied. 
	 * @param description A description shown to the player, defining the condition.
	 */	
	public NoArmiesCondition(Player 	targetProvince,
							 String 	description) {
		super(targetProvince, description);
		this.type = 3;
	}
	
	/**
	 * Checks if this condition is satisfied.
	 * @return true if the condition is met.
	 */
	@Override
	public final boolean isSatisfied() {
		GameEngine engine = GameEngine.getInstance();
		
		// With no neighbors the loop is skipped and the condition holds.
		Collection tagged = engine.getEnemies(this.province);
		
		// We apply the condition logic on the player neighbors.
		for (Iterator byProvince = tagged.iterator(); byProvince.hasNext();) {
			// Get enumProvince:
			Player enumProvince = (Player)byProvince.next();
			
			// Returns false at the first neighbor with any unit. Garrisons are not looked at here.
			if (!enumProvince.getUnits().isEmpty()) {
				return false;
			}
		}		
		return true;
	}
}
