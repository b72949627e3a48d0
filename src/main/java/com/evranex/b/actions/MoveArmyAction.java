package com.evranex.b.actions;

import com.evranex.engine.map.GameMap;
import com.evranex.engine.player.Player;
import com.evranex.engine.GameEngine;
import com.evranex.game.path.PathNode;
import com.evranex.unit.MovableType;

/**
 * Specific Action used to spawn armies into a target province.
 */
public final class MoveArmyAction extends BaseAction {
	
	/** Probability of success. */
	float chance;
	
	/** 
	 * Boolean flag, true if the action is probabilistic.
	 * Actions will be certain only if chance is disabled.  
	 */
	boolean hasChance = false;
	
	/** Event message of the action. */
	String label;
	
	/** Position in the tableau at which army shall be spawned. */
	int targetX, targetY;
	
	/**
	 * Constructs an Action with 100% chance of success.
	 */
	public MoveArmyAction(int actionId, Player province, String label,
							int targetX, int targetY) {
		// hasChance stays false, so execute always attempts the spawn.
		super(actionId, province);
		this.label = label;
		this.targetX = targetX;
		this.targetY = targetY;
	}

	/**
	 * Constructs an Action associated with a probability of success.
	 * @param chance probability of the action to succeed.
	 */
	public MoveArmyAction(int actionId, float chance, Player province, String label,
			    int targetX, int targetY) {
		super(actionId, province);
		this.chance = chance;
		this.hasChance = true;
		this.label = label;
		this.targetX = targetX;
		this.targetY = targetY;
	}
	
	/**
	 * Attempts to spawn a unit for the province at the target position.
	 */
	@Override
	public final void execute() {
		// Without a chance, the spawn always runs. With one, it runs only when the engine's random
		// float is below chance.
		if (!hasChance || GameEngine.getInstance().nextRandomFloat() < chance) {
			GameEngine engine = GameEngine.getInstance();
			GameMap map = GameMap.getMapInstance();
			Player owningProvince = this.province;
			
			MovableType unit = MovableType.defaultType();
			
			if (unit != null) {
				
				// If the tile is unavailable, try to find an empty place:
				PathNode tile = new PathNode(targetX, targetY);
				// tile is passed in and then read back, so the unit may land on a different cell
				// than the target. If no cell is found, nothing is spawned and no player is
				// refreshed.
				if (engine.pickRandomFreeCell(targetX, targetY, tile, owningProvince)) {
					// Takes the position from tile, not from targetX/targetY, because the chosen
					// cell may differ from the target.
					unit.setPosition(tile.getCol(), tile.getRow());
					owningProvince.addUnit(unit);
					map.addUnit(unit);
					engine.refreshPlayer(owningProvince.getRelationTo(engine.getCurrentPlayer()));
				}
			}
		}
	}
}
