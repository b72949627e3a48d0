package com.evranex.b.conditions;

import com.evranex.engine.player.Player;
import com.evranex.engine.GameEngine;

/**
 * Condition satisfied when no province other than the target
 * province has any units.
 */
public final class NoOtherArmiesCondition extends BaseCondition {

	/**
	 * Constructs a NoOtherArmiesCondition object.
	 * @param targetProvince The tagged province for which Condition is satisfied. 
	 * @param description A description shown to the player, defining the condition.
	 */	
	public NoOtherArmiesCondition(Player 	targetProvince,
							 	 String 	description) {
		super(targetProvince, description);
		this.type = 5;
	}
	
	/**
	 * Checks if this condition is satisfied.
	 * @return true if the condition is met.
	 */
	@Override
	public final boolean isSatisfied() {
		boolean vc = true;
		GameEngine engine = GameEngine.getInstance();
		
		// Iterate provinces to find if a else is
		// not target province and has units:
		for (int i = 0; i < engine.playerCount; ++i) {
			Player enumProvince = engine.players[i];
			// The target's own units are ignored, so it holds even when the target has none. The
			// loop stops at the first other province with units.
			if (!enumProvince.equals(this.province) && !enumProvince.getUnits().isEmpty()) {
				vc = false;
				break;
			}
		}
		
		return vc;
	}
	

}
