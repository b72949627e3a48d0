/*
 * Closes the stored dialog when the clicked view is tapped; the activity reference is kept but
 * only the dialog is acted on.
 */
package com.evranex.android;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
   final GameActivity gameActivity;
   private final Dialog dialog;

   DismissDialogListener(final GameActivity _gameActivity, final Dialog _dialog) {
      gameActivity = _gameActivity;
      dialog = _dialog;
   }

   @Override
   public final void onClick(final View v) {
      dialog.dismiss();
   }
}
