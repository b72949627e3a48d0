package com.evranex.ai.behaviour;

/**
 * Shoots at enemies in range, backs off from adjacent enemies before attacking them, and otherwise
 * moves to a hex from where enemies can be shot at, or closer to the nearest enemy.
 */
public final class TrainAI extends com.evranex.ai.behaviour.Behaviour
{
	public TrainAI()
	{
		super();
		setEnabled(true);
	}


	/**
	 * Chooses a target in range, or else a hex to move to.
	 *
	 * @param side is the players defining AI behaviour of the unit
	 * @param unit is the unit that is acted upon
	 *
	 * @return true, if movement should stop, false otherwise
	 */
	@Override
	public final boolean act(com.evranex.engine.player.Player side, com.evranex.unit.MovableType unit)
	{
		final com.evranex.engine.GameEngine dominion = com.evranex.engine.GameEngine.getInstance();

		android.util.Log.d("TrainAI", "start acting");
		boolean finished = true;

		// The band from 2 to getMaxRange() leaves out adjacent enemies. Those are handled separately
		// below, after a retreat.
		final java.util.Collection<?> enemiesInAttackRange = dominion.findUnitsInRange(side,
			unit.getCol(), unit.getRow(), 2, unit.getMaxRange());
		if(!enemiesInAttackRange.isEmpty())
		{
			android.util.Log.d("TrainAI", "At least some enemies in range, and not adjacent. count=" + enemiesInAttackRange.size());

			final com.evranex.unit.MovableType target = com.evranex.engine.GameEngine.findBestTarget(side, unit,
				enemiesInAttackRange);
			if(target != null)
			{
				android.util.Log.d("TrainAI", "Enemy chosen, setting RangedAttackUnit to start shooting. enemy=" + target.toString());
				unit.setBehaviour(new com.evranex.ai.behaviour.RangedAttackUnit(target));
				finished = false;
			}
			else
			{
				android.util.Log.d("TrainAI", "No suitable enemy even though some were in range. This should not happen ... continuing search.");
			}
		}
		else
		{
			android.util.Log.d("TrainAI", "No enemies between range 2.." + unit.getMaxRange());
		}


		// Also reached when enemies were in range but none was chosen, so adjacent enemies are
		// still considered.
		if(finished)
		{
			final java.util.Collection<?> enemiesAdjacent = dominion.findUnitsWithinRange(side,
				unit.getCol(), unit.getRow(), 1);
			if(!enemiesAdjacent.isEmpty())
			{
				android.util.Log.d("TrainAI", "At least some enemies adjacent. count=" + enemiesAdjacent.size());

				final com.evranex.unit.MovableType target = com.evranex.engine.GameEngine.findBestTarget(side, unit,
					enemiesAdjacent);
				if(target != null)
				{
					android.util.Log.d("TrainAI", "Enemy chosen, setting RangedAttackUnit to start shooting. enemy=" + target.toString());

					// A unit with a maximum of one move cannot usefully back off, so it attacks in
					// place.
					if(unit.getMaxMoves() == 1)
					{
						android.util.Log.d("TrainAI", "This is actually a bunker unit, so just attacking without backing off first.");
						unit.setBehaviour(new com.evranex.ai.behaviour.AttackUnit(target));
						finished = false;
					}
					else
					{
						android.util.Log.d("TrainAI", "Attempting to retreat from frontline before shooting, then continuing to attack the enemy.");
						// Both arguments are AttackUnit on the same target. Whether the retreat
						// succeeds or is skipped, the unit resumes the attack afterwards.
						unit.setBehaviour(new com.evranex.ai.behaviour.RetreatFromFrontline(new com.evranex.ai.behaviour.AttackUnit(
							target), new com.evranex.ai.behaviour.AttackUnit(target)));
						finished = false;
					}
				}
				else
				{
					android.util.Log.d("TrainAI", "No suitable enemy even though some were adjacent.");
				}
			}
		}


		if(finished)
		{
			android.util.Log.d("TrainAI", "No suitable enemies in range at all.");

			// Candidate hexes are those reachable with one move fewer than the unit has remaining.
			final java.util.Collection<?> hexesICanAccess = com.evranex.pathing.RangeRestrictedRule.getInstance(unit.getSide(),
				unit.getCol(), unit.getRow()).reachableTiles(unit.getCol(), unit.getRow(), unit.getRemainingMoves() - 1,
				unit.getSide(), unit);

			android.util.Log.d("TrainAI", "Number of possible target hexes: " + hexesICanAccess.size());
			// 999 acts as infinity. It must exceed any distance on the map, or no hex gets chosen.
			int leastDistance = 999;
			com.evranex.game.path.PathNode bestHex = null;
			int leastDistance2 = 999;
			com.evranex.game.path.PathNode bestHex2 = null;

			for(com.evranex.game.path.PathNode potentialHex : (java.util.Collection<com.evranex.game.path.PathNode>) hexesICanAccess)
			{
				// The same band from 2 to getMaxRange() as above: an adjacent hex is no place to shoot from.
				final java.util.Collection<?> enemiesFromHex = dominion.findUnitsInRange(side,
					potentialHex.getCol(), potentialHex.getRow(), 2, unit.getMaxRange());

				int distance = com.evranex.engine.map.TileNeighbors.stepsBetween(unit.getCol(), unit.getRow(), potentialHex.getCol(), potentialHex.getRow());
				// Among shooting positions, the one nearest the unit itself wins. The strict
				// comparison keeps the first hex found on ties.
				if(!enemiesFromHex.isEmpty() && distance < leastDistance)
				{
					leastDistance = distance;
					bestHex = potentialHex;
				}

				// until a hex to shoot from is found, track the hex closest to an enemy
				if(bestHex == null)
				{
					final com.evranex.unit.MovableType nearestEnemy = dominion.findNearestUnit(side, potentialHex.getCol(),
						potentialHex.getRow());
					if(nearestEnemy == null)
						break;

					distance = com.evranex.engine.map.TileNeighbors.stepsBetween(potentialHex.getCol(), potentialHex.getRow(),
						nearestEnemy.getCol(), nearestEnemy.getRow());
					if(distance < leastDistance2)
					{
						leastDistance2 = distance;
						bestHex2 = potentialHex;
					}
				}
			}

			// bestHex2 is only a fallback. It stops updating once any shooting hex is found and is
			// ignored in that case.
			if(bestHex == null)
			{
				android.util.Log.d("TrainAI", "No hex from where enemy could be shot at");

				if(bestHex2 != null)
				{
					android.util.Log.d("TrainAI", "As fallback, will move closer to enemies, to hex " + bestHex2);
					unit.setBehaviour(new com.evranex.ai.behaviour.MoveAttackLocation(bestHex2.getCol(), bestHex2.getRow()));
					finished = false;
				}
				else
				{
					android.util.Log.d("TrainAI", "No even fallback found! Giving up.");
					// Also reached when no hex is accessible. True is returned only when no
					// behaviour was assigned.
					finished = true;
				}
			}
			else
			{
				android.util.Log.d("TrainAI", "Moving to hex " + bestHex + " in preparation for attack.");
				unit.setBehaviour(new com.evranex.ai.behaviour.MoveAttackLocation(bestHex.getCol(), bestHex.getRow()));
				finished = false;
			}
		}

		return finished;
	}


	/**
	 * This behaviour is never finished.
	 *
	 * @param side is the players defining AI behaviour of the unit
	 * @param unit is the unit that is acted upon
	 *
	 * @return always false
	 */
	@Override
	public final boolean isFinished(com.evranex.engine.player.Player side, com.evranex.unit.MovableType unit)
	{
		return false;
	}


	@Override
	public final String toString()
	{
		// Gives "class " followed by the fully qualified name, as Class.toString does.
		return getClass().toString();
	}

}
