package com.evranex.unit;

/**
 * Max range 1 means attack targets are marked on adjacent tiles only.
 */
public final class Tank extends VehicleUnit {	
	protected Tank() {
		this.setMaxHealth(3);
		this.setHealth(3);
		this.setBaseSoftAttack(8);
		this.setBaseDefense(2);
		this.setMaxMoves(10);
		this.setMinRange(1);
		this.setMaxRange(1);
		this.setVision(3);
		this.setTypeNumber(2);
	}
}
