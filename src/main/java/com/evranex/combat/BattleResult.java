package com.evranex.combat;

/**
 * Return parameters for BattleResolver.
 *
 */
public final class BattleResult
{
	/**
	 * True if attacker won, false if not.
	 */
	private boolean attackerWins;

	private boolean exhausted;

	/**
	 * Result of the counterfire, or null if none.
	 */
	private com.evranex.combat.BattleResult counterfire;

	/**
	 * Attacking unit.
	 */
	private com.evranex.unit.MovableType attacker;

	/**
	 * Terrain type of the attacker's tile.
	 */
	private int attackerTerrain;

	/**
	 * Computed attack strength.
	 */
	private float attackerRating;

	/**
	 * Defending unit.
	 */
	private com.evranex.unit.MovableType defender;

	/**
	 * Terrain type of the defender's tile.
	 */
	private int defenderTerrain;

	/**
	 * Terrain modifier of the defender's tile.
	 */
	private float defenderTerrainMod;

	/**
	 * Computed defence strength.
	 */
	private float defenderRating;



	/**
	 * Constructor.
	 *
	 * @param attacker is the Unit that attacked
	 * @param attackerTerrain is the type of the tile it came from
	 * @param attackerRating is the computed attack strength
	 * @param defender is the Unit that defended
	 * @param defenderTerrain is the type of the tile it was on
	 * @param defenderTerrainMod is the defence modifier due to terrain type
	 * @param defenderRating is the computed defence strength
	 * @param attackerWins indicates success
	 */
	public BattleResult(com.evranex.unit.MovableType attacker, int attackerTerrain, float attackerRating,
		com.evranex.unit.MovableType defender, int defenderTerrain, float defenderTerrainMod,
		float defenderRating, boolean attackerWins)
    {
        super();
        this.attacker = attacker;
		this.attackerTerrain = attackerTerrain;
        // Includes the flanking and terrain multipliers. Experience scaling affects only the
        // losses, not this rating.
        this.attackerRating = attackerRating;
		this.defender = defender;
		this.defenderTerrain = defenderTerrain;
		// Holds the raw terrain table value. The city override and the river, swamp and fort
		// multipliers appear only in defenderRating.
		this.defenderTerrainMod = defenderTerrainMod;
		this.defenderRating = defenderRating;
        // Also true whenever the defender lost all its health.
        this.attackerWins = attackerWins;

		// initialize to empty state
		exhausted = false;
		counterfire = null;
	}




	/**
	 * Setter.
	 *
	 * @param counterfire is the result of the counterfire match
	 */
	public final void setCounterfire(com.evranex.combat.BattleResult counterfire)
	{
		// In a counterfire result, the attacker is the counterfiring unit and the defender is the
		// original attacker. Its own counterfire stays null.
		this.counterfire = counterfire;
	}


	/**
	 * Getter.
	 *
	 * @return counterfire info, or null if none
	 */
	public final com.evranex.combat.BattleResult getCounterfire()
	{
		return counterfire;
	}


	/**
	 * Getter.
	 *
	 * @return attacker calculated rating
	 */
	public final float getAttackerRating()
	{
		return attackerRating;
	}


	/**
	 * Getter.
	 *
	 * @return defender calculated rating
	 */
	public final float getDefenderRating()
	{
		return defenderRating;
	}


	/**
	 * Getter.
	 *
	 * @return attacker wins / loss status
	 */
	public final boolean isAttackerWins()
	{
		return attackerWins;
	}



}
