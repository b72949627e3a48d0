package com.evranex.engine.map;

/**
 * Per-terrain tables, indexed by the map's terrain code (0 ocean, 1 plains, 2 mountains,
 * 3 shallow water, 4 desert, 5 forest, 6 hills, 31 swamp, 32 city).
 */
public final class TerrainCosts {
	/**
	 * Defence multiplier of a unit standing on the terrain; 1 gives no bonus. The city value
	 * counts only for garrisoned units; river and swamp penalties are applied apart.
	 */
	public static final float[] terrainDefense = new float[33];

	static {
		java.util.Arrays.fill(terrainDefense, 1f);
		terrainDefense[2] = 2f;
		terrainDefense[5] = 1.5f;
		terrainDefense[6] = 1.5f;
		terrainDefense[32] = 1.5f;
	}

	private TerrainCosts() {
	}
}
