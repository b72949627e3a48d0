package com.evranex.b.actions;

import com.evranex.engine.event.WarDeclaredEvent;
import com.evranex.engine.player.Player;
import com.evranex.engine.GameEngine;

public final class EngageAction extends BaseAction {
	/** Target province to engage. */
	Player to;

	/** Probability of success. */
	float chance;

	/** Event message to display ( formatted ) in the GameMessageBox. */
	String label;

	/**
	 * Boolean flag, true if the action is probabilistic.
	 * Actions will be certain only if chance is disabled.  
	 */
	boolean hasChance = false;

	/** Radiant province ( the one which declared war ). */
	Player from;

	/**
	 * Constructs an Action with 100% chance of success.
	 * The success of this action depends on the current
	 * relationship status between the two provinces.
	 */
	public EngageAction(int actionId, Player owner, Player target, String label) {
		// from and province hold the same owner; execute reads from.
		super(actionId, owner);
		this.from = owner;
		this.to = target;
		this.label = label;
	}

	/**
	 * Constructs an Action associated with a probability of success.
	 * @param chance probability of the action to succeed.
	 */
	public EngageAction(int actionId, float chance, Player owner, Player target, String label) {
		super(actionId, owner);
		this.chance = chance;
		this.hasChance = true;
		this.from = owner;
		this.to = target;
		this.label = label;
	}

	/**
	 * Declares war from the owner on the target province,
	 * unless both are allied already.
	 */
	@Override
	public final void execute() {
		// Both provinces are allied already.
		if (from.isAlliedWith(to)) return;

		// The alliance check runs first, so even a certain action does nothing between allies. A
		// chance is only drawn for a pair that is not allied.
		if (!hasChance || GameEngine.getInstance().nextRandomFloat() < chance) {
			GameEngine engine = GameEngine.getInstance();
			GameEngine.makeEnemies(this.from, this.to);

			// Display a message on the target province ..
			this.to.receiveEvent(new WarDeclaredEvent(this.from, this.to));

			// Display the war declaration in game messages.
			engine.setLastEvent(label, null);

			// Reset the game phase:
			engine.clearEventIconId();
			// The phase is reset only on success. An allied pair or a failed draw leaves the
			// pending action id and the phase as they were.
			engine.setPhaseIdle();
		}
	}
}
