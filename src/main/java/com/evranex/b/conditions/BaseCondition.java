package com.evranex.b.conditions;

import com.evranex.engine.player.Player;

/**
 * Abstract base class to all Conditions.
 */
public abstract class BaseCondition {
	
	/** The province which is linked to the condition. */
	Player province;
	
	/** The condition description ( displayed in game messages ). */
	String description;
	
	/** Type of the condition (set by subclasses): */
	protected int type = 0;
	
	/**
	 * Constructs a BaseCondition subclass.
	 * @param owner province to which is link the Condition.
	 * @param description Condition description shown to the player.
	 */
	public BaseCondition(Player owner, String description) {
		// Subclasses overwrite type after this call: 1 turn limit, 2 share, 3 no armies, 4 no
		// armies or garrison, 5 no other armies, 6 terrain. Any other subclass keeps 0.
		this.province = owner;
		this.description = description;
	}

	/**
	 * Checks if the condition is satisfied.
	 * Subclasses must implement this method with appropriate logic.
	 */	
	public abstract boolean isSatisfied();
	
	/**
	 * Gets the condition description.
	 * @return A textual description of this object.
	 */
	public final String getDescription() {
		return description;
	}
	
	/**
	 * Gets the type of this Condition.
	 * @return An integer used to differentiate each Condition subclass.
	 */
	public final int getType() {
		return type;
	}
	
}
