package com.evranex.game.path;

public final class PathNode implements Comparable {

	// Properties
	private int col;
	private int row; 

	// used for pathfinding
	private PathNode parent; 
	/**
	 * Has no getter; only compareTo reads it.
	 */
	private int priority;
	private int cost;
	private int estimate;


	// methods
	public PathNode( int col, int row, PathNode parent ){
		this.col = col;
		this.row = row; 
		// The parent chain is what Path follows to rebuild the route.
		this.parent = parent;
	}

	public PathNode(int col, int row) {
		this.col = col; 
		this.row = row; 
		this.parent = null;
	}

	public final void setCol( int col ){
		this.col = col; 
	}

	public final int getCol(){
		return col;
	}

	public final void setRow( int row ){
		this.row = row; 
	}

	public final int getRow(){
		return row;
	}

	/**
	 * Converts this PathNode into a Path
	 */
	public final Path toPath(){
		return new Path( this );
	}

	/**
	 * Compares this PathNode to another. Used for pathfinding. 
	 */
	@Override
	public final int compareTo( Object other) {
		// Orders by priority only, so different tiles with equal priority compare as 0.
		if (! (other instanceof PathNode)) throw new ClassCastException();
		return ( priority < ((PathNode)other).priority )?
				-1 : (priority > ((PathNode)other).priority)?
						1 : 0 ; 
	}

	/**
	 * Checks the equality of this PathNode to another. Used for pathfinding. 
	 */
	// deal with equality
	@Override
	public final boolean equals( Object other){
		// Equality is by tile only, ignoring priority and parent, so it does not agree with
		// compareTo. A non-PathNode throws ClassCastException and null throws
		// NullPointerException.
		return ( col == ( (PathNode) other).col  
				&& row ==  ( (PathNode)other).row 
				);
	}

	/**
	 * Sets the parent of this node. 
	 */
	// Set parent 						
	public final void setParent( PathNode p){
		parent = p; 
	}

	public final PathNode getParent(){
		return parent; 
	}

	public final void setPriority( int p ){
		priority = p;
	}

	public final void setCost( int c ){
		cost = c;
	}

	public final int getCost(){
		return cost; 
	}

	public final void setEstimate( int e ){
		estimate = e; 
	}

	public final int getEstimate(){
		return estimate;
	}
	
	@Override
	public final String toString() {
        return "(" + col + ", " + row + ")";
    }
}
