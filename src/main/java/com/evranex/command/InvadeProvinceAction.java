package com.evranex.command;

import com.evranex.engine.GameController;
import com.evranex.engine.GameEngine;
import com.evranex.engine.event.WarDeclaredEvent;
import com.evranex.engine.map.Territory;
import com.evranex.unit.MovableType;

public final class InvadeProvinceAction extends Action {
  MovableType unit;
  Territory province;

  /**
   * The unit is selected in execute and moved into the province.
   */
  public InvadeProvinceAction(Territory target, MovableType unit) {
    province = target;
    this.unit = unit;
  }

  @Override
  public final void execute() {
    GameEngine engine = GameEngine.getInstance();
    // Makes the current player and the province owner enemies before the move.
    GameEngine.makeEnemies(engine.getCurrentPlayer(), province.getOwner());
    province.getOwner().receiveEvent(new WarDeclaredEvent(engine.getCurrentPlayer(), province.getOwner()));
    GameController controller = GameController.getInstance();
    controller.setSelectedUnit(unit);
    // Moves the selected unit to the province's tile, with null as the third argument.
    controller.moveSelectedUnitTo(province.getX(), province.getY(), null);
    controller.clearSelectedUnit();
  }

  @Override
  public final void reset() {
    // Clears only the selection; the move itself is not undone.
    GameController controller = GameController.getInstance();
    controller.setSelectedUnit((MovableType) null);
  }
}
