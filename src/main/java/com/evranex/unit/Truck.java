/*
 * Vehicle type with fixed stats; range 1 limits attack marking to adjacent tiles.
 */
package com.evranex.unit;

public final class Truck extends VehicleUnit {	
	protected Truck() {
		this.setMaxHealth(3);
		this.setHealth(3);
		this.setBaseSoftAttack(6);
		this.setBaseDefense(4);
		this.setMaxMoves(12);
		this.setMinRange(1);
		this.setMaxRange(1);
		this.setVision(3);
		this.setTypeNumber(6);
	}
}
