/*
 * Handles a click by saving game state through the platform from the activity's renderer, then
 * dismissing the dialog, then finishing the activity, in that order.
 */
package com.evranex.android;

import android.app.Dialog;
import android.view.View;

import com.evranex.engine.GameController;

final class ExitGameListener implements View.OnClickListener {
   final GameActivity gameActivity;
   private final Dialog dialog;

   ExitGameListener(final GameActivity _gameActivity, final Dialog _dialog) {
      gameActivity = _gameActivity;
      dialog = _dialog;
   }

   @Override
   public final void onClick(final View v) {
      GameController.getInstance().getPlatform().saveGameState(gameActivity.mWWAView.getRenderer());
      dialog.dismiss();
      gameActivity.finish();
   }
}
