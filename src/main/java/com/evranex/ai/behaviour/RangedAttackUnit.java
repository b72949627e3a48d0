/*
 * Runs a ranged attack on one enemy unit. When the engine allows an attack on the victim's tile,
 * it fights and reports damage and deaths as messages. Otherwise it chases the victim until within
 * max range, first with ReachableRule and then with RangeRestrictedRule. If both fail, it asks the
 * owner's PrioritizingStrategist planner for a new victim. It is finished once the victim is dead.
 */
package com.evranex.ai.behaviour;

import android.util.Log;

import com.evranex.ai.priority.PrioritizingStrategist;
import com.evranex.engine.map.TileNeighbors;
import com.evranex.engine.player.Player;
import com.evranex.combat.BattleResult;
import com.evranex.engine.GameController;
import com.evranex.engine.GameEngine;
import com.evranex.pathing.RangeRestrictedRule;
import com.evranex.pathing.ReachableRule;
import com.evranex.unit.MovableType;
import com.evranex.ui.GameView;
import com.ww2strategy.wg1939.R;

public final class RangedAttackUnit extends Behaviour {
	MovableType victim = null;

	public RangedAttackUnit(MovableType victim) {
		// Enabled from the start, unlike a fresh base Behaviour, whose flag defaults to false.
		setEnabled(true);
		this.victim = victim;
	}

	@Override
	public final boolean act(Player owner, MovableType unit) {
		Log.d("RangedAttackUnit", "act method begins, unit: " + unit.toString());
		
		// Stays true when the unit attacked, moved or gave up; only a switch to a new victim makes
		// it false.
		boolean finished = true;

		// Attacks if allowed from the current hex, otherwise chases within max range.
		if (game.canAttackTile(unit, victim.getCol(), victim.getRow())) {
			Log.d("RangedAttackUnit", unit.toString() + "allowed to attack directly, so attacking. victim=" + victim.toString());


			GameController c = GameController.getInstance();

			// Unlike the melee attack, the visibility check and the map center use the victim's
			// tile; the pause runs only in single-player games.
			if (!(game.isMultiplayer())
					&& game.players[0].getFogOfWar().isVisible(
							victim.getCol(), victim.getRow())) {
				game.setCenter(victim.getCol(), victim.getRow(), victim.getCol(), victim.getRow());
				game.pushMessage(GameEngine.getFormattedString(R.string.notice_x_attacks_x,
						new Object[] { unit.getDisplayName(), victim.getDisplayName() }));

				long ms = GameView.aiLongDelayMs;
				Log.d("RangedAttackUnit", "Sleeping before a battle");
				try {
					Thread.sleep(ms);
				} catch (InterruptedException _e) {
				}

				game.clearCenter();
				Log.d("RangedAttackUnit", "Sleeping after a battle");
				ms = GameView.aiMaxDelayMs;
				try {
					Thread.sleep(ms);
				} catch (InterruptedException _e) {
				}
			}

			Log.d("RangedAttackUnit", "fighting!");
			int pre_battle_att_hp = unit.getHealth();
			int pre_battle_def_hp = victim.getHealth();

			BattleResult result;
			// Beyond distance 1 the battle goes through bombard. Adjacent targets use
			// fight.
			if (TileNeighbors.stepsBetween(unit.getCol(), unit.getRow(),
					victim.getCol(), victim.getRow()) > 1) {
				result = c.bombard(unit, victim);
			}
			else {
				result = c.fight(unit, victim);
			}

			int post_battle_att_hp = unit.getHealth();
			int post_battle_def_hp = victim.getHealth();

			int att_damage = pre_battle_att_hp - post_battle_att_hp;
			int def_damage = pre_battle_def_hp - post_battle_def_hp;

			if (result.getCounterfire() != null) {
				game.pushMessage(GameEngine.getString(R.string.notice_counterfire));

				// Sleep for a MAX time
				long ms = GameView.aiMaxDelayMs;
				try {
					Thread.sleep(ms);
				} catch (InterruptedException _e) {
				}
			}

			game.pushMessage(GameEngine.getFormattedString(R.string.notice_att_damage_def_damage,
					new Object[] { att_damage, def_damage }));

			// If both units die, only the defender's death is announced.
			if (!victim.isAlive()) {
				game.pushMessage(GameEngine.getFormattedString(R.string.notice_defender_dead,
						new Object[] { victim.getDisplayName() }));
			} else if (!unit.isAlive()) {
				game.pushMessage(GameEngine.getFormattedString(R.string.notice_attacker_dead,
						new Object[] { unit.getDisplayName() }));
			}

		} else {
			Log.d("RangedAttackUnit", unit.toString() + " cannot attack immediately, must chase. victim=" + victim.toString());
			// Go to location first
			if (!(moveTowards(unit, victim.getCol(), victim.getRow(),
					ReachableRule.getInstance(owner, victim.getCol(), victim.getRow()),unit.getMaxRange(),false))) {
				Log.d("RangedAttackUnit", unit.toString() + ": straight route blocked, going around own units and threatened hexes");
				setFallbackMode(true);
				// on the way we didn't find enemy units...
				if (!(moveTowards(unit, victim.getCol(), victim.getRow(),
						RangeRestrictedRule.getInstance(owner, victim.getCol(), victim.getRow()),unit.getMaxRange(),false))) {
					Log.d("RangedAttackUnit", "Movement towards victim is blocked, " + unit.toString() + " finding a ranged neighbour to attack");
					// The owner's AI planner must be a PrioritizingStrategist, or this cast
					// throws.
					PrioritizingStrategist s = ((PrioritizingStrategist)(owner.getAi().getPlanner()));
					MovableType nearestEnemy = s.findTarget(unit);
					if (nearestEnemy != null) {
						Log.d("RangedAttackUnit", "movement blocked, " + unit.toString() + " found a suitable new victim: " + nearestEnemy.toString());
						// The replacement is always another ranged attack, without the retreat
						// wrapper used by the melee behaviours.
						unit.setBehaviour(new RangedAttackUnit(nearestEnemy));
						finished = false;
					} else {
						Log.d("RangedAttackUnit", "movement blocked, " + unit.toString() + " did not find a suitable new victim");
						unit.setBehaviour(null);
					}

				}
				// Fallback mode is cleared after the second attempt, whichever way it ended.
				setFallbackMode(false);
			}
		}

		return finished;
	}

	/**
	 * We are ready if the victim is dead
	 */
	@Override
	public final boolean isFinished(Player owner, MovableType unit) {
		boolean finished;
		if (!victim.isAlive()) {
			Log.d("RangedAttackUnit", "target has been killed");
			finished = true;
		} else {
			Log.d("RangedAttackUnit", "target is still alive");
			finished = false;
		}
		return finished;
	}

	@Override
	public final String toString() {
		return this.getClass().toString() + " victim: " + victim.toString();
	}

}
