package com.evranex.b.conditions;

import com.evranex.engine.player.Player;
import com.evranex.engine.GameEngine;

/**
 * Specialized BaseCondition evaluating to true as long as the current
 * turn number is below a defined turn.
 */
public final class TurnLimitCondition extends BaseCondition {

	/** Turn limit below which the Condition is satisfied. */
	int turnLimit;
	
	/**
	 * Constructs a TurnLimitCondition object.
	 * @param targetProvince The tagged province for which Condition is satisfied. 
	 * @param description A description shown to the player, defining the condition.
	 * @param turnLimit A limit value defining the end of the game session.
	 */	
	public TurnLimitCondition(Player targetProvince,
			                  String description,
			                  int    turnLimit) {
		super(targetProvince, description);
		this.turnLimit = turnLimit;
		this.type = 1;
	}
	
	/**
	 * Gets the turn at which the Condition is overcome.
	 * @return An integer defining the country conquest time.
	 */
	public final int getTurnLimit() {
		return turnLimit;
	}

	/**
	 * Checks if this condition is satisfied.
	 * @return true if the condition is met.
	 */
	@Override
	public final boolean isSatisfied() {
		GameEngine engine = GameEngine.getInstance();
		// The check is strictly greater, so with turnLimit 10 this holds through turn 9 and is
		// false from turn 10 on. It turns false when time runs out.
		return turnLimit > engine.getTurnNumber();
	}
}
