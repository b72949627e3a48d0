/*
 * Holds a map territory's owner, grid position, strength and morale, and keeps a formatted
 * description string in step with strength.
 */
package com.evranex.engine.map;

import com.evranex.engine.player.Player;
import com.evranex.unit.MovableType;
import com.evranex.game.map.Terrain;

public final class Territory extends Terrain {
	private String title;
	String name, description;
	MovableType occupant = null;
	Player owner;
	private int x, y, strength, morale;
	
	public Territory(Player owner, String name, String title) {
		this.owner = owner;
		this.title = title;
		this.name = name;
		// Runs after name is assigned because setStrength rebuilds description from name; the
		// starting strength is 1.
		setStrength(1);
		this.morale = 0;
	}
	
	public final String getName() {
		return this.name;
	}
		
	public final void setOwner(Player owner) {
		this.owner = owner;
	}
	
	public final Player getOwner() {
		return this.owner;
	}
		
	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	public final int getX() {
		return this.x;
	}
	
	public final int getY() {
		return this.y;
	}
	
	public final void setStrength(int strength) {
		// Negative strengths are clamped to 0, so -3 stores 0.
		if( strength >= 0 ) {
			this.strength = strength;
		}
		else {
			this.strength = 0;
		}
		
		//set description string using new strength value
		description = "$999" + name + " $666($595" + this.strength + "$666)";
	}	
	
	public final int getStrength() {
		return this.strength;
	}
	
	public final int getUpkeep() {
		// Upkeep is five per strength point with a floor of 5: strength 0 or 1 costs 5, strength 4
		// costs 20.
		return this.strength == 0 ? 5 : this.strength * 5;
	}	
	
	public final void setMorale(int morale) {
		this.morale = morale;
	}
	
	public final int getMorale() {
		return this.morale;
	}
	
	public final String getTitle() {
		return title;
	}
}
