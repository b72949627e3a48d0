/*
 * Builds a per-tile code grid for one unit at (x, y): every tile starts at 1 and empty tiles the
 * unit can still move to become 0. ExpandedVisibilityMap builds on this grid to mark attack
 * targets.
 */
package com.evranex.engine.map.visibility;

import com.evranex.engine.map.GameMap;
import com.evranex.pathing.MovementRule;
import com.evranex.pathing.OwnedOrEmptyRule;
import com.evranex.unit.MovableType;
import com.evranex.game.path.PathNode;

import java.util.Collection;
import java.util.Iterator;

public class UnitVisibilityMap extends VisibilityMap {
	MovableType unit;
	int x, y;
	protected int[][] visibility;
	protected int width, height;
	
	public UnitVisibilityMap(MovableType unit, int x, int y) {
		super();
		
		this.unit = unit;
		this.x = x;
		this.y = y;
		
		GameMap map = GameMap.getMapInstance();
		width = map.getWidth();
		height = map.getHeight();
		// Indexed as [row][col], matching getHighlight(col, row).
		visibility = new int [height][width];
		MovementRule mr = OwnedOrEmptyRule.getInstance();
		
		//initialize visibility map
		for(int i = 0; i < height; i++) {
			for(int j = 0; j < width; j++) {
				visibility[i][j] = 1;
			}
		}
		
		// A unit with no moves left leaves every tile at 1.
		if(unit.canStillMove()) {
			//mark all reachable tiles
			visibility[y][x] = 0;
			Collection reachable = mr.reachableTiles(x, y, unit.getRemainingMoves(), unit.getSide(), unit);

			for(Iterator iter = reachable.iterator(); iter.hasNext();) {
				final PathNode cur = (PathNode)iter.next();
				int curX = cur.getCol();
				int curY = cur.getRow();

				// Reachable tiles that hold any unit stay 1.
				if(map.getUnitAt(curX, curY) == null) {
					visibility[curY][curX] = 0;
				}
			}
		}
	}

	@Override
	public final int getHighlight(int col, int row) {
		return visibility[row][col];
	}
	
}
