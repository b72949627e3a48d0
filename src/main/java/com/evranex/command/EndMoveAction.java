/*
 * Command whose execute starts the AI turn through the GameController singleton.
 */
package com.evranex.command;

import com.evranex.engine.GameController;

public final class EndMoveAction extends Action {
  @Override
  public final void execute() {
    GameController controller = GameController.getInstance();
    controller.startAiTurn();
  }
}
