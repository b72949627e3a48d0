/*
 * Base for the AI unit behaviours. Subclasses implement act and isFinished. They use the shared
 * moveTowards to walk a unit along a path found by a MovementRule, and bestHex to pick the
 * best-scoring defensive hex. moveTowards records in the moved flag whether any step was taken,
 * and hasMoved exposes that flag until clearMoved or the next walk resets it.
 */
package com.evranex.ai.behaviour;

import com.evranex.engine.map.GameMap;
import com.evranex.engine.map.TerrainCosts;
import com.evranex.engine.map.TileNeighbors;
import com.evranex.engine.map.Territory;
import com.evranex.engine.player.Player;
import com.evranex.combat.BattleResolver;
import com.evranex.engine.GameController;
import com.evranex.engine.GameEngine;
import com.evranex.game.map.Terrain;
import com.evranex.game.path.Path;
import com.evranex.game.path.PathNode;
import com.evranex.pathing.MovementRule;
import com.evranex.ui.GameView;
import com.evranex.unit.MovableType;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public abstract class Behaviour
{

	/**
	 * Penalty that scoreHex subtracts, indexed by the number of adjacent enemy units. Entries
	 * cover counts 0 through 6, and counts below three cost nothing.
	 */
	public static final int[] flankBonuses = {0,0,0,2,4,6,8};

	public Behaviour()
	{}
	
	private boolean enabled = false;
	
	private boolean fallbackMode = false;
	
	private boolean moved = false;
	
	protected GameEngine game = GameEngine.getInstance();

	protected GameMap map = GameMap.getMapInstance();

	public abstract boolean act(Player owner, MovableType unit);
	
	public abstract boolean isFinished(Player owner, MovableType unit);
	
	public final boolean moveTowards(MovableType unit, int targetX, int targetY, MovementRule r)
	{
		// Passes no destination radius and allows attack movement, so the walk may end on a tile
		// next to a hostile.
		return moveTowards(unit, targetX, targetY, r, -1, true);
	}
	/**
	 * Walks the unit at most once along the found path and returns true only if it entered at
	 * least one tile. The first pass cuts the path before a hostile-occupied tile, and before the
	 * first tile adjacent to a hostile, or at it when attackMovement is set. The second pass drops
	 * end tiles while their summed cost exceeds the remaining moves: costs 1, 2, 2 with 3 moves
	 * left trim to the first two tiles.
	 */
	public final boolean moveTowards(MovableType unit, int targetX, int targetY, MovementRule r, int destinationRadius, boolean attackMovement)
	{
		if(!unit.canStillMove())
		{
			return false;
		}
		Path p = r.findPath(game, unit.getCol(), unit.getRow(), targetX, targetY, unit.getSide(), unit);
		r.reset();

		if(p == null)
			return false;
		
		// Hostility and alliance are judged against the current player, not the unit's own side.
		Player localPlayer = game.getCurrentPlayer();
		GameController c = GameController.getInstance();
		
		Vector nodes = p.getNodes();
		int moveCost = 0;
		int nodecount = nodes.size();
		int last_hex = nodecount-1;
		
		for(int i=1;i<nodecount;i++)
		{
			PathNode n = (PathNode)nodes.get(i);
			
			MovableType occupant = (MovableType) map.getUnitAt(n.getCol(),n.getRow());
			if(occupant != null)
			{
				Player sideOccupant = occupant.getSide();
				if(!sideOccupant.equals(localPlayer) && !sideOccupant.isAlliedWith(localPlayer))
				{
					last_hex = i-1;
					break;
				}
			}
			
			boolean noMoreMovement = game.isAdjacentToHostile(n.getCol(), n.getRow(), unit.getSide());
			if(noMoreMovement && !attackMovement)
			{
				last_hex = i-1;
				break;
			}
		
			moveCost += game.moveCost(n.getCol(), n.getRow(), unit);
			if(noMoreMovement)
			{
				last_hex = i;
				break;
			}
		}
		
		// A zero total means the first pass kept no step worth any cost.
		if(moveCost<=0)
		{
			return false;
		}
		
		boolean movedAFieldBefore = false;
		// Reset here rather than at the early returns above, so those returns leave hasMoved as
		// the previous walk set it.
		moved = false;
		while(last_hex>0)
		{
			PathNode n = (PathNode)nodes.get(last_hex);
			// The exception lets a unit with full moves take a single first step even when it
			// costs more than it has.
			if( moveCost > unit.getRemainingMoves() && ( last_hex != 1 || unit.getRemainingMoves() != unit.getMaxMoves()  ) )
			{
				moveCost -= game.moveCost(n.getCol(), n.getRow(), unit);
				last_hex--;
				continue;
			}
			
			MovableType targetUnit = (MovableType) map.getUnitAt(n.getCol(),n.getRow());
			
			Terrain targetTerrain = map.getTerrainAt(n.getCol(),n.getRow());
			// The end tile must be free and must not be a Territory whose owner is allied with the
			// current player. Otherwise it is dropped, its cost refunded, and the search steps one
			// tile back.
			boolean canMoveToTerrain = targetTerrain == null || !(targetTerrain instanceof Territory) || !((Territory)targetTerrain).getOwner().isAlliedWith(localPlayer);
			
			if( targetUnit!=null || !canMoveToTerrain)
			{
				moveCost -= game.moveCost(n.getCol(), n.getRow(), unit);
				last_hex--;
				continue;
			}
			

			if(!(game.isMultiplayer()) && game.players[0].getFogOfWar().isVisible(unit.getCol(), unit.getRow()))
			{
				long ms = GameView.aiLongDelayMs;
				try
				{
					Thread.sleep(ms);
				}
				catch(InterruptedException _e)
				{
				}
				movedAFieldBefore = false;
			}
			
			for(int i=1;i<=last_hex;i++)
			{
				n = (PathNode)nodes.get(i);
				unit.setRemainingMoves(unit.getRemainingMoves() - game.moveCost(n.getCol(), n.getRow(), unit));
				// Occupied tiles on the way are passed over without moving onto them, yet their
				// cost is still charged.
				if(map.getUnitAt(n.getCol(),n.getRow())==null)
				{
					moved = true;
					map.moveUnitOnMap(unit, n.getCol(),n.getRow());
					
					if(!(game.isMultiplayer()) && game.players[0].getFogOfWar().isVisible(n.getCol(),n.getRow()))
					{
						c.unhighlightHex(n.getCol(),n.getRow());
						movedAFieldBefore = true;
						
						long ms = GameView.aiShortDelayMs;
						try
						{
							Thread.sleep(ms);
						}
						catch(InterruptedException _e){}
					}
					
				
					Terrain newTerrain = map.getTerrainAt(n.getCol(),n.getRow());
					if(newTerrain!=null && newTerrain instanceof Territory && !((Territory)newTerrain).getOwner().isAlliedWith(localPlayer))
					{	
						c.moveUnit(unit, false, false);
					}
				}
				// A radius of -1 disables this stop; otherwise walking ends once the unit is
				// within that many steps of the target.
				if(destinationRadius!=-1 && TileNeighbors.stepsBetween(unit.getCol(), unit.getRow(), targetX, targetY)<=destinationRadius)
				{
					break;
				}
				if(unit.getRemainingMoves()<=0)
				{
					break;
				}
					
			}
			// The outer loop only trims the end tile; after one walk it always exits.
			break;
		}
		
		if(moved)
		{
			c.moveUnit(unit, movedAFieldBefore, false);
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public final void setEnabled(boolean value)
	{
		enabled = value;
	}
	
	public final boolean isEnabled()
	{
		return enabled;
	}
	
	public final void setFallbackMode(boolean value)
	{
		fallbackMode = value;
	}
	
	public final void clearMoved()
	{
		moved = false;
	}
	
	public final boolean hasMoved()
	{
		return moved;
	}
	
	@Override
	public String toString()
	{
		return this.getClass().toString();
	}

	
	/**
	 * Returns the score found for this hex. Used for selecting the best hex from a list of candidate hexes
	 *
	 */
	private int scoreHex(PathNode selection, MovableType unit)
	{
		GameMap g = GameMap.getMapInstance();
		int v;
		boolean road = g.isRoad(selection.getCol(),selection.getRow());
		boolean defence = g.hasTrench(selection.getCol(),selection.getRow());
		float t_score = TerrainCosts.terrainDefense[v = g.getTerrain(selection.getCol(),selection.getRow())];
		// Terrain type 32 scores as 1 for units that are not garrisoned
		if(v == 32 && !(unit.isGarrisoned()))
		{
			t_score = 1;
		}
		g.getTerrainAt(selection.getCol(), selection.getRow());
		t_score*=10;
		// Example: a terrain defence of 1.5 gives 15, a road cuts it to about 10.5, and a flanking
		// bonus of 1 leaves it unchanged. The int cast then yields 10, and three enemy neighbours
		// subtract 2 for a score of 8.
		int ret = (int)(t_score*(road ? 0.7f : 1.0f)*(1.0f/BattleResolver.flankingBonus(unit))*(  defence && unit.isGarrisoned() ? 1.7f : 1.0f ));
		int flanks = 0;
		Collection adjacentTiles = TileNeighbors.adjacentTiles(selection);
		for(Iterator it = adjacentTiles.iterator();it.hasNext();)
		{
			PathNode adjacentHex = (PathNode)it.next();
			MovableType u = (MovableType)g.getUnitAt(adjacentHex.getCol(),adjacentHex.getRow());
			if(u!=null)
			{
				// Only neighbours accepted by isEnemyOfCurrentPlayer count as flanks.
				if(game.isEnemyOfCurrentPlayer(u))
				{
					flanks++;
				}
			}
		}
		
		return ret-flankBonuses[flanks];
	}

	public final PathNode bestHex(PathNode bestHex, Collection nodes, MovableType unit)
	{
		// The starting hex is scored first, and a candidate replaces it only with a strictly
		// higher score, so ties keep the earlier hex.
		int bestscore = scoreHex(bestHex, unit);
		for(Iterator it = nodes.iterator();it.hasNext();)
		{
			PathNode candidate = (PathNode)it.next();
			int score = scoreHex(candidate, unit);
			if(score>bestscore)
			{
				bestHex = candidate;
				bestscore = score;
			}
		}
		return bestHex;
	}
	
	
}
