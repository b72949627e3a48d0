/*
 * Land unit with fixed stats; the protected constructor keeps creation inside this package.
 */
package com.evranex.unit;

public final class Engineer extends LandUnit {	
	protected Engineer() {
		this.setMaxHealth(3);
		this.setHealth(3);
		this.setBaseSoftAttack(6);
		this.setBaseDefense(6);
		this.setMaxMoves(4);
		this.setMinRange(1);
		this.setMaxRange(1);
		this.setVision(3);
		this.setTypeNumber(7);
	}
}
