/*
 * Cancel-button handler for the rename dialog: it only dismisses the dialog, so the unit's
 * nickname stays unchanged.
 */
package com.evranex.android;

import android.app.Dialog;
import android.view.View;

final class CancelRenameListener implements View.OnClickListener{
	final AndroidController controller;
	private final Dialog dialog;

	CancelRenameListener(AndroidController controller, Dialog dialog){
		this.controller = controller;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
