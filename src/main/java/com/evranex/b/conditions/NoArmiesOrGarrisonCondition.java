package com.evranex.b.conditions;

import com.evranex.engine.player.Player;
import com.evranex.engine.GameEngine;

import java.util.Collection;
import java.util.Iterator;

/**
 * Condition satisfied when none of the provinces the engine
 * reports as neighbors of the target province has units or
 * garrisons left.
 */
public final class NoArmiesOrGarrisonCondition extends BaseCondition {

	/**
	 * Constructs a NoArmiesOrGarrisonCondition object.
	 * @param targetProvince The tagged province for which Condition is satisfied. 
	 * @param description A description shown to the player, defining the condition.
	 */	
	public NoArmiesOrGarrisonCondition(Player 	targetProvince,
							 String 			description) {
		super(targetProvince, description);
		this.type = 4;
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
			
			// A unit or a garrison in any neighbor makes the condition false. The order of the two
			// checks does not change the result.
			if (!enumProvince.getUnits().isEmpty()) {
				return false;
			}
			if (!enumProvince.getTerritories().isEmpty()) {
				return false;
			}
		}
		return true;
	}
}
