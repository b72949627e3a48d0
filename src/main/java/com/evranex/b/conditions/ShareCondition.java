package com.evranex.b.conditions;

import com.evranex.engine.player.Player;
import com.evranex.engine.GameEngine;

/**
 * Specialized BaseCondition evaluating to true if the target province
 * owns a large enough share of all units.
 */
public final class ShareCondition extends BaseCondition {
	
	/** Percentage at which territories shall be owned and controlled. */
	private int threshold;
	
	/**
	 * Constructs a ShareCondition object.
	 * @param targetProvince The tagged province for which Condition is verified.
	 * @param threshold The percentage of region that must be occupied and controlled.
	 * @param description A builtin description or message that will be rendered in the GameMessageBox.
	 */
	public ShareCondition(Player 	targetProvince, 
				          int    	threshold,
				          String 	description) {
		super(targetProvince, description);
		this.threshold = threshold;
		this.type = 2;
	}

	/**
	 * Gets the threshold percentage of territory owned.
	 * @return The threshold percentage of territory owned and controlled.
	 */
	public final int getThreshold() {
		return threshold;
	}
	
	/**
	 * Checks if this condition is satisfied.
	 * @return true if the condition is met.
	 */
	@Override
	public final boolean isSatisfied() {
		boolean vc = false;
		int units = 0;
		int totalUnits = 0;
		GameEngine engine = GameEngine.getInstance();
		Player enumProvince = null;
		
		// Count the units in target province
		// versus other provinces:
		for (int i = 0; i < engine.playerCount; ++i) {
			enumProvince = engine.players[i];
			
			// Get this enumProvince' units:
			int count = enumProvince.getUnits().size();
			
			// We are summing this
			// for each province, to derive a total
			// amount of units.
			if (enumProvince.equals(this.province)) units += count;
			totalUnits += count;
		}
		
		// The own units must make up at least threshold percent of all units:
		if (units * 100 >= totalUnits * threshold) {
			vc = true;
		}
		return vc;
	}
}
