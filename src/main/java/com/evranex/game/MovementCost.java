package com.evranex.game;

import com.evranex.game.unit.Movable;

/** 
 *	A MovementCost provides an abstraction of the cost to move from 
 *	one position to another using some kind of map-like structure. 
 *	This is used by path-finding algorithms. 
 *
 */
public abstract class MovementCost {
	
	/** 
	 * @param col			The column to move into
	 * @param row			The row to move into
	 * @param movable		A Movable object for calculating movement cost
	 * 
	 * @return	 	The cost to move to the given coordinates
	 */
	public abstract int moveCost( int col, int row, Movable movable );

}
