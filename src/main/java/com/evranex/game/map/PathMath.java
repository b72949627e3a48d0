package com.evranex.game.map;

import com.evranex.game.path.PathNode;

/**
 * 	Mathematical operations for working with path nodes
 * 
 */
public class PathMath {


	/**
	 * Gets a down-adjacent node to this one following our map layout.
	 * 
	 * @param node 		The node to step down from
	 * @return	 		The result of stepping down, or null if there is no adjacent node
	 */
	public static PathNode stepDown( PathNode node, int mapHeight ){
		// Only the row is checked: stepping down from the last row (mapHeight - 1) returns null.
		if ( node.getRow() < mapHeight - 1 ) return new PathNode( node.getCol(), node.getRow() + 1 );
		else return null;
	}


	/**
	 * Even columns give num - 1, odd ones num; rowAdjustAlt gives the same results.
	 */
	public static int rowAdjust( int col, int num ){
		return ( col % 2 == 0 )? num - 1 : num; 
	}
	
	public static int rowAdjustAlt( int col, int num ){
		return ( col % 2 == 0 )? num - 1 : num; 
	}
	

	/**
	 *	Gets the minimum number of steps between two points on a grid. 
	 *	This does not account for impassable areas or movement cost.
	 * 
	 * @return	The number of steps
	 */
	public static int stepsBetween( int thisCol, int thisRow, int otherCol, int otherRow ){


		int thisColNow = thisCol;
		int thisRowNow = thisRow; 
		int steps = 0; 

		// Each pass moves one tile toward the target, so steps counts passes; equal points give 0.
		while( thisColNow != otherCol || thisRowNow != otherRow ){
			int colDiff = Math.abs( thisColNow - otherCol );
			int rowDiff = Math.abs( thisRowNow - otherRow );

			++steps; 

			if ( colDiff >= rowDiff ){
				if ( thisColNow < otherCol ){
					++thisColNow; 
				}
				else {
					--thisColNow; 
				}
				// After a column step, the row only moves toward the target: down on even columns,
				// up on odd ones.
				if ( thisColNow % 2 == 0 ){
					if ( thisRowNow < otherRow ){
						++thisRowNow; 
					}
				}
				else {
					if ( thisRowNow > otherRow ){
						--thisRowNow;
					}
				}
			}
			else {
				if ( thisRowNow < otherRow ){
					++thisRowNow; 
				}
				else {
					--thisRowNow; 
					// An upward step on an even column also moves the column toward the target, if
					// they differ.
					if ( thisColNow % 2 == 0){
						if ( thisColNow < otherCol ){
							++thisColNow;
						}
						else if ( thisColNow > otherCol ){
							--thisColNow;
						}
					}
				}
			}
		}

		return steps; 

	}
}
