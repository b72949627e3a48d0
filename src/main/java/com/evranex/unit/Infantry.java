/*
 * Land unit with fixed stats; max range 1 limits attack marking to adjacent tiles.
 */
package com.evranex.unit;

public final class Infantry extends LandUnit {	
	protected Infantry() {
		this.setMaxHealth(3);
		this.setHealth(3);
		this.setBaseSoftAttack(4);
		this.setBaseDefense(4);
		this.setMaxMoves(6);
		this.setMinRange(1);
		this.setMaxRange(1);
		this.setVision(3);
		this.setTypeNumber(0);
	}
}
