/*
 * Command whose execute only sets the engine phase to 0.
 */
package com.evranex.command;

import com.evranex.engine.GameEngine;

public final class EndTurnAction extends Action {
  @Override
  public final void execute() {
    GameEngine engine = GameEngine.getInstance();
    engine.setPhase(0);
  }
}
