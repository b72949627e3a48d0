/*
 * Records a unit capturing a victory-point territory as a displayable event, with the message text
 * formatted anew on each toString call.
 */
package com.evranex.engine.event;

import com.evranex.engine.GameEngine;
import com.evranex.engine.map.Territory;
import com.evranex.engine.player.Player;
import com.evranex.unit.MovableType;
import com.evranex.game.display.Displayable;
import com.ww2strategy.wg1939.R;

public final class VictoryPointTakenEvent extends Displayable {
	Territory territory;
	Player nation;
	MovableType unit;
	
	public VictoryPointTakenEvent(Territory t, MovableType u) {
		territory = t;
		// The capturing unit's side is read once here, so a later change of that unit's side does
		// not alter the message.
		nation = u.getSide();
		unit = u;
	}
	
	@Override
	public final String toString() {
		return GameEngine.getFormattedString(R.string.event_victory_point_taken, new Object[]{territory.getName(),
				nation.getAdjective(), unit.getDisplayName()});
	}
}
