/*
 * Command that sets up an attack. execute makes the current player and the target's side enemies,
 * sends that side a WarDeclaredEvent, selects the attacker, makes the target the pending unit and
 * switches the engine to phase 2. reset clears both the selected and the pending unit.
 */
package com.evranex.command;

import com.evranex.engine.GameController;
import com.evranex.engine.GameEngine;
import com.evranex.engine.event.WarDeclaredEvent;
import com.evranex.unit.MovableType;

public final class MoveUnitAction extends Action {
  MovableType attacker;
  MovableType target;

  /**
   * target becomes the pending unit and attacker the selected unit in execute.
   */
  public MoveUnitAction(MovableType target, MovableType attacker) {
    this.target = target;
    this.attacker = attacker;
  }

  @Override
  public final void execute() {
    GameEngine engine = GameEngine.getInstance();
    GameEngine.makeEnemies(engine.getCurrentPlayer(), target.getSide());
    target.getSide().receiveEvent(new WarDeclaredEvent(engine.getCurrentPlayer(), target.getSide()));
    GameController controller = GameController.getInstance();
    // Both units are stored before the phase changes, so phase 2 starts with the selected and
    // pending units already set.
    controller.setSelectedUnit(attacker);
    controller.setPendingUnit(target);
    engine.setPhase(2);
  }

  @Override
  public final void reset() {
    GameController controller = GameController.getInstance();
    controller.setSelectedUnit((MovableType) null);
    controller.setPendingUnit((MovableType) null);
  }
}
