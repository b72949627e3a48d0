package com.evranex.b.actions;

import com.evranex.command.Action;
import com.evranex.engine.player.Player;

/**
 * Abstract base class for all in-game events actions.
 * SubClasses of Action must implement Action.execute()
 * 
 */
public abstract class BaseAction extends Action {
	/** Identification of the action. */
	int actionId;
	
	/** Gets the province which the action targets. */
	Player province;
	
	/**
	 * province may be null: MessageAction passes null because it has no target, so callers of
	 * getProvince must allow for null.
	 */
	public BaseAction(int actionId, Player province) {
		this.actionId = actionId;
		this.province = province;
	}
	
	/**
	 * Gets the identification of the action.
	 * @return the action Id.
	 */
	public final int getActionId() {
		return actionId;
	}
	
	/**
	 * Gets the province this action belongs to.
	 * @return the action province.
	 */
	public final Player getProvince() {
		return province;
	}

}
