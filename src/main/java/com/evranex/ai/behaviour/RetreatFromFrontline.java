package com.evranex.ai.behaviour;

/**
 * Moves the unit away from adjacent enemies to a hex that is not threatened by them.
 *
 *
 */
public final class RetreatFromFrontline extends com.evranex.ai.behaviour.Behaviour
{
	/**
	 * Restored when no enemies are adjacent, when no safe hex is available, or after a successful retreat.
	 */
	com.evranex.ai.behaviour.Behaviour originalBehaviour;

	/**
	 * Second behaviour given at construction. Same as the originalBehaviour unless given separately.
	 */
	com.evranex.ai.behaviour.Behaviour frontlineBehaviour;


	/**
	 * Creates the behaviour with the same original and frontline behaviour.
	 *
	 * @param originalBehaviour will be the default behaviour
	 */
	public RetreatFromFrontline(com.evranex.ai.behaviour.Behaviour originalBehaviour)
	{
		super();
		clearMoved();
		setEnabled(false);
		this.originalBehaviour = originalBehaviour;
		this.frontlineBehaviour = originalBehaviour;
	}

	/**
	 * Constructor, where you can specify different default and frontline behaviours.
	 *
	 * @param originalBehaviour will be the fallback behaviour when no safe hexes available, or when no threats
	 * @param frontlineBehaviour is the frontline behaviour
	 */
	public RetreatFromFrontline(com.evranex.ai.behaviour.Behaviour originalBehaviour, com.evranex.ai.behaviour.Behaviour frontlineBehaviour)
	{
		super();
		clearMoved();
		setEnabled(false);
		this.originalBehaviour = originalBehaviour;
		this.frontlineBehaviour = frontlineBehaviour;
	}


	/**
	 * Retreats the unit from adjacent enemies, attacking a suitable victim if one is found.
	 *
	 * @param side is the players defining AI behaviour of the unit
	 * @param unit is the unit that is acted upon
	 *
	 * @return true, if movement should stop, false otherwise
	 */
	@Override
	public final boolean act(com.evranex.engine.player.Player side, com.evranex.unit.MovableType unit)
	{
		boolean finished;
		android.util.Log.d("RetreatFromFrontline", "starting to act (" + unit.getCol() + ":" + unit.getRow() + ")");

		// Range 1 limits the query to adjacent hexes. isFinished uses the same query, so both
		// agree on when the retreat is over.
		final java.util.Collection<?> threats = game.findUnitsWithinRange(side, unit.getCol(), unit.getRow(), 1);
		if(threats.isEmpty())
		{
			android.util.Log.d("RetreatFromFrontline", "no enemies in range. Setting original behaviour " + originalBehaviour.toString());
			unit.setBehaviour(originalBehaviour);
			finished = false;
		}
		else
		{
            final java.util.Collection<?> safeHexes = game.findReachableCells(side, unit.getCol(), unit.getRow());
            if(safeHexes.isEmpty())
            {
                android.util.Log.d("RetreatFromFrontline", "no non-threatened retreat hexes available");
				unit.setBehaviour(originalBehaviour);
				finished = false;
            }
            else
            {
            	// The side's target finder must be a PrioritizingStrategist, or the cast on the
            	// next line throws ClassCastException.
            	final com.evranex.ai.priority.TargetFinder targetFinder = (com.evranex.ai.priority.TargetFinder) side.getAi().getPlanner();

				// A target found before moving takes precedence: the unit switches to a ranged
				// attack and does not retreat at all.
				final com.evranex.unit.MovableType victim = ((com.evranex.ai.priority.PrioritizingStrategist)targetFinder).findTarget(unit);
				if(victim != null)
				{
					android.util.Log.d("RetreatFromFrontline", "Chance attack during RetreatFromFrontline, " + unit.toString() +
						" found a suitable victim: " + victim.toString());
					unit.setBehaviour(new com.evranex.ai.behaviour.RangedAttackUnit(victim));
					finished = false;
				}
				else
				{
					// safeHexes is non-empty here. The chosen hex is dereferenced at once, so
					// bestHex must not return null for a non-empty collection.
					final com.evranex.game.path.PathNode retreatLocation = bestHex(new com.evranex.game.path.PathNode(
						unit.getCol(), unit.getRow()), safeHexes, unit);
					android.util.Log.d("RetreatFromFrontline", "retreat hex count: " + safeHexes.size() + " selected hex x=" +
						retreatLocation.getCol() + " y=" +retreatLocation.getRow());

					// The first attempt uses the normal passability rule. If it fails, a second
					// attempt runs in fallback mode with the unowned-tile rule. Fallback mode is
					// then switched off again so it does not carry into later moves.
					if(!moveTowards(unit, retreatLocation.getCol(), retreatLocation.getRow(), com.evranex.pathing.PassableRule.getInstance()))
					{
						android.util.Log.d("RetreatFromFrontline", "movetowards #1 returned false");
						setFallbackMode(true);

						if(!moveTowards(unit, retreatLocation.getCol(), retreatLocation.getRow(), com.evranex.pathing.UnownedTileRule.getInstance()))
						{
							android.util.Log.d("RetreatFromFrontline", "movetowards #2 returned false");
							// Both attempts failed, so the unit is left with no behaviour at all
							// rather than the original one.
							unit.setBehaviour(null);
						}
						setFallbackMode(false);
						// This is the only path that returns true, whether or not the second
						// attempt succeeded.
						finished = true;
					}
					else
					{
						android.util.Log.d("RetreatFromFrontline", "movetowards #1 returned true");
						// The target search runs again from the new position, since the move may
						// have brought a victim into reach.
						final com.evranex.unit.MovableType victim2 = ((com.evranex.ai.priority.PrioritizingStrategist)targetFinder).findTarget(unit);
						if(victim2 != null)
						{
							android.util.Log.d("RetreatFromFrontline", "Chance attack after RetreatFromFrontline move, " + unit.toString() +
								" found a suitable victim: " + victim2.toString());

							unit.setBehaviour(new com.evranex.ai.behaviour.RangedAttackUnit(victim2));
							finished = false;
						}
						else
						{
							unit.setBehaviour(originalBehaviour);
							finished = false;
						}
					}
				}
            }
		}

		return finished;
	}

	/**
	 * Determines whether no enemies are adjacent to the unit.
	 *
	 * @param side is the players defining AI behaviour of the unit
	 * @param unit is the unit that is acted upon
	 *
	 * @return true, if no enemies are adjacent, false otherwise
	 */
	@Override
	public final boolean isFinished(com.evranex.engine.player.Player side, com.evranex.unit.MovableType unit)
	{
		return game.findUnitsWithinRange(side, unit.getCol(), unit.getRow(), 1).isEmpty();
	}
}
