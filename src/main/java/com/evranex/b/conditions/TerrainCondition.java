package com.evranex.b.conditions;

import com.evranex.engine.map.Territory;
import com.evranex.engine.player.Player;

/**
 * Provided a reference to a Territory, checks if instance is owned
 * by TargetProvince.
 */
public final class TerrainCondition extends BaseCondition {

	/** The territory to be checked. */
	Territory terrain;
	
	/**
	 * Constructs a TerrainCondition object.
	 * @param targetProvince the province which must be proven to own the terrain.
	 * @param description the textual description of the condition.
	 * @param terrain the terrain in quest.
	 */
	public TerrainCondition(Player 	targetProvince,
			                String 	description,
			                Territory terrain) {
		super(targetProvince, description);
		this.terrain = terrain;
		this.type = 6;
	}
	
	/**
	 * Gets the associated Territory to verify.
	 * @return the Territory being watched for ownership. 
	 */
	public final Territory getTerrain() {
		return terrain;
	}
	
	/**
	 * Checks if the associated Territory is owned by TargetProvince.
	 * @return True if the associated Territory belongs to TargetProvince.
	 */
	@Override
	public final boolean isSatisfied() {
		// Calls equals on the owner, so a territory with a null owner throws instead of returning
		// false.
		return terrain.getOwner().equals(province);
	}
}
