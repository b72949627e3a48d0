/*
 * Drives one AI unit against a single enemy unit. When the engine allows an attack on the victim's
 * tile, it fights at once and reports the outcome as messages. Otherwise it walks toward the
 * victim under UnownedTileRule. If that walk fails, the unit's behaviour is replaced with a fresh
 * attack on the best target TargetFinder offers, or cleared when there is none. The behaviour
 * counts as finished once the victim is dead.
 */
package com.evranex.ai.behaviour;

import com.evranex.ai.priority.TargetFinder;
import com.evranex.engine.player.Player;
import com.evranex.combat.BattleResult;
import com.evranex.engine.GameController;
import com.evranex.engine.GameEngine;
import com.evranex.pathing.UnownedTileRule;
import com.evranex.unit.MovableType;
import com.evranex.ui.GameView;
import com.ww2strategy.wg1939.R;

public final class AttackUnit extends Behaviour
{
	/**
	 * Set once by the constructor; both act and isFinished read its position and health.
	 */
	MovableType victim = null;

	public AttackUnit(MovableType victim)
	{
		this.victim = victim;
	}

	@Override
	public final boolean act(Player owner, MovableType unit)
	{
		boolean finished = true;
			
		// Attacking takes priority over closing in, and an attack and a move never happen in the
		// same call.
		if(game.canAttackTile(unit, victim.getCol(), victim.getRow()))
		{
					
			GameController c = GameController.getInstance();
			
			// The map centering and pauses happen only in single-player games, and only when the
			// attacker's tile is visible to the first player. Interruptions of the sleeps are
			// ignored.
			if(!(game.isMultiplayer()) && game.players[0].getFogOfWar().isVisible(unit.getCol(), unit.getRow()))
			{
				game.setCenter(unit.getCol(), unit.getRow(), victim.getCol(), victim.getRow());
				game.pushMessage(GameEngine.getFormattedString(R.string.notice_x_attacks_x, 
						new Object[] {unit.getDisplayName(), victim.getDisplayName()}));
				
				long ms = GameView.aiLongDelayMs;
				try
				{
					Thread.sleep(ms);
				}
				catch(InterruptedException _e)
				{
				}
				
				game.clearCenter();
				ms = GameView.aiMaxDelayMs;
				try
				{
					Thread.sleep(ms);
				}
				catch(InterruptedException _e)
				{
				}
			}
			
			// Damage is the health drop across fight. For example, 10 before and 7 after
			// reports 3.
			int pre_battle_att_hp = unit.getHealth();
			int pre_battle_def_hp = victim.getHealth();
			
			BattleResult result = c.fight(unit, victim);	
					
			int post_battle_att_hp = unit.getHealth();
			int post_battle_def_hp = victim.getHealth();
			
			int att_damage = pre_battle_att_hp - post_battle_att_hp;
			int def_damage = pre_battle_def_hp - post_battle_def_hp;
			
			if(result.getCounterfire() != null)
			{
				game.pushMessage(GameEngine.getString(R.string.notice_counterfire));
				
				// Sleep for a MAX time
				long ms = GameView.aiMaxDelayMs;
				try
				{
					Thread.sleep(ms);
				}
				catch(InterruptedException _e)
				{
				}
			}
			
			game.pushMessage(GameEngine.getFormattedString(R.string.notice_att_damage_def_damage, 
					new Object[] {att_damage, def_damage}));
			
			// Only one death message is shown: if both units die, only the defender's is pushed.
			if(!victim.isAlive())
			{
				game.pushMessage(GameEngine.getFormattedString(R.string.notice_defender_dead, 
						new Object[]{victim.getDisplayName() }	));
			}
			else if(!unit.isAlive())
			{
				game.pushMessage(GameEngine.getFormattedString(R.string.notice_attacker_dead, 
					new Object[]{unit.getDisplayName() }	));
			}
		}
		// Go to location first
		else if(! moveTowards(unit, victim.getCol(), victim.getRow(), UnownedTileRule.getInstance()))
		{
			// on the way we didn't find enemy units...
			MovableType nearestEnemy = TargetFinder.findBestTarget(unit);
			if(nearestEnemy != null)
			{
				// Same replacement rule as MoveAttackLocation: max range above 1 goes ranged behind
				// RetreatFromFrontline.
				if(unit.getMaxRange() > 1)
				{
					unit.setBehaviour(new RetreatFromFrontline(new RangedAttackUnit(nearestEnemy)));
				}
				else
				{
					unit.setBehaviour(new AttackUnit(nearestEnemy));
				}
				// Reports unfinished so the new behaviour is not treated as done; the no-target
				// branch below keeps the result true.
				finished = false;
			}
			else
			{
				unit.setBehaviour(null);
			}
			
		}
		
		return finished;
	}

	/**
	 * For a melee behaviour, we are ready if the victim is dead
	 */
	@Override
	public final boolean isFinished(Player owner, MovableType unit)
	{
		return !victim.isAlive();
	}
	
	@Override
	public final String toString()
	{
		return this.getClass().toString() + " victim: "+victim.toString();
	}
	
}
