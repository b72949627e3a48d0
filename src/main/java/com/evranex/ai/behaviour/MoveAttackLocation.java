/*
 * Moves a unit toward a fixed map tile, trying PassableRule first and UnownedTileRule second. When
 * both fail, it retargets on the best enemy from TargetFinder or clears the behaviour. It is
 * finished only when the unit stands on that exact tile.
 */
package com.evranex.ai.behaviour;

import com.evranex.ai.priority.TargetFinder;
import com.evranex.engine.player.Player;
import com.evranex.pathing.PassableRule;
import com.evranex.pathing.UnownedTileRule;
import com.evranex.unit.MovableType;

public final class MoveAttackLocation extends Behaviour
{
	int targetX;
	
	int targetY;
	
	public MoveAttackLocation(int x, int y)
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
		
		// Go to location first
		if(! moveTowards(unit, targetX, targetY, PassableRule.getInstance()))
		{
			// Fallback mode is set only around the second attempt and its retargeting, and is
			// cleared afterwards.
			setFallbackMode(true);
			
			if(! moveTowards(unit, targetX, targetY,UnownedTileRule.getInstance()))
			{
				// on the way we didn't find enemy units...
				MovableType nearestEnemy = TargetFinder.findBestTarget(unit);
				if(nearestEnemy != null)
				{
					// Units with a max range above 1 get a ranged attack wrapped in
					// RetreatFromFrontline. Others get melee.
					if(unit.getMaxRange() > 1)
					{
						unit.setBehaviour(new RetreatFromFrontline(new RangedAttackUnit(nearestEnemy)));
					}
					else
					{
						unit.setBehaviour(new AttackUnit(nearestEnemy));
					}
					// False because the unit now follows a new behaviour rather than completing
					// this one.
					finished = false;
				}
				else
				{
					unit.setBehaviour(null);
				}
				
			}
			
			setFallbackMode(false);
		}
		
		return finished;
	}

	
	@Override
	public final boolean isFinished(Player owner, MovableType unit)
	{
		return (unit.getCol() == targetX && unit.getRow() == targetY);
	}
	
	@Override
	public final String toString()
	{
		return this.getClass().toString() + " location: x="+targetX+" y="+targetY;
	}
}
