package com.evranex.game.path;

import com.evranex.game.MovementCost;
import com.evranex.game.unit.Movable;

import java.util.Iterator;
import java.util.Vector;

/**
 * Represents a Path constructed of PathNodes. 
 */
public final class Path {

	/**
	 * 	Properties
	 */
	Vector nodes;

	/**
	 * 	Methods
	 */

	public Path( PathNode goal ){
		// Follows parent links from goal back to the start, inserting at index 0 so nodes run from
		// start to goal.
		nodes = new Vector(); 
		PathNode travelThrough = goal;
		// The parent chain must end in null, or this never ends.
		while( travelThrough != null ){
			nodes.add( 0, travelThrough );
			travelThrough = travelThrough.getParent();
		}
	}

	public final Vector getNodes(){
		return nodes;
	}
	
	public final int getLength(){
		return nodes.size();
	}

	/**
	 * Gets the total cost of this path calculated using a given evaluator. 
	 * 
	 * @param movementCost The movement cost evaluator
	 * @param skipNodes	The number of nodes away from the start already moved through - these nodes are skipped
	 * @return the total path cost as an int
	 */
	public final int totalCost( MovementCost movementCost, int skipNodes, Movable movable ){
		// The start node counts unless skipped. With 4 nodes and skipNodes 1, the last 3 are
		// summed; skipNodes at least the length gives 0.
		int count = 0;
		for ( Iterator i = nodes.iterator(); i.hasNext(); ) {
			PathNode nextNode = (PathNode)i.next();
			if ( skipNodes > 0 ){
				--skipNodes;
				continue;
			}
			count += movementCost.moveCost( nextNode.getCol(), nextNode.getRow(), movable ); 

		}
		return count; 
	}
}
