package com.evranex.engine.map.visibility;

import com.evranex.engine.GameEngine;
import com.evranex.engine.map.GameMap;
import com.evranex.engine.map.TileNeighbors;
import com.evranex.unit.MovableType;
import com.evranex.game.path.PathNode;

import java.util.Collection;
import java.util.Iterator;

/**
 * Adds attack markings (2 and 3) on top of the reachability grid built by the superclass.
 */
public final class ExpandedVisibilityMap extends UnitVisibilityMap {
	
	/**
	 * Checks the tiles next to (x, y). A unit whose side is an enemy of the current player gets 2.
	 * Any other unit gets 3 only if it is on another side. Both cases require canAttackTile.
	 */
	private void markAttackableTiles(MovableType u, int x, int y) {
		Collection adjacent;
		adjacent = TileNeighbors.adjacentTiles(new PathNode(x, y));
		
		GameEngine game = GameEngine.getInstance();
		GameMap map = GameMap.getMapInstance();
		//iterate through immediately adjacent tiles
		for(Iterator adjIter = adjacent.iterator(); adjIter.hasNext();) {
			PathNode tile = (PathNode)adjIter.next();
			// Reachable tiles are always empty, so they hold no target.
			if(visibility[tile.getRow()][tile.getCol()] == 0) continue;
			
			MovableType other = (MovableType)map.getUnitAt(tile.getCol(), tile.getRow());
			if(other == null) continue;	//no unit on this tile
			
			if(game.isEnemyOfCurrentPlayer(other)) {
				if(game.canAttackTile(u, tile.getCol(), tile.getRow())) {
					visibility[tile.getRow()][tile.getCol()] = 2;
				}
			}
			else {
				//only units of another side are marked here
				if( !u.getSide().equals(other.getSide()) ) { 
					if(game.canAttackTile(u, tile.getCol(), tile.getRow()))
						visibility[tile.getRow()][tile.getCol()] = 3;
				}
			}
		}
	}
	
	public ExpandedVisibilityMap(MovableType unit, int x, int y) {
		super(unit, x, y);
		
		//mark tiles next to the unit
		markAttackableTiles(unit, x, y);
		
		// The maximum fire range picks the search range: 1 or less checks neighbours only, 2 checks two
		// rings, and anything higher checks a square box.
		int maxRange = unit.getMaxRange();
		
		if(maxRange <= 1) {
			return;
		}
		else if(maxRange == 2) {
			//also mark tiles next to the unit's adjacent tiles
			Collection adjacent = TileNeighbors.adjacentTiles(new PathNode(x, y));
			for(Iterator adjIter = adjacent.iterator(); adjIter.hasNext();) {
				PathNode tile = (PathNode)adjIter.next();
				// Marking from each neighbour lets tiles two steps away get 2 or 3.
				markAttackableTiles(unit, tile.getCol(), tile.getRow());
			}
		}
		else {
			//check every tile within 8 columns and rows of the unit
			GameMap map = GameMap.getMapInstance();
			
			int height = map.getHeight();
			int width = map.getWidth();
			
			int startX, endX, startY, endY;
			// The end bounds are exclusive. On a 20-column map, a unit in column 3 scans columns 0
			// to 11.
			startX = (unit.getCol() > 8) ? unit.getCol() - 8 : 0;
			startY = (unit.getRow() > 8) ? unit.getRow() - 8 : 0;
			endX = (width > unit.getCol() + 8) ? unit.getCol() + 9 : width;
			endY = (height > unit.getRow() + 8) ? unit.getRow() + 9 : height;
			
			for(int i = startY; i < endY; i++) {
				for(int j = startX; j < endX; j++) {
					GameEngine game = GameEngine.getInstance();
					GameMap tileMap = GameMap.getMapInstance();
					// Uses the same marking rules as markAttackableTiles.
					if(visibility[i][j] != 0) {
						MovableType other = (MovableType)tileMap.getUnitAt(j, i);
						if(other != null) {
							if(game.isEnemyOfCurrentPlayer(other)) {
								if(game.canAttackTile(unit, j, i)) {
									visibility[i][j] = 2;
								}
							}
							else if( !unit.getSide().equals(other.getSide()) && game.canAttackTile(unit, j, i) ) {
								visibility[i][j] = 3;
							}
						}
					}
				}
			}
		}
		
	}
}
