/*
 * Records one player declaring war on another as a displayable event.
 */
package com.evranex.engine.event;

import com.evranex.engine.GameEngine;
import com.evranex.engine.player.Player;
import com.evranex.game.display.Displayable;
import com.ww2strategy.wg1939.R;

public final class WarDeclaredEvent extends Displayable {
	Player attacker, defender;
	
	public WarDeclaredEvent(Player attacker, Player defender) {
		this.attacker = attacker;
		this.defender = defender;
	}
	
	@Override
	public final String toString() {
		// Argument order matters: the attacker's name fills the first placeholder and the
		// defender's the second.
		return GameEngine.getFormattedString(R.string.event_war_declared, new Object[]{attacker.getName(), defender.getName()});
	}
}
