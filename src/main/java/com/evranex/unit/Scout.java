/*
 * Land unit with the lowest health, 2, and widest vision, 5, of these unit types.
 */
package com.evranex.unit;

public final class Scout extends LandUnit {	
	protected Scout() {
		this.setMaxHealth(2);
		this.setHealth(2);
		this.setBaseSoftAttack(4);
		this.setBaseDefense(2);
		this.setMaxMoves(6);
		this.setMinRange(1);
		this.setMaxRange(1);
		this.setVision(5);
		this.setTypeNumber(4);
	}
}
