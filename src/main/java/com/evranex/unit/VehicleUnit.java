/*
 * Adds nothing to MovableType, so vehicles keep its canEnter without the terrain 2 allowance.
 */
package com.evranex.unit;

public abstract class VehicleUnit extends MovableType {
}
