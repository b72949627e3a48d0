package com.evranex.combat;

/**
 * Static battle calculator.
 *
 */
public final class BattleResolver
{


	/**
	 * Perform calculation, including counterfire, and apply the losses.
	 *
	 * @param attacker is the attacker unit
	 * @param defender is the defender unit
	 *
	 * @return BattleResult object
	 */
	public static com.evranex.combat.BattleResult fight(com.evranex.unit.MovableType attacker, com.evranex.unit.MovableType defender)
	{
		// Counterfire, if any, is resolved and applied before the main battle. The attacker
		// therefore enters it with the health left after being fired on.
		return computeBattle(attacker, defender, false, false);
	}


	/**
	 * Battle in which only the defender takes losses. No counterfire is computed.
	 *
	 * @param attacker is the attacker unit
	 * @param defender is the defender unit
	 *
	 * @return BattleResult object
	 */
	public static com.evranex.combat.BattleResult bombard(com.evranex.unit.MovableType attacker, com.evranex.unit.MovableType defender)
	{
		// Counterfire itself is computed this way, which is why a counterfire never triggers
		// another counterfire.
		return computeBattle(attacker, defender, false, true);
	}


	/**
	 * Preview battle results without changing any unit. This does not take counterfire into account.
	 *
	 * @param attacker is the attacker unit
	 * @param defender is the defender unit
	 *
	 * @return BattleResult object
	 */
	public static com.evranex.combat.BattleResult preview(com.evranex.unit.MovableType attacker, com.evranex.unit.MovableType defender)
	{
		return computeBattle(attacker, defender, true, false);
	}


	/**
	 * Flanking factor from the number of hostile units adjacent to the given unit.
	 *
	 * @param defender is the unit that is attacked
	 *
	 * @return the buff factor, between 1.0 and 2.2
	 */
	public static float flankingBonus(com.evranex.unit.MovableType defender)
	{
		int bonus = 0;
		final com.evranex.engine.map.GameMap map = com.evranex.engine.map.GameMap.getMapInstance();
		// Each unit on an adjacent tile whose side the defender's side counts as hostile adds one.
		final com.evranex.engine.player.Player enemy = defender.getSide();


		for(com.evranex.game.path.PathNode location : (java.util.Collection<com.evranex.game.path.PathNode>) com.evranex.engine.map.TileNeighbors.adjacentTiles(new com.evranex.game.path.PathNode(defender.getCol(), defender.getRow())))
		{
			final com.evranex.unit.MovableType attacker = (com.evranex.unit.MovableType) map.getUnitAt(location.getCol(), location.getRow());
			if(attacker != null)
			{
				if(enemy.isEnemyOf(attacker.getSide()))
				{
					++bonus;
				}
			}
		}

		// Zero hostile neighbours gives 1.0, as does one. Any count above six also leaves 1.0,
		// since no case matches.
		float factor = 1;
		switch(bonus)
		{
			case 1:
				factor = 1F;
				break;
			case 2:
				factor = 1.15F;
				break;
			case 3:
				factor = 1.3F;
				break;
			case 4:
				factor = 1.5F;
				break;
			case 5:
				factor = 1.8F;
				break;
			case 6:
				factor = 2.2F;
				break;
		}

		return factor;
	}


	/**
	 * Guts of the battle resolver. Counterfire is only computed for full battles, and is itself
	 * computed as a bombardment, so that the counterfiring unit takes no losses.
	 *
	 * @param attacker is the unit who attacks
	 * @param defender is the unit who is attacked
	 * @param isPreview should be true if calculating potential outcome without changing anything. otherwise false
	 * @param isBombardment should be true if the attacker should take no losses. otherwise false
	 *
	 * @return structure containing the battle info collected below
	 */
	private static com.evranex.combat.BattleResult computeBattle(com.evranex.unit.MovableType attacker, com.evranex.unit.MovableType defender, boolean isPreview, boolean isBombardment)
	{
		final com.evranex.engine.GameEngine dominion = com.evranex.engine.GameEngine.getInstance();
		final com.evranex.engine.map.GameMap map = com.evranex.engine.map.GameMap.getMapInstance();
		com.evranex.combat.BattleResult counterfire = null;

		// 1. In an actual battle, an artillery unit within range of the attacker may counterfire.
		if(!isPreview && !isBombardment)
		{
			// find all possible units that could do counterfire
			final java.util.Collection<com.evranex.unit.MovableType> inRangeUnits = dominion.findUnitsWithinRange(attacker.getSide(), attacker.getCol(), attacker.getRow(), 8);
			// Removal goes through the iterator, so the collection returned by
			// findUnitsWithinRange must support it. Rejected units are dropped in place.
			final java.util.Iterator<com.evranex.unit.MovableType> iter = inRangeUnits.iterator();
			android.util.Log.d("BattleResolver", "Finding counterfire units (original battle: attacker=" + attacker + ", defender=" + defender + ")");
			while(iter.hasNext())
			{
				final com.evranex.unit.MovableType candidate = iter.next();
				android.util.Log.d("BattleResolver", "Consider for counterfire: " + candidate);

				boolean candidateOkay = true;
				// Distance is measured to the original attacker, the unit being fired upon.
				final int dist = com.evranex.engine.map.TileNeighbors.stepsBetween(attacker.getCol(), attacker.getRow(), candidate.getCol(), candidate.getRow());
				if(!candidate.isSiege() || (candidate.getCol() == defender.getCol() && candidate.getRow() == defender.getRow()))
				{
					// only artillery can counterfire, and not the original defender
					candidateOkay = false;
				}
				else
				{
					android.util.Log.d("BattleResolver", "is artillery, and is not original defender");
					// getMinRange() acts as the minimum and getMaxRange() as the maximum
					// distance, both inclusive.
					if(dist >= candidate.getMinRange() && dist <= candidate.getMaxRange())
					{
						if(candidate.hasFlags(4))
						{
							candidateOkay = false;
							android.util.Log.d("BattleResolver", "already counterfired, removed.");
						}
						else
						{
							android.util.Log.d("BattleResolver", "acceptable counterfire choice!");
						}
					}
					else
					{
						if(dist < candidate.getMinRange())
						{
							android.util.Log.d("BattleResolver", "distance too small (is " + dist + ", min allowed " + candidate.getMinRange() + "), removing.");
						}
						if(dist > candidate.getMaxRange())
						{
							android.util.Log.d("BattleResolver", "distance too large (is " + dist + ", max allowed " + candidate.getMaxRange() + "), removing.");
						}
						candidateOkay = false;
					}
				}

				if(!candidateOkay)
				{
					iter.remove();
				}
			}


			com.evranex.unit.MovableType counterfireUnit = null;
			if(inRangeUnits.isEmpty())
			{
				android.util.Log.d("BattleResolver", "Nothing selected for counterfire.");
			}
			else
			{
				final Object[] ranged = inRangeUnits.toArray();
				// Picks uniformly among candidates. The index stays in bounds only while
				// nextRandomFloat() is below 1.
				counterfireUnit = (com.evranex.unit.MovableType) ranged[(int) (dominion.nextRandomFloat() * ranged.length)];
				android.util.Log.d("BattleResolver", "SELECTED for counterfire: " + counterfireUnit);
			}


			if(counterfireUnit != null)
			{
				// Roles swap here: the original attacker is the defender, and only it takes
				// losses.
				counterfire = computeBattle(counterfireUnit, attacker, false, true);

				// marks the unit as having counterfired
				counterfireUnit.addFlags(4);
			}
		}



		// 2. Proper battle
		final int attackerTerrainType = map.getTerrain(attacker.getCol(), attacker.getRow());
		final int defenderTerrainType = map.getTerrain(defender.getCol(), defender.getRow());

		com.evranex.combat.TerrainType attackerRiver = com.evranex.combat.TerrainType.NONE;
		if(map.isRiver(attacker.getCol(), attacker.getRow()))
		{
			// river trumps other modes
			attackerRiver = com.evranex.combat.TerrainType.RIVER;
		}
		else if(attackerTerrainType == 31)
		{
			attackerRiver = com.evranex.combat.TerrainType.SWAMP;
		}

		com.evranex.combat.TerrainType defenderRiver = com.evranex.combat.TerrainType.NONE;
		if(map.isRiver(defender.getCol(), defender.getRow()))
		{
			defenderRiver = com.evranex.combat.TerrainType.RIVER;
		}
		else if(defenderTerrainType == 31)
		{
			defenderRiver = com.evranex.combat.TerrainType.SWAMP;
		}

		final boolean defenderCity = map.hasTrench(defender.getCol(), defender.getRow());


		float unitDmg;
		if(defender.isAirTarget())
		{
			// The attacker's base value depends on the defender's state. The air target check wins
			// over the hard target one.
			unitDmg = attacker.getAirAttack();
		}
		else if(defender.isHardTarget())
		{
			unitDmg = attacker.getHardAttack();
		}
		else
		{
			unitDmg = attacker.getSoftAttack();
		}

		float defenderTerrain = com.evranex.engine.map.TerrainCosts.terrainDefense[defenderTerrainType];
		// BattleResult still receives the raw table value, not this override.
		if(defenderTerrainType == 32 && !defender.isGarrisoned())
		{
			// the city terrain modifier applies only to garrisoned defenders
			defenderTerrain = 1F;
		}

		final float flankBonus = BattleResolver.flankingBonus(defender);
		// Example: a base of 10 with three hostile neighbours (1.3) gives 13. On a river that
		// drops to 9.1.
		float attackerRating = unitDmg * flankBonus;
		float defenderRating = defender.getDefense() * defenderTerrain;


		if(attackerRiver == com.evranex.combat.TerrainType.RIVER)
		{
			attackerRating *= 0.7F;
		}
		else if(attackerRiver == com.evranex.combat.TerrainType.SWAMP)
		{
			attackerRating *= 0.85F;
		}

		if(defenderRiver == com.evranex.combat.TerrainType.RIVER)
		{
			defenderRating *= 0.7F;
		}
		else if(defenderRiver == com.evranex.combat.TerrainType.SWAMP)
		{
			defenderRating *= 0.85F;
		}

		if(defenderCity && defender.isGarrisoned())
		{
			// garrisoned units receive city fort bonus, others don't.
			defenderRating *= 1.7F;
		}


		// Each loss factor is twice the opposing rating ratio. With ratings 9.1 and 6, the
		// attacker's factor is 1.32 and the defender's is 3.03, halved to 1.52 for a stationary
		// defender. A zero rating gives infinity, which Math.round turns into Integer.MAX_VALUE
		// before the clamp below.
		float attackerLoss = 2F * (defenderRating / attackerRating);
		float defenderLoss = 2F * (attackerRating / defenderRating);
		if(defender.isStationary())
		{
			defenderLoss /= 2F;
		}

		// Each side's loss is scaled by the other side's health, not its own.
		float defenderOriginal = defender.getHealth();
		float attackerOriginal = attacker.getHealth();

		// experience buff calculation, using the smaller of both factors
		if(defender.getHealth() < defender.getMaxHealth() && attacker.getHealth() < attacker.getMaxHealth())
		{
			float defenderExp = defender.getMaxHealth() / (float) defender.getHealth();
			float attackerExp = attacker.getMaxHealth() / (float) attacker.getHealth();

			float expFactor;
			// This only applies when both sides have more max health than health. Example: health
			// 5 with max health 20 gives 4/2 = 2, and health 10 with max health 30 gives 1.5. The
			// smaller value, 1.5, scales both healths.
			if(defenderExp / 2F > attackerExp / 2F)
			{
				expFactor = attackerExp / 2F;
			}
			else
			{
				expFactor = defenderExp / 2F;
			}

			if(expFactor > 1F)
			{
				attackerOriginal *= expFactor;
				defenderOriginal *= expFactor;
			}
		}

		// compute integer loss
		int attackerHpLoss = Math.round(attackerLoss * defenderOriginal / 10F);
		// Example: a loss factor of 3.03 against an attacker health of 10 gives round(3.03) = 3
		// HP.
		int defenderHpLoss = Math.round(defenderLoss * attackerOriginal / 10F);

		// clamp losses to the remaining health
		if(attackerHpLoss < 0)
			attackerHpLoss = 0;
		// After clamping, neither side can drop below zero health from this battle.
		if(attackerHpLoss > attacker.getHealth())
			attackerHpLoss = attacker.getHealth();
		if(defenderHpLoss < 0)
			defenderHpLoss = 0;
		if(defenderHpLoss > defender.getHealth())
			defenderHpLoss = defender.getHealth();


		// Overwritten on every call. Since counterfire runs first, after a full battle it holds
		// the main battle's numbers.
		dominion.status = "attacker rating:  " + attackerRating + "  defender rating: " + defenderRating + " attacker HP loss: " +
			attackerHpLoss + " defender HP loss:" + defenderHpLoss;
		android.util.Log.d("Panzers", dominion.status);


		boolean attackerWins = false;
		// Wiping out the defender always counts as a win; otherwise the side that loses less wins.
		if(defenderHpLoss == defender.getHealth())
		{
			attackerWins = true;
		}
		else if(attackerHpLoss < defenderHpLoss)
		{
			attackerWins = true;
		}


		// construct return structure, and apply it to the attacker and defender, if it wasn't just a preview
		final com.evranex.combat.BattleResult results = new com.evranex.combat.BattleResult(attacker, attackerTerrainType, attackerRating, defender, defenderTerrainType,
			com.evranex.engine.map.TerrainCosts.terrainDefense[defenderTerrainType], defenderRating, attackerWins);

		if(!isPreview)
		{
			if(counterfire != null)
			{
				results.setCounterfire(counterfire);
			}

			if(!isBombardment)
			{
				attacker.setHealth(attacker.getHealth() - attackerHpLoss);
			}
			// The defender takes losses in every non-preview call, including bombardments.
			defender.setHealth(defender.getHealth() - defenderHpLoss);

			// count the battle, and if dead, remove from the map and the side
			attacker.incrementBattles();
			// Both death checks run, so both units can be removed in the same battle. The defender
			// is checked first. An attacker that counterfire already destroyed lost nothing here
			// and was removed then.
			if(!defender.isAlive())
			{
				attacker.incrementKills();
				map.removeUnit(defender);
				defender.getSide().removeUnit(defender);
			}
			if(!attacker.isAlive() && attackerHpLoss > 0)
			{
				defender.incrementBattles();
				defender.incrementKills();
				map.removeUnit(attacker);
				attacker.getSide().removeUnit(attacker);
			}
		}

		return results;
	}

}
