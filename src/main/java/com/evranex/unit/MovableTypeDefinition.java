package com.evranex.unit;

/** The stats of one unit type, as read by MovableTypeRegistry;
 * used to create MovableType instances. */
public final class MovableTypeDefinition 
{
	/** Unit attributes. */
	int baseSoftAttack, baseHardAttack, airAttack, health, 
	    baseDefense, maxMoves, minRange, maxRange, vision, abilityKind;
	/** Unit flags. */
	boolean mounted, siege, ignoresTerrain, stationary, garrisoned;
	/** Tier. */
	int tier;
	/** Type names. */
    String baseName, veteranName, eliteName, description;
	
    /** Unit cost. */
    int cost;

    /**
     * Store the given unit type data.
     */
    protected MovableTypeDefinition
	(
	 String name, String veteranName, String eliteName, int health, int softAttack,
	 int hardAttack, int airAttack, int defense, int maxMoves, int minRange,
	 int maxRange, int vision, int abilityKind, boolean mounted,
	 boolean siege, int tier, boolean ignoresTerrain,
     boolean stationary, boolean garrisoned, int cost, String description
	 )
	{
		this.baseSoftAttack = softAttack; this.baseHardAttack = hardAttack; this.airAttack = airAttack;
        this.health = health; this.baseDefense = defense; this.maxMoves = maxMoves;
		this.minRange = minRange; this.maxRange = maxRange; this.vision = vision; 
		this.abilityKind = abilityKind; this.mounted = mounted; 
		this.siege = siege; this.tier = tier; this.baseName = name;
        this.veteranName = veteranName; 
		this.eliteName = eliteName; this.ignoresTerrain = ignoresTerrain;
		this.stationary = stationary; this.garrisoned = garrisoned;
		this.cost = cost;
		this.description = description;
	}

    /**
     * Instantiate a MovableType unit based on the definition.
     * The side is not set.
     */
    public final MovableType createUnit() 
    {
        // Always a plain MovableType, never one of the fixed subclasses; the type number is left
        // for the caller to set.
        MovableType result = new MovableType();

        result.setBaseName(baseName);
        result.setVeteranName(veteranName);
        result.setEliteName(eliteName);

        // maxHealth gets the starting health, so the two start equal.
        result.setMaxHealth(health);
        result.setHealth(health);
        result.setBaseSoftAttack(baseSoftAttack);
        result.setBaseHardAttack(baseHardAttack);
        result.setAirAttack(airAttack);
        result.setBaseDefense(baseDefense);
        result.setMaxMoves(maxMoves);
        result.setMinRange(minRange);
        result.setMaxRange(maxRange);
        result.setVision(vision);

        // abilityKind 3 marks an air target and 2 a hard target, so isSoftTarget is false from creation;
        // other values change nothing.
        if (abilityKind == 3)
            result.markAirTarget();
        else if (abilityKind == 2)
            result.markHardTarget();

        result.setMounted(mounted);
        result.setSiege(siege);
        result.setIgnoresTerrain(ignoresTerrain);
        result.setTier(tier);
        result.setStationary(stationary);
        result.setGarrisoned(garrisoned);

        return result;
    }

    /** The description of this unit type. */
    public final String getDescription()
    {
    	return description;
    }

    /** The base name of this unit type. */
    public final String getBaseName()
    {
    	return baseName;
    }

    /** The tier of this unit type. */
    public final int getTier()
    {
    	return tier;
    }
}
