/*
 * Records one unit destroying another as a displayable event; toString builds the message from a
 * localized format string each time it is called.
 */
package com.evranex.engine.event;

import com.evranex.engine.GameEngine;
import com.evranex.engine.player.Player;
import com.evranex.unit.MovableType;
import com.evranex.game.display.Displayable;
import com.ww2strategy.wg1939.R;

public final class UnitKilledEvent extends Displayable {
	MovableType victim;
	Player nation;
	MovableType killer;
	
	public UnitKilledEvent(MovableType victim, MovableType killer) {
		this.victim = victim;
		// The nation is taken from the killer, so the adjective names the winning side, and a null
		// killer throws here.
		this.nation = killer.getSide();
		this.killer = killer;
	}
	
	@Override
	public final String toString() {
		return GameEngine.getFormattedString(R.string.unit_killed_plain, new Object[]{victim.getDisplayName(), 
				nation.getAdjective(), killer.getDisplayName()});
	}

}
