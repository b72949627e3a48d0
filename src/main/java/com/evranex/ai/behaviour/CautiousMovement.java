/*
 * Makes a unit retreat when it is badly outnumbered, and otherwise hands control back to the
 * wrapped fallback behaviour. It compares the power of enemy units within six tiles with that of
 * nearby allies. When a retreat is needed, it picks the best-scoring free tile the unit can reach
 * and walks there, first with PassableRule and then with UnownedTileRule. Once the retreat walk
 * succeeds the fallback is reinstated, and the behaviour counts as finished when no enemy is
 * adjacent.
 */
package com.evranex.ai.behaviour;

import android.util.Log;

import com.evranex.ai.priority.PrioritizingStrategist;
import com.evranex.engine.player.Player;
import com.evranex.game.path.PathNode;
import com.evranex.pathing.OwnedOrEmptyRule;
import com.evranex.pathing.PassableRule;
import com.evranex.pathing.UnownedTileRule;
import com.evranex.unit.MovableType;

import java.util.Collection;
import java.util.Iterator;

public final class CautiousMovement extends Behaviour {
	/**
	 * Behaviour restored whenever a retreat is not needed or has succeeded.
	 */
	Behaviour fallback;

	public CautiousMovement(Behaviour fallback) {
		clearMoved();
		setEnabled(false);
		this.fallback = fallback;
	}

	@Override
	public final boolean act(Player owner, MovableType unit) {
		Log.d("CautiousMovement", "starting to act (" + unit.getCol() + ":" + unit.getRow() + ")");
		//If there are no threats in range, continue the original behaviour
		Collection threats = game.findUnitsWithinRange(owner,unit.getCol(), unit.getRow(), 6);
		if (threats.isEmpty()) {
			Log.d("CautiousMovement", "no enemies in range. Setting original behaviour " + fallback.toString());
			unit.setBehaviour(fallback);
			return false;
		}
		//count the total threat power
		int t_power = 0;
		Iterator it;
		MovableType e;
		for (it = threats.iterator();it.hasNext(); t_power += e.getPower()) {
			e = (MovableType) it.next();
		}
		
		int pro_power = 0;
		Collection pros = game.findNearbyAllyUnits(owner,unit.getCol(), unit.getRow());
		for (it = pros.iterator();it.hasNext(); pro_power += e.getPower()) {
			e = (MovableType) it.next();
		}
		// Retreat is needed only when threat power is at least one and a half times ally power.
		// For example, threats of 9 against allies of 6 give 18 < 18, which is false, so the unit
		// retreats; allies of 7 give 18 < 21 and the fallback resumes.
		if (t_power*2 < pro_power*3) {
			Log.d("CautiousMovement", "Not badly outnumbered. Setting original behaviour " + fallback.toString());
			unit.setBehaviour(fallback);
			return false;
		}
		
		// badly outnumbered, find a safe hex!
		Collection moveRange = OwnedOrEmptyRule.getInstance().reachableTiles(unit.getCol(), unit.getRow(), unit.getRemainingMoves(),
				unit.getSide(), unit);
		for (it = moveRange.iterator();it.hasNext();) {
			PathNode ph = (PathNode) it.next();

			//remove hexes occupied by units
			if (map.getUnitAt(ph.getCol(), ph.getRow()) != null) {
				it.remove();
				continue;
			}
		}
		if (moveRange.isEmpty()) {
			Log.d("CautiousMovement", "no non-threatened retreat hexes available");
			//a lone unit attacks a target instead, if one is found
			if (unit.getMaxRange() == 1 && (e = PrioritizingStrategist.findBestTarget(unit)) != null) {
				unit.setBehaviour(new AttackUnit(e));
				return false;
			}
				
			//end this unit's turn
			unit.setRemainingMoves(0);
			return true;
		}		
		// The current tile is the starting candidate, so bestHex keeps it unless a reachable tile
		// scores strictly higher.
		PathNode destinationHex = new PathNode(unit.getCol(), unit.getRow());
		destinationHex = bestHex(destinationHex, moveRange, unit);
		Log.d("CautiousMovement", "retreat hex count: " + moveRange.size() + " selected hex x=" + destinationHex.getCol() + " y=" + destinationHex.getRow());
		
		// Go to location first. Attempt 1: Attempt straightforward route
		if(! moveTowards(unit, destinationHex.getCol(), destinationHex.getRow(), PassableRule.getInstance()))
		{	
			Log.d("CautiousMovement", "movetowards #1 returned false");
			setFallbackMode(true);
			// Attempt 2: Attempt costly route
			if(! moveTowards(unit, destinationHex.getCol(), destinationHex.getRow(), UnownedTileRule.getInstance()))
			{
				Log.d("CautiousMovement", "movetowards #2 returned false");
				// Both routes failed, so the behaviour is cleared, yet the call still reports
				// true.
				unit.setBehaviour(null);				
			}
			setFallbackMode(false);
		}
		else {
			Log.d("CautiousMovement", "movetowards #1 returned true");
			unit.setBehaviour(fallback);
			return false;
		}
		
		return true;
	}

	@Override
	public final boolean isFinished(Player owner, MovableType unit) {
		Collection threats = game.findUnitsWithinRange(owner,unit.getCol(), unit.getRow(), 1);
		//No adjacent threats =  we have escaped
		return threats.isEmpty();
	}
}
