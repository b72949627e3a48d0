package com.evranex.game.unit;

/**
 *	A Movable is a class that represents an object that can
 *	move on a map. It keeps its coordinates so that the 
 *	GameMapBase classes can place it. 
 *
 */
public class Movable {
	//// *** Properties ***
	private int col;
	private int row; 

/////// *** Methods ***
	public final void setPosition( int col, int row ){
		// Changing the position directly leaves the map tile stale; GameMapBase.moveUnitOnMap removes,
		// sets and places in that order.
		this.col = col;
		this.row = row; 
	}
	
	public final int getCol(){
		return col;
	}
	
	public final int getRow(){
		return row; 
	}
}
