/*
 * Runs one computer player's turn. It first calls moveNext until the army has no unmoved units,
 * then hands a collection of the army's units to the planner over and over: process acts on it,
 * and transform returns the units still to plan. setArmy must be called before run. initialCount
 * and progress are shared with updateProgress and getProgress. The loop ends on an empty
 * collection or after maxCycles + 1 cycles (five by default), and then planner.reset runs.
 */
package com.evranex.ai;

import android.util.Log;

import com.evranex.game.filter.CollectionProcessor;
import com.evranex.game.unit.Movable;
import com.evranex.ai.behaviour.Behaviour;
import com.evranex.engine.player.Player;
import com.evranex.unit.MovableType;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public final class PlayerAI {
  private Player army;
  private CollectionProcessor planner;
  int initialCount;
  int maxCycles = 4;
  private float progress = 0;

  public PlayerAI(CollectionProcessor planner) {
    this.planner = planner;
  }

  public final void run() {
    while (army.hasUnmoved()) {
      army.moveNext();
    }

    // new Vector copies the army's units, so the planner works on its own collection rather than
    // the army's list.
    Collection unitsToPlan = new Vector(army.getUnits());
    // The army's unit count at the start, logged as "moved"; it never changes during the run.
    int unitCount = initialCount = army.getUnits().size();
    progress = 0;

    int cycle = 0;
    do {
      updateProgress(unitsToPlan.size());
      Log.d("PlayerAI", "AI cycle #" + (cycle + 1));
      Log.d("PlayerAI", "Current progress: " + (int)(progress * 100) + "% (moved=" + unitCount + ", unmoved=" + unitsToPlan.size() +")");
      planner.process(unitsToPlan);
      logGoals(unitsToPlan);
      // The returned collection replaces the old one, and an empty one ends the do-while.
      unitsToPlan = planner.transform(unitsToPlan);
      cycle++;
      // After too many cycles, end the moves of all units still left
      if (cycle > maxCycles) {
        // Units still left lose their remaining moves, so they are not planned again this turn;
        // each element must be a MovableType.
        Iterator it = unitsToPlan.iterator();
        while (it.hasNext()) {
          MovableType unit = (MovableType) it.next();
          if (unit.getRemainingMoves() > 0) {
            unit.setRemainingMoves(0);
          }
        }
        break;
      }
    } while (!unitsToPlan.isEmpty());

    planner.reset();
    progress = 1.0f;
  }

  public final CollectionProcessor getPlanner() {
    return planner;
  }

  public final void setArmy(Player player) {
    army = player;
  }

  public final float getProgress() {
    return progress;
  }

  /**
   * Float division gives the fraction already planned, clamped to 0.01..1; for example, with
   * initialCount 20 and 5 left, (20 - 5) / 20 = 0.75, while 20 left gives 0, which is raised to
   * 0.01.
   */
  public final void updateProgress(int stillToPlan) {
    float remaining = stillToPlan;
    if (initialCount <= 0) {
      progress = 0.01f;
    } else {
      progress = (initialCount - remaining) / initialCount;
      if (progress < 0.01f) {
        progress = 0.01f;
      }
      if (progress > 1) {
        progress = 1;
      }
    }
  }

  private static void logGoals(Collection units) {
    Iterator it = units.iterator();
    while (it.hasNext()) {
      Movable movable = (Movable) it.next();
      MovableType unit = (MovableType) movable;
      Behaviour goal = unit.getBehaviour();
      String goalString = "(none)";
      if (goal != null) {
        goalString = goal.toString();
      }
      Log.d("dumpGoals", "Movable " + movable.toString() + ": " + goalString);
    }
  }
}
