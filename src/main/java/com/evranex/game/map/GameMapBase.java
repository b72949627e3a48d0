package com.evranex.game.map;

import android.util.Log;

import com.evranex.game.unit.Movable;

/**
 * 	A GameMapBase is a required base class for a map object in the game. 
 * 	It includes properties required for most maps, such as terrain or 
 * 	Movable objects. 
 *
 */
public abstract class GameMapBase {
	
	//// *** Properties ***
	
	/** 	
	 * 	A 2-D array to hold values of map tiles. 
	 */
	protected int[][] values; 
	
	/** 	
	 * 	 Array containing Movable objects on the map. 
	 */
	protected Movable[][] movables;
	
	/**
	 * 	A 2-D array to hold terrain types for displaying and selecting
	 * 	different graphical features, etc. 
	 */
	protected Terrain[][] terrains;


	//// *** Methods ***
	
	protected GameMapBase(){
		
	}
	
	/**
	 * 	Allocates and initializes the map with a given size. 
	 * 
	 * @param width		The width in tiles to make the map
	 * @param height	The height in tiles to make the map
	 */
	public void setSize( int width, int height ){
		// Arrays are indexed [row][col], so height is the outer dimension.
		values = new int[height][width];
		movables = new Movable[height][width];
		terrains = new Terrain[height][width];
		
		for( int i = 0; i < height; ++i ){
			for ( int j = 0; j < width; ++j ){
				values[i][j] = 0;
				movables[i][j] = null; 
				terrains[i][j] = null;
			}
			
		}
	}
	
	
	// Accessors
	/**
	 * @return	The width of the map in tiles
	 */
	public final int getWidth(){
		// Reads row 0, so this needs setSize with height of at least 1 and assumes all rows share
		// one width.
		return values[0].length; 
	}
	
	
	/** 
	 * @return	The height of the map in tiles
	 */
	public final int getHeight(){
		return values.length; 
	}
	
	
	
	
	// *** Frozen properties ***
	
	/**
	 * Whether the map is marked as fixed in size. 
	 */
	private boolean frozen = false; 
	
	/**
	 * Marks the map as fixed in size. 
	 */
	protected final void freeze(){
		// Sets the flag read by isFrozen; setSize does not consult it.
		frozen = true;
	}
	
	/**
	 * @return	true if the map is a fixed size
	 */
	public final boolean isFrozen(){
		return frozen;
	}
	
	
	
	//// *** Value accesors ***
	public final boolean isInBounds( int col, int row ){
		// Has the same row-0 dependency as getWidth.
		return col >= 0 && row >= 0 && col < values[0].length && row < values.length;  
	}
	
	public final int getTerrain( int col, int row ){
		// Out-of-bounds reads return 0, the same as an unset tile.
		if ( isInBounds( col, row )) return values[row][col];
		else return 0; 
	}
	
	
	//// *** Value mutators ***

	/**
	 * 	Sets the value at the given coordinate to a value. 
	 * 
	 * @param col	The column of the tile to set
	 * @param row 	The row of the tile to set	
	 * @param value	The value to assign to this tile
	 */
	public final void setTerrain( int col, int row, int value ){
		// Out-of-bounds writes are ignored without notice.
		if ( isInBounds( col, row )) values[row][col] = value;
	}
	

	//// *** Movable accessors ***

	public final synchronized Movable getUnitAt( int col, int row ){
		if ( isInBounds( col, row )) return movables[row][col];
		else return null; 
	}
	
	
	//// *** Movable mutators ***
	private synchronized void warnOverwrite( Movable movable, int col, int row ){
		// Only logs; the caller still overwrites the old Movable.
		Movable old = getUnitAt( col, row ); 
		if ( old != null ){
			Log.w( "GameMapBase", "moveMovable: overwriting existing Movable ("
									+ old.toString()
									+ ") with another Movable (" 
									+ movable.toString() +")" );				
		}
	}
	
	/**
	 * Moves a Movable from one position to another. 
	 * 
	 * @param movable	The Movable to move
	 * @param col		The column to move it to
	 * @param row		The row to move it to	
	 */
	public final synchronized void moveUnitOnMap( Movable movable, int col, int row){
		// The lock is held across all three steps so no reader sees the Movable half-moved.
		// Removing first clears the old tile, so a move onto its own tile does not warn.
		removeUnit( movable );		
		movable.setPosition( col, row );
		addUnit( movable );
	}
	
	/**
	 * 	Places a Movable on the map at its current coordinates. Warns if 
	 * 	anything is in the way. 
	 * @param movable	The Movable to place
	 */
	public final synchronized void addUnit( Movable movable ){
		warnOverwrite( movable, movable.getCol(), movable.getRow() );
		// No bounds check: getUnitAt returns null off the map, so the warning is skipped and this
		// line throws.
		movables[movable.getRow()][movable.getCol()] = movable;
	}
	
	/**
	 * 	Removes a movable from the map. 
	 * @param movable	The movable to remove
	 */
	public final synchronized void removeUnit( Movable movable ){
		// Clears whatever sits at the Movable's stored coordinates, even a different Movable.
		movables[movable.getRow()][movable.getCol()] = null;
	}
	
	
	//// *** Terrain accessors *** 
	public final Terrain getTerrainAt( int col, int row ){
		// Unlike getTerrain, no bounds check; a tile is null until setTerritory sets it.
		return terrains[row][col];
	}
	
	
	
	
	/**
	 * 	Sets terrain at the given coordinate. 
	 * 
	 * @param col		The column to set terrain for
	 * @param row		The row to set terrain for
	 * @param terrain	The terrain to set
	 */
	public final void setTerritory( int col, int row, Terrain terrain ){
		terrains[row][col] = terrain; 
	}


}
