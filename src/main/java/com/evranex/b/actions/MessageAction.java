package com.evranex.b.actions;

import com.evranex.engine.GameEngine;

/**
 * Free event action used when no particular target is needed.
 */
public final class MessageAction extends BaseAction {
	String message;
	
	/**
	 * Constructs an Action with 100% chance of success.
	 */
	public MessageAction(int actionId, String message) {
		// There is no target, so getProvince returns null for this action.
		super(actionId, null);
		this.message = message;
	}
	
	/**
	 * Shows the message and resets the game phase.
	 */
	@Override
	public final void execute() {
		// This action always succeeds; there is no chance check.
		GameEngine engine = GameEngine.getInstance();
		engine.setLastEvent(this.message, null);
		engine.clearEventIconId();
		engine.setPhaseIdle();
	}
}
