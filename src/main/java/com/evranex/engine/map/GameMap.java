package com.evranex.engine.map;

import com.evranex.engine.player.Player;
import com.evranex.game.map.GameMapBase;
import com.evranex.game.map.PathMath;
import com.evranex.unit.MovableType;

/**
 * The one map of the game. The base holds terrain codes, units and towns; this class adds the
 * road, rail, river and trench layers, the tile owners and the land regions.
 *
 * Each layer cell holds 64 when the feature is present, plus one bit per linked neighbour: 1 N,
 * 2 NE, 4 SE, 8 S, 16 SW, 32 NW. buildGraph links neighbouring cells of a layer, never two
 * neighbouring directions of one cell, which are the shapes the renderer has textures for.
 */
public final class GameMap extends GameMapBase {
	private static final GameMap instance = new GameMap();
	private static final int ROAD = 0, RAIL = 1, RIVER = 2, TRENCH = 3, PRESENT = 64;

	private int[][][] layers = new int[4][0][0];
	private int[][] regions;
	private Player[][] owners;

	private GameMap() {
	}

	public static GameMap getMapInstance() {
		return instance;
	}

	@Override
	public final void setSize(int width, int height) {
		super.setSize(width, height);
		layers = new int[4][height][width];
		regions = new int[height][width];
		owners = new Player[height][width];
	}

	public final boolean isLoaded() {
		return values != null;
	}

	/** Land is every terrain but ocean (0) and shallow water (3). */
	public final boolean isLand(int x, int y) {
		return MovableType.isLandPassable(getTerrain(x, y));
	}

	/** The map-text character of the cell's terrain; a space for a code the map text has none for. */
	public final char getLabelAt(int x, int y) {
		int terrain = getTerrain(x, y);
		return terrain == 31 ? ',' : terrain == 32 ? '+' : terrain >= 0 && terrain <= 6 ? "_.^~/%:".charAt(terrain) : ' ';
	}

	// Ownership and regions

	public final Player getOwner(int x, int y) {
		return isInBounds(x, y) ? owners[y][x] : null;
	}

	public final void setOwner(int x, int y, Player owner) {
		if (isInBounds(x, y)) owners[y][x] = owner;
	}

	public final int getRegion(int x, int y) {
		return isInBounds(x, y) ? regions[y][x] : 0;
	}

	public final void setRegion(int x, int y, int region) {
		if (isInBounds(x, y)) regions[y][x] = region;
	}

	// Layers

	private int get(int layer, int x, int y) {
		return isInBounds(x, y) ? layers[layer][y][x] : 0;
	}

	private void set(int layer, int x, int y, int value) {
		if (isInBounds(x, y)) layers[layer][y][x] = value;
	}

	/** Sets or clears a feature; a new cell is linked at once to its neighbours of the layer. */
	private void setPresent(int layer, int x, int y, boolean present) {
		if (!isInBounds(x, y) || (get(layer, x, y) != 0) == present) return;
		if (present) {
			layers[layer][y][x] = PRESENT;
			link(layers[layer], x, y);
		} else {
			for (int d = 0; d < 6; d++) {
				int nx = x + neighbourColumn(d), ny = neighbourRow(x, y, d);
				if (isInBounds(nx, ny)) layers[layer][ny][nx] &= ~(1 << (d + 3) % 6);
			}
			layers[layer][y][x] = 0;
		}
	}

	public final void setRoad(int x, int y, boolean road) {
		setPresent(ROAD, x, y, road);
	}

	public final void setRail(int x, int y, boolean rail) {
		setPresent(RAIL, x, y, rail);
	}

	public final void setRiver(int x, int y, boolean river) {
		setPresent(RIVER, x, y, river);
	}

	public final void setTrench(int x, int y, boolean trench) {
		setPresent(TRENCH, x, y, trench);
	}

	public final boolean isRoad(int x, int y) {
		return get(ROAD, x, y) != 0;
	}

	public final boolean hasRail(int x, int y) {
		return get(RAIL, x, y) != 0;
	}

	public final boolean isRiver(int x, int y) {
		return get(RIVER, x, y) != 0;
	}

	public final boolean hasTrench(int x, int y) {
		return get(TRENCH, x, y) != 0;
	}

	/** Raw layer values as saved. */
	public final int getRoadValue(int x, int y) { return get(ROAD, x, y); }
	public final int getRailValue(int x, int y) { return get(RAIL, x, y); }
	public final int getRiverValue(int x, int y) { return get(RIVER, x, y); }
	public final int getTrenchValue(int x, int y) { return get(TRENCH, x, y); }
	public final void setRoadValue(int x, int y, int value) { set(ROAD, x, y, value); }
	public final void setRailValue(int x, int y, int value) { set(RAIL, x, y, value); }
	public final void setRiverValue(int x, int y, int value) { set(RIVER, x, y, value); }
	public final void setTrenchValue(int x, int y, int value) { set(TRENCH, x, y, value); }

	// Render masks (0..63)

	public final int getRoadMask(int x, int y) {
		return get(ROAD, x, y) & 63;
	}

	public final int getRiverMask(int x, int y) {
		return get(RIVER, x, y) & 63;
	}

	/** Trench segments. */
	public final int getTrenchMask(int x, int y) {
		return get(TRENCH, x, y) & 63;
	}

	/** Rail segments. */
	public final int getRailMask(int x, int y) {
		return get(RAIL, x, y) & 63;
	}

	/** Coast strips: one bit for each side of a land cell that faces water. */
	public final int getEdgeMask(int x, int y) {
		int mask = 0;
		if (isLand(x, y)) {
			for (int d = 0; d < 6; d++) {
				int nx = x + neighbourColumn(d), ny = neighbourRow(x, y, d);
				if (isInBounds(nx, ny) && !isLand(nx, ny)) mask |= 1 << d;
			}
		}
		return mask;
	}

	/** Column offset of the neighbour in direction d (0 N, 1 NE, 2 SE, 3 S, 4 SW, 5 NW). */
	private static int neighbourColumn(int d) {
		return d == 0 || d == 3 ? 0 : d < 3 ? 1 : -1;
	}

	/** Row of the neighbour in direction d; odd columns sit half a cell lower. */
	private static int neighbourRow(int x, int y, int d) {
		int upper = PathMath.rowAdjust(x, y);
		return d == 0 ? y - 1 : d == 3 ? y + 1 : d == 1 || d == 5 ? upper : upper + 1;
	}

	/** Links the neighbouring cells of every layer anew; run once all cells are set. */
	public final void buildGraph() {
		for (int[][] layer : layers) {
			for (int[] row : layer) {
				for (int x = 0; x < row.length; x++) row[x] &= PRESENT;
			}
			for (int y = 0; y < layer.length; y++) {
				for (int x = 0; x < layer[y].length; x++) link(layer, x, y);
			}
		}
	}

	/** Links a present cell to each present neighbour where both cells can take the link. */
	private void link(int[][] layer, int x, int y) {
		for (int d = 0; layer[y][x] != 0 && d < 6; d++) {
			int nx = x + neighbourColumn(d), ny = neighbourRow(x, y, d), back = (d + 3) % 6;
			if (isInBounds(nx, ny) && layer[ny][nx] != 0 && (layer[y][x] & 1 << d) == 0
					&& canLink(layer[y][x], d) && canLink(layer[ny][nx], back)) {
				layer[y][x] |= 1 << d;
				layer[ny][nx] |= 1 << back;
			}
		}
	}

	/** A cell takes a link in direction d when neither neighbouring direction is linked. */
	private static boolean canLink(int cell, int d) {
		return (cell & (1 << (d + 1) % 6 | 1 << (d + 5) % 6)) == 0;
	}
}
