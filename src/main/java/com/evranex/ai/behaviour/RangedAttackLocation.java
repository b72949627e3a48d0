/*
 * Brings a ranged unit within its max range of a fixed tile without stepping next to hostiles,
 * trying ReachableRule and then RangeRestrictedRule. If neither walk succeeds, it asks the owner's
 * planner for a target and switches to a ranged attack on it, or clears the behaviour.
 */
package com.evranex.ai.behaviour;

import android.util.Log;

import com.evranex.ai.priority.PrioritizingStrategist;
import com.evranex.engine.player.Player;
import com.evranex.pathing.RangeRestrictedRule;
import com.evranex.pathing.ReachableRule;
import com.evranex.unit.MovableType;

public final class RangedAttackLocation extends Behaviour {
	int targetX;

	int targetY;

	public RangedAttackLocation(int x, int y) {
		targetX = x;
		targetY = y;
		setEnabled(true);
		setFallbackMode(false);
	}

	@Override
	public final boolean act(Player owner, MovableType unit) {
		
		Log.d("RangedAttackLocation", "act method begins, unit: " + unit.toString());
		
		boolean finished = true;
		// Go to location first
		if (!(moveTowards(unit, targetX, targetY, ReachableRule.getInstance(owner, targetX, targetY),unit.getMaxRange(),false))) {
			Log.d("RangedAttackLocation", "Unit reports that it cannot complete the movement action, trying more to walk around own units...");
			setFallbackMode(true);
			
			// on the way we didn't find enemy units...
			if (!(moveTowards(unit, targetX, targetY, RangeRestrictedRule.getInstance(owner, targetX, targetY),unit.getMaxRange(),false))) {
				Log.d("RangedAttackLocation", "Movement towards target is blocked, " + unit.toString() + " finding a ranged neighbour to attack");
				// The owner's AI planner must be a PrioritizingStrategist, otherwise this cast
				// throws.
				PrioritizingStrategist s = ((PrioritizingStrategist)(owner.getAi().getPlanner()));
				MovableType nearestEnemy = s.findTarget(unit);
				if (nearestEnemy != null) {
					Log.d("RangedAttackLocation", "movement blocked, " + unit.toString() + " found a suitable new victim: " + nearestEnemy.toString());
					unit.setBehaviour(new RangedAttackUnit(nearestEnemy));
					finished = false;
				} else {
					Log.d("RangedAttackLocation", "movement blocked, " + unit.toString() + " did not find a suitable new victim");
					unit.setBehaviour(null);
				}

			}
			
			setFallbackMode(false);
		}

		return finished;
	}

	@Override
	public final boolean isFinished(Player owner, MovableType unit) {
		// Only the exact target tile counts here, not the range radius that the movement uses.
		return ((unit.getCol() == targetX) && (unit.getRow() == targetY));
	}

	@Override
	public final String toString() {
		return this.getClass().toString() + " location: x=" + targetX + " y="
				+ targetY;
	}
}
