package com.evranex.engine.player;

import com.evranex.engine.GameEngine;
import com.evranex.engine.map.GameMap;
import com.evranex.engine.map.Territory;
import com.evranex.game.map.PathMath;
import com.evranex.unit.MovableType;

/**
 * One player's fog of war over the map. Cells are 0 undiscovered, 1 explored but out of sight and
 * 2 visible. Sight comes from the units and towns of the player and of its allies.
 */
public final class FogOfWar {
	/** Sight radius of a town. */
	private static final int TOWN_VISION = 1;

	private final Player owner;
	private int[][] cells = new int[0][0];
	/** While set, the player sees the whole map. */
	private boolean revealed = false;

	FogOfWar(Player owner) {
		this.owner = owner;
	}

	/** Sizes the grid to the map, all undiscovered, when the map size changed. */
	private int[][] fit() {
		GameMap map = GameMap.getMapInstance();
		if (!map.isLoaded()) return cells;
		if (cells.length != map.getHeight() || cells.length == 0 || cells[0].length != map.getWidth()) {
			cells = new int[map.getHeight()][map.getWidth()];
		}
		return cells;
	}

	private boolean inGrid(int x, int y) {
		return y >= 0 && y < fit().length && x >= 0 && x < cells[y].length;
	}

	public final int getCell(int x, int y) {
		return inGrid(x, y) ? cells[y][x] : 0;
	}

	public final void setCell(int x, int y, int value) {
		if (inGrid(x, y)) cells[y][x] = value;
	}

	public final boolean isVisible(int x, int y) {
		return getCell(x, y) == 2;
	}

	public final boolean isExplored(int x, int y) {
		return getCell(x, y) != 0;
	}

	/** Explored but out of sight. */
	public final boolean isFogAt(int x, int y) {
		return getCell(x, y) == 1;
	}

	/** The grid is in use once a map is loaded. */
	public final boolean isActive() {
		return fit().length > 0;
	}

	/** Forgets everything: every cell undiscovered. */
	public final void clear() {
		for (int[] row : fit()) {
			java.util.Arrays.fill(row, 0);
		}
	}

	/** Visible cells become explored; sight is added back by update. */
	public final void reset() {
		for (int[] row : fit()) {
			for (int x = 0; x < row.length; x++) {
				if (row[x] == 2) row[x] = 1;
			}
		}
	}

	/** Marks everything the player and its allies see as visible. */
	public final void update() {
		if (revealed) {
			for (int[] row : fit()) java.util.Arrays.fill(row, 2);
		}
		for (Player player : GameEngine.getInstance().players) {
			if (player != owner && !owner.isAlliedWith(player)) continue;
			for (MovableType unit : player.getUnits()) {
				see(unit.getCol(), unit.getRow(), unit.getVision());
			}
			for (Territory town : player.getTerritories()) {
				see(town.getX(), town.getY(), TOWN_VISION);
			}
		}
	}

	private void see(int cx, int cy, int radius) {
		for (int y = cy - radius; y <= cy + radius; y++) {
			for (int x = cx - radius; x <= cx + radius; x++) {
				if (inGrid(x, y) && PathMath.stepsBetween(cx, cy, x, y) <= radius) cells[y][x] = 2;
			}
		}
	}

	public final void refresh() {
		reset();
		update();
	}

	/** Shows the whole map until setRevealed(false); cells seen so stay explored afterwards. */
	public final void revealAll() {
		setRevealed(true);
		update();
	}

	public final boolean isRevealed() {
		return revealed;
	}

	public final void setRevealed(boolean revealed) {
		this.revealed = revealed;
	}

	/** Whether the cell lies in the player's zone: on or next to one of its own units or towns. */
	public final boolean controls(int x, int y) {
		for (MovableType unit : owner.getUnits()) {
			if (near(unit.getCol(), unit.getRow(), x, y)) return true;
		}
		for (Territory town : owner.getTerritories()) {
			if (near(town.getX(), town.getY(), x, y)) return true;
		}
		return false;
	}

	private static boolean near(int ax, int ay, int x, int y) {
		return Math.abs(ax - x) <= 1 && Math.abs(ay - y) <= 1 && PathMath.stepsBetween(ax, ay, x, y) <= 1;
	}
}
