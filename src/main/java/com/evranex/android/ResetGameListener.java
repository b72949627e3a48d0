/*
 * Handles a click by saving game state from the activity's renderer, dismissing the dialog, then
 * setting the given engine's phase to 0 while the activity stays open.
 */
package com.evranex.android;

import android.app.Dialog;
import android.view.View;

import com.evranex.engine.GameController;
import com.evranex.engine.GameEngine;

final class ResetGameListener implements View.OnClickListener {
   final GameActivity gameActivity;
   private final Dialog dialog;
   private final GameEngine session;

   ResetGameListener(final GameActivity activity, final Dialog _dialog, final GameEngine _session) {
      gameActivity = activity;
      dialog = _dialog;
      session = _session;
   }

   @Override
   public final void onClick(final View v) {
      GameController.getInstance().getPlatform().saveGameState(gameActivity.mWWAView.getRenderer());
      dialog.dismiss();
      // In phase 0 the surface view routes touches to tap handling.
      session.setPhase(0);
   }
}
