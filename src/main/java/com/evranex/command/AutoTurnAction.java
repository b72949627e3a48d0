/*
 * Command with priority 2. Its execute takes the activity from the controller's platform, which
 * must be an AndroidController or the cast fails, opens the store for a recommendation chosen for
 * it, and sets engine phase 0. reset only sets phase 0.
 */
package com.evranex.command;

import android.app.Activity;

import com.evranex.android.AndroidController;
import com.evranex.engine.GameController;
import com.evranex.engine.GameEngine;
import com.evranex.recommendation.AppRecommendation;

public final class AutoTurnAction extends Action {
  public AutoTurnAction() {
    priority = 2;
  }

  @Override
  public final void execute() {
    GameEngine engine = GameEngine.getInstance();
    GameController controller = GameController.getInstance();
    AndroidController androidController = (AndroidController) controller.getPlatform();
    Activity activity = androidController.getActivity();
    AppRecommendation.chooseRecommendation(activity, true).openStore();
    engine.setPhase(0);
  }

  @Override
  public final void reset() {
    GameEngine.getInstance().setPhase(0);
  }
}
