/*
 * Land unit with fixed stats, doubling infantry's soft attack at 8 but with fewer moves.
 */
package com.evranex.unit;

public final class Militia extends LandUnit {		
	protected Militia() {
		this.setMaxHealth(3);
		this.setHealth(3);
		this.setBaseSoftAttack(8);
		this.setBaseDefense(4);
		this.setMaxMoves(4);
		this.setMinRange(1);
		this.setMaxRange(1);
		this.setVision(3);
		this.setTypeNumber(1);
	}
}
