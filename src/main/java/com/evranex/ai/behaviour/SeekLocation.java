/*
 * Sends a unit to a fixed tile and holds it there: once the unit has arrived, act spends its
 * remaining moves. The route tries PassableRule, then UnownedTileRule. If both fail, the unit
 * switches to a melee attack on TargetFinder's best target, or its behaviour is cleared.
 */
package com.evranex.ai.behaviour;

import com.evranex.ai.priority.TargetFinder;
import com.evranex.engine.map.GameMap;
import com.evranex.engine.map.TileNeighbors;
import com.evranex.engine.player.Player;
import com.evranex.pathing.PassableRule;
import com.evranex.pathing.UnownedTileRule;
import com.evranex.unit.MovableType;

public final class SeekLocation extends Behaviour {
	private int targetX;
	
	private int targetY;
	
	public SeekLocation(int x, int y)
	{
		targetX = x;
		targetY = y;
		setEnabled(true);
		setFallbackMode(false);
	}
	
	@Override
	public final boolean act(Player owner, MovableType unit)
	{
		boolean finished = true;
		
		if(isFinished(owner, unit))
		{
			// Arrived, so the unit's remaining moves are spent and the call reports true.
			unit.setRemainingMoves(0);		
		}
		else
		{
			// Go to destination location
			if (!moveTowards(unit, targetX, targetY, PassableRule.getInstance())) {
				setFallbackMode(true);
				
				// on the way we didn't find enemy units...
				if (!moveTowards(unit, targetX, targetY, UnownedTileRule.getInstance())) {

					MovableType nearestEnemy = TargetFinder.findBestTarget(unit);
					if (nearestEnemy != null) {
						// Always melee here, regardless of max range.
						unit.setBehaviour(new AttackUnit(nearestEnemy));
						finished = false;
					}
					else {
						unit.setBehaviour(null);
					}
				}
				else {
					setFallbackMode(false);
				}
			}
		}
		return finished;
	}
	
	@Override
	public final boolean isFinished(Player owner, MovableType unit)
	{
		boolean finished = false;
		if (unit.getCol() == targetX && unit.getRow() == targetY) {
			return true;
		}
		
		// Also finished when the unit is fewer than 2 steps away and the target tile holds a unit
		// whose side equals the owner; an allied unit there does not count.
		if (2 > TileNeighbors.stepsBetween(targetX, targetY, unit.getCol(),
				unit.getRow())) {
			MovableType destinationUnit = (MovableType)GameMap.getMapInstance().getUnitAt(targetX, targetY);
			if (destinationUnit != null) {
				if (destinationUnit.getSide().equals(owner)) {
					return true;
				}
			}
		}		

		return finished;
	}

	
	@Override
	public final String toString()
	{
		return this.getClass().toString() + " location: x="+targetX+" y="+targetY;
	}
}
