package com.evranex.unit;

/**
 * Max range 2, like Artillery, so this unit also gets the two-ring attack scan.
 */
public final class Paratrooper extends LandUnit {	
	protected Paratrooper() {
		this.setMaxHealth(3);
		this.setHealth(3);
		this.setBaseSoftAttack(4);
		this.setBaseDefense(2);
		this.setMaxMoves(6);
		this.setMinRange(1);
		this.setMaxRange(2);
		this.setVision(4);
		this.setTypeNumber(13);
	}
}
