package com.evranex.pathing;

import android.util.Log;

import com.evranex.game.path.Path;
import com.evranex.game.path.PathNode;
import com.evranex.engine.GameEngine;
import com.evranex.engine.map.GameMap;
import com.evranex.engine.map.TileNeighbors;
import com.evranex.game.map.PathMath;
import com.evranex.engine.player.Player;
import com.evranex.unit.MovableType;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/**
 * Base class for tile entry rules; offers a reachable tile search and an A*
 * path search over the game map.
 * 
 */
public abstract class PathFinder {

	/**
	 * Whether to use the weighted cost of tiles instead of one step per tile
	 * when measuring against the movement range.
	 */
	protected boolean useWeightedCost = false;

	/** The game engine, queried for movement costs and the current player. */
	protected GameEngine world;

	/** The game map, queried for terrain, units, ownership and regions. */
	protected GameMap grid;

	/** Pending flag, cleared by reset(). */
	private boolean pending = false;

	/**
	 * Sets up the PathFinder with the shared engine and map.
	 */
	protected PathFinder() {
		super();
		// Engine and map are fetched once at construction, and a singleton rule keeps these
		// references for its whole life.
		world = GameEngine.getInstance();
		this.grid = GameMap.getMapInstance();
	}

	/**
	 * Finds a list of tiles that is within the distance indicated by startCol,
	 * startRow and range.
	 * 
	 * @param startCol
	 *            x coordinate from which we're considering all the movement
	 * @param startRow
	 *            y coordinate from which we're considering all the movement
	 * @param range
	 *            the number of steps a unit can move
	 * @param side
	 *            the player the unit belongs to
	 * @param unit
	 *            The unit who we are finding reachable tiles that move.
	 * @return the PathNodes which can be reached within the movement
	 *         limitation
	 */
	public final Collection reachableTiles(final int startCol,
			final int startRow, final int range, final Player side,
			final MovableType unit) {

		// a unit with all its moves left may always take its first step
		boolean canStopHere = (unit==null || unit.getRemainingMoves() >= unit.getMaxMoves());
		
		// reachable and blocked tiles found so far
		Vector accessible = new Vector();
		Vector blocked = new Vector();

		// Breadth-first search
		// (one list of PathNodes per accumulated cost)
		Vector[] queue = new Vector[range + 1];
		// One bucket per accumulated cost 0..range. range must be at least 0: -1 leaves no bucket
		// for the start node, and lower values give a negative array size. Both throw.
		for (int i = 0; i < range + 1; i++) {
			queue[i] = new Vector();
		}

		PathNode sourceNode = new PathNode(startCol, startRow, null);
		queue[0].add(sourceNode);

		// Buckets drain in increasing cost. A step's cost depends only on the tile entered, so a
		// tile's first acceptance is at its cheapest cost and it is never revisited.
		for (int cost = 0; cost < range + 1; cost++) {
			while (!queue[cost].isEmpty()) {
				PathNode node = (PathNode) queue[cost].remove(0);
				int x = node.getCol();
				int y = node.getRow();
				// The start tile is expanded even when the move check flags it; any other flagged
				// tile can be reached but is not expanded.
				if (node.equals(sourceNode)
						|| !world.isAdjacentToHostile(x, y, side)) {
					Iterator it = TileNeighbors.adjacentTiles(node).iterator();
					while (it.hasNext()) {
						PathNode p = (PathNode) it.next();
						// A refused tile is remembered as blocked and is never retested from
						// another neighbour.
						if (!blocked.contains(p) && !accessible.contains(p)) {
							// We only consider valid terrain that hasn't also
							// been blocked
							if (canEnter(grid
									.getTerrain(p.getCol(), p.getRow()),
									p.getCol(), p.getRow(), unit)) {
								int targetCost = (useWeightedCost) ? world.moveCost(
										p.getCol(), p.getRow(), unit) : 1;

									// A unit with all its moves may always take a first step
									// beyond range. Example: range 2, first tile costing 3: 0 + 3
									// > 2, yet accepted when canStopHere is true.
									if((cost + targetCost <= range) || (cost == 0 && canStopHere))
									{
										accessible.add(p);
									}

								// Only tiles with cost left over are expanded. The strict check
								// also keeps the bucket index within the array.
								if (cost + targetCost < range) {
									queue[cost + targetCost].add(p);
								}
							}
							// If it is blocked, add it to the blocked and then
							// no need to process
							else {
								blocked.add(p);
							}
						}
					}
				}
			}
		}

		return accessible;
	}

	/**
	 * Returns a path from the indicated source coordinates to the indicated
	 * destination coordinates that only continues through tiles the engine's
	 * move check does not flag for the given side.
	 * 
	 * @param mw
	 *            the engine used for movement checks and costs
	 * @param startCol
	 *            x coordinate of the start
	 * @param startRow
	 *            y coordinate of the start
	 * @param goalCol
	 *            x coordinate of the goal
	 * @param goalRow
	 *            y coordinate of the goal
	 * @param side
	 *            the player the unit belongs to
	 * @param unit
	 *            the unit we are pathing
	 * @return the path found, or null when there is none
	 */
	public final Path findPath(final GameEngine mw, final int startCol,
			final int startRow, final int goalCol, final int goalRow,
			final Player side, final MovableType unit) {
		return searchPath(mw, startCol, startRow, goalCol, goalRow, false,
				side, unit);
	}

	/**
	 * Returns a "forgiving" path from the indicated source coordinates to the
	 * indicated destination coordinates.  The path may also continue through
	 * tiles the engine's move check flags for the given side.
	 * 
	 * @param mw
	 *            the engine used for movement checks and costs
	 * @param startCol
	 *            x coordinate of the start
	 * @param startRow
	 *            y coordinate of the start
	 * @param goalCol
	 *            x coordinate of the goal
	 * @param goalRow
	 *            y coordinate of the goal
	 * @param side
	 *            the player the unit belongs to
	 * @param unit
	 *            the unit we are pathing
	 * @return the path found, or null when there is none
	 */
	public final Path findPathForced(final GameEngine mw, final int startCol,
			final int startRow, final int goalCol, final int goalRow,
			final Player side, final MovableType unit) {
		return searchPath(mw, startCol, startRow, goalCol, goalRow, true, side,
				unit);
	}

	/**
	 * Returns a path from the indicated source coordinates to the indicated
	 * destination coordinates.
	 * 
	 * @param mw
	 *            the engine used for movement checks and costs
	 * @param startCol
	 *            x coordinate of the start
	 * @param startRow
	 *            y coordinate of the start
	 * @param goalCol
	 *            x coordinate of the goal
	 * @param goalRow
	 *            y coordinate of the goal
	 * @param force
	 *            whether flagged tiles may be passed through
	 * @param side
	 *            the player the unit belongs to
	 * @param unit
	 *            the unit we are pathing
	 * @return the path found, or null when there is none
	 */
	private Path searchPath(final GameEngine mw, final int startCol,
			final int startRow, final int goalCol, final int goalRow,
			final boolean force, final Player side, final MovableType unit) {
		Log.d("PathFinder", "Finding path between " + startCol + ":" + startRow
				+ " and " + goalCol + ":" + goalRow);

		Path finishedPath = null;
		int count = 0;

		GameMap g = GameMap.getMapInstance();

		// Tiles in different regions give null at once, without searching.
		if (g.getRegion(startCol, startRow) != g.getRegion(goalCol, goalRow)) {
			// no path between these locations possible
			return finishedPath;
		}

		int target = g.getTerrain(goalCol, goalRow);

		// The goal must itself pass canEnter, otherwise null is returned without searching.
		if (canEnter(target, goalCol, goalRow, unit)) {
			int[] flags_dimensions = new int[2];
			flags_dimensions[0] = g.getHeight();
			flags_dimensions[1] = g.getWidth();
			// 0 = not seen, 1 = open, 2 = closed
			byte[][] analyzedTiles = new byte[flags_dimensions[0]][flags_dimensions[1]];
			for (int y = 0; y < flags_dimensions[0]; y++) {
				for (int x = 0; x < flags_dimensions[1]; x++) {
					analyzedTiles[y][x] = 0;
				}
			}

			Vector closed = new Vector();
			Vector open = new Vector();

			// initialize initial node
			int possible = PathMath.stepsBetween(startCol, startRow, goalCol,
					goalRow);
			PathNode initial = new PathNode(startCol, startRow, null);
			// With cost 0 the initial priority equals the step estimate to the goal.
			initial.setCost(0);
			initial.setEstimate(possible);
			initial.setPriority(possible);
			open.add(initial);
			analyzedTiles[initial.getRow()][initial.getCol()] = 1;

			// initialize goal node, only used for comparison
			PathNode goal = new PathNode(goalCol, goalRow, null);

			// only true on the first iteration which selects the initial node
			boolean first = true;

			// consume open nodes in priority order until the goal is reached
			while (!open.isEmpty()) {
				count++;

				// Relies on the sort at the end of each pass, which orders open by PathNode's
				// natural ordering. The goal is detected when taken from open, not when queued.
				PathNode focus = (PathNode) open.remove(0);
				if (focus.equals(goal)) {
					finishedPath = focus.toPath();
					Log.d("PathFinder", "A path was found, analysis steps taken = "
							+ count);
					return finishedPath;
				}

				closed.add(focus);
				analyzedTiles[focus.getRow()][focus.getCol()] = 2;

				boolean tileEmpty;
				int nodeCol = focus.getCol();
				int nodeRow = focus.getRow();
				int nodeType = g.getTerrain(nodeCol, nodeRow);

				// The start tile is expanded even when canEnter refuses it, as when a rule refuses
				// tiles holding the current player's units. Any other refused tile is closed
				// without expansion, so no path continues through it.
				if (first || canEnter(nodeType, nodeCol, nodeRow, unit))
					tileEmpty = true;
				else
					tileEmpty = false;

				// Expand from the start node, or from tiles not flagged by the
				// move check, unless the force flag is set
				boolean inZoneOfControl = mw.isAdjacentToHostile(nodeCol, nodeRow,
						side);
				
				// force lets flagged tiles be expanded; without it only the start and unflagged
				// tiles are.
				if (tileEmpty
						&& (focus.equals(initial) || force || !inZoneOfControl)) {
					Iterator it = TileNeighbors.adjacentTiles(focus).iterator();
					while (it.hasNext()) {
						PathNode nextNode = (PathNode) it.next();

						// Already closed: reopen it if this route is cheaper
						if (analyzedTiles[nextNode.getRow()][nextNode.getCol()] == 2) {
							// A closed tile reached more cheaply goes back to open with the new
							// cost and parent, reusing its stored estimate. Removing before adding
							// keeps one entry per tile.
							PathNode c = (PathNode) closed.get(closed
									.indexOf(nextNode));
							int altCost = focus.getCost()
									+ mw.moveCost(nextNode.getCol(),
											nextNode.getRow(), unit);
							if (altCost < c.getCost()) {
								int priority = (c.getEstimate() + altCost);

								c.setCost(altCost);
								c.setPriority(priority);
								c.setParent(focus);

								open.remove(c);
								open.add(c);
								analyzedTiles[c.getRow()][c.getCol()] = 1;
							}
							continue;
						}

						// Cost of reaching nextNode through focus
						int altCost = focus.getCost()
								+ mw.moveCost(nextNode.getCol(),
										nextNode.getRow(), unit);

						// Use the open entry if present, otherwise add the node
						boolean newalt = false;
						// Neighbours are queued without a canEnter check; a tile already open is
						// updated through its existing entry, not the fresh node.
						if (analyzedTiles[nextNode.getRow()][nextNode.getCol()] == 1) {
							nextNode = (PathNode) open.get(open
									.indexOf(nextNode));
						} else {
							open.add(nextNode);
							analyzedTiles[nextNode.getRow()][nextNode.getCol()] = 1;
							newalt = true;
						}

						// Finally apply the new alternative adjustment
						if (altCost < nextNode.getCost()) {
							newalt = true;
						}
						// A tile just added always takes this route's values, whatever cost it
						// started with.
						if (newalt) {
							nextNode.setParent(focus);
							nextNode.setCost(altCost);
							nextNode.setEstimate(PathMath.stepsBetween(
									nextNode.getCol(), nextNode.getRow(), goal
											.getCol(), goal.getRow()));
							// Priority is cost so far plus step estimate, e.g. cost 3 with 2 steps
							// left gives 5.
							nextNode.setPriority(nextNode.getCost()
									+ nextNode.getEstimate());
						}
					}
				}
				Collections.sort(open);
				first = false;
			}

			// everything reachable has been considered and a path is not
			// possible
			Log.d("PathFinder", "A path was NOT found, analysis steps taken = "
					+ count);
			return finishedPath;
		} else {
			return finishedPath;
		}
	}

	/** Clears the pending flag. */
	public final void reset() {
		this.pending = false;
	}

	/**
	 * Checks whether the terrain can be entered by the unit, or by a land unit
	 * when no unit is given.
	 */
	public static boolean isPassable(final int terrain, final int col,
			final int row, final MovableType unit) {
		boolean result;
		// Without a unit, land passability decides from terrain alone; col and row are then
		// ignored.
		if (unit == null) {
			result = MovableType.isLandPassable(terrain);
		} else {
			result = unit.canEnter(terrain, col, row);
		}
		return result;
	}

	/**
	 * Performs a test to see if the tile can be entered by the unit or not and
	 * return the state of it.
	 * 
	 * @param terrain
	 *            type of terrain we're moving into
	 * @param col
	 *            x coordinate of the tile we're considering
	 * @param row
	 *            y coordinate of the tile we're considering
	 * @param unit
	 *            the unit we're considering
	 * 
	 * @return true when the tile can be entered, false otherwise
	 */
	public abstract boolean canEnter(final int terrain, final int col,
			final int row, final MovableType unit);
}
