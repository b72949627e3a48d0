/*
 * OK-button handler for the rename dialog: it copies the typed text into the unit's nickname,
 * refreshes the army status display for that unit, then closes the dialog.
 */
package com.evranex.android;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.evranex.unit.MovableType;
import com.evranex.ui.GameView;

final class RenameConfirmListener implements View.OnClickListener{
	final AndroidController controller;
	private final EditText nameInput;
	private final MovableType unit;
	private final GameView callback;
	private final Dialog dialog;

	RenameConfirmListener(AndroidController controller, EditText nameInput, MovableType unit, GameView callback, Dialog dialog){
		this.controller = controller;
		this.nameInput = nameInput;
		this.unit = unit;
		this.callback = callback;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		String name = nameInput.getText().toString();
		// An empty field clears the nickname to null rather than storing an empty string, which
		// matches how showRenameUnitDialog shows a null nickname as empty.
		if(name != null && name.length() > 0){
			unit.setNickname(name);
		}else{
			unit.setNickname(null);
		}
		callback.showArmyStatus(unit);
		dialog.dismiss();
	}
}
