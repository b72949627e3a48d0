/*
 * Lets every land unit also enter terrain value 2, beyond what MovableType.canEnter allows.
 */
package com.evranex.unit;

public abstract class LandUnit extends MovableType {
	@Override
	public final boolean canEnter(int terrain, int col, int row) {
		return super.canEnter(terrain, col, row) || terrain == 2;
	}
}
