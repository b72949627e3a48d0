package com.evranex.command;

import com.evranex.engine.GameController;
import com.evranex.engine.GameEngine;
import com.evranex.engine.event.WarDeclaredEvent;
import com.evranex.unit.MovableType;

public final class MoveUnitAction extends Action {
  MovableType destination;
  MovableType unit;

  /**
   * unit becomes the pending unit and target the selected unit in execute.
   */
  public MoveUnitAction(MovableType unit, MovableType target) {
    this.unit = unit;
    this.destination = target;
  }

  @Override
  public final void execute() {
    GameEngine engine = GameEngine.getInstance();
    GameEngine.makeEnemies(engine.getCurrentPlayer(), unit.getSide());
    unit.getSide().receiveEvent(new WarDeclaredEvent(engine.getCurrentPlayer(), unit.getSide()));
    // The selected and pending units are set before the phase change below.
    GameController controller = GameController.getInstance();
    controller.setSelectedUnit(destination);
    controller.setPendingUnit(unit);
    engine.setPhase(2);
  }

  /**
   * Clears exactly the two controller fields that execute sets.
   */
  @Override
  public final void reset() {
    GameController controller = GameController.getInstance();
    controller.setSelectedUnit((MovableType) null);
    controller.setPendingUnit((MovableType) null);
  }
}
