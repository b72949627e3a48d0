/*
 * Vehicle type with fixed stats; max range 1 limits its attack marking to adjacent tiles.
 */
package com.evranex.unit;

public final class ArmoredCar extends VehicleUnit {	
	protected ArmoredCar() {
		this.setMaxHealth(3);
		this.setHealth(3);
		this.setBaseSoftAttack(6);
		this.setBaseDefense(2);
		this.setMaxMoves(12);
		this.setMinRange(1);
		this.setMaxRange(1);
		this.setVision(3);
		this.setTypeNumber(9);
	}
}
