package com.evranex.game.display;

/*
 *	An abstract base class for an object that can be displayed 
 *	as text. 
 *
 */

public abstract class Displayable {
	/**
	 * Abstract override forces every subclass to supply its own text form.
	 */
	@Override
	public abstract String toString();
}
