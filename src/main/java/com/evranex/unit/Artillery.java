package com.evranex.unit;

/**
 * Max range 2 gives this unit the two-ring attack scan in ExpandedVisibilityMap.
 */
public final class Artillery extends LandUnit {	
	protected Artillery() {
		this.setMaxHealth(3);
		this.setHealth(3);
		this.setBaseSoftAttack(14);
		this.setBaseDefense(2);
		this.setMaxMoves(3);
		this.setMinRange(1);
		this.setMaxRange(2);
		this.setVision(3);
		this.setTypeNumber(14);
	}
}
