/*
 * Shows a one-message dialog with a close button and, when the stored action is an AutoTurnAction,
 * a highlighted buy button beside it. show fills one static instance, and setContext builds the
 * visible frame, text, optional icon and buttons from that instance's fields. Values passed to
 * show therefore appear only once setContext runs again. Either button returns the engine to phase
 * 1, then runs or resets the stored action.
 */
package com.evranex.d.battle;

import com.evranex.engine.GameEngine;
import com.evranex.command.Action;
import com.evranex.command.AutoTurnAction;
import com.evranex.game.view.Camera;
import com.evranex.ui.layout.Container;
import com.evranex.ui.button.ImageButton;
import com.evranex.ui.button.NinePatchFrame;
import com.evranex.ui.button.ScrollList;
import com.evranex.ui.button.TextButton;
import com.evranex.ui.button.TextButtonListener;
import com.ww2strategy.wg1939.R;

/**
 * One shared dialog. show() reuses the same instance, so the message, icon and listener from the
 * latest call replace the earlier ones.
 */
public final class ConfirmDialog extends Container implements TextButtonListener {
	/**
	 * Created by the first show call and reused by later ones.
	 */
	protected static ConfirmDialog instance = null;

	
	TextButton closeButton;
	TextButton buyButton;
	
	Action listener;
	String message;
	int iconId;

	/**
	 * Only the fields change here; the widgets built earlier stay until setContext rebuilds them.
	 */
	public static ConfirmDialog show(String message, int iconId, Action listener) {
		if (instance == null) {
			instance = new ConfirmDialog(message, iconId, listener);
		} else {
			instance.setMessage(message);
			instance.iconId = iconId;
			instance.listener = listener;				
		}
		
		return instance;
	}

	private ConfirmDialog(String message, int iconId, Action listener) {
		super(Container.defaultScaleX, Container.defaultScaleX);
		setMessage(message);
		this.iconId = iconId;
		this.listener = listener;
	}

	@Override
	public final void setContext(Camera context) {
		super.setContext(context);
		
		// Clearing first keeps repeated setContext calls from stacking a second copy of every
		// widget.
		clearChildren();

		addChild(new NinePatchFrame(0.01f, 0.015f, 0.98f, 0.97f));

		// An iconId of -1 shows text only at 0.90 width. Any other id is an icon texture slot, and
		// the text narrows to 0.55 to make room on the left.
		if (iconId == -1) {
			addChild(new ScrollList(0.05f, 0.00f + 0.25f, 0.90f, 0.65f, message, context, "$666"));
		} else {
			addChild(new ScrollList(0.40f, 0.00f + 0.25f, 0.55f, 0.65f, message, context, "$666"));
			// The icon is square on screen, so its height scales with aspect ratio and is centred
			// vertically. With an aspect ratio of 1.5, buttonSize is 0.45 and its y is 0.10 +
			// (1.00 - 0.45) / 2 = 0.375.
			float buttonSize = 0.3f * context.getAspectRatio();
			addChild(new ImageButton(0.10f, 0.10f + (0.00f + (1.00f - buttonSize) / 2), 0.30f, buttonSize, iconId));
		}
		
		GameEngine ge = GameEngine.getInstance();
		
		// Two buttons sit at x 0.18 and 0.52, each 0.30 wide. With any other listener the single
		// close button is 0.20 wide at x 0.40, so its centre is 0.50.
		if (listener != null && listener instanceof AutoTurnAction) {
			buyButton = new TextButton(0.180f, 0.00f + 0.08f, 0.30f, TextButton.arrowRatio, GameEngine.getString( R.string.button_buy_from_demo_end ));
			buyButton.setListener(this);
			buyButton.setHighlighted(true);		
			addChild(buyButton);
		
			closeButton = new TextButton(0.520f, 0.00f + 0.08f, 0.30f, TextButton.arrowRatio, GameEngine.getString( R.string.button_close ));
			closeButton.setListener(this);
			addChild(closeButton);
		} else {
			closeButton = new TextButton(0.400f, 0.00f + 0.08f, 0.20f, TextButton.arrowRatio, GameEngine.getString( R.string.button_close ));
			closeButton.setListener(this);
			addChild(closeButton);
		}
	}

	@Override
	public final void onPressed(TextButton button) {
		// Both buttons set phase 1. Close runs the action only when its priority is 1 and
		// otherwise resets it, while buy always runs it. With a null listener, either button only
		// changes the phase.
		GameEngine ge = GameEngine.getInstance();
		
		if (button == closeButton) {
			ge.setPhase(1);

			if (listener != null) {
				if (listener.getPriority() == 1) {
					listener.execute();
				} else {
					listener.reset();
				}
			}
		} else if (button == buyButton) {
			ge.setPhase(1);

			if (listener != null) {
				listener.execute();
			}
		}
	}
	
	/**
	 * The constructor and show both store the message through here, so the stored text always
	 * carries this prefix.
	 */
	private void setMessage(String message) {
		this.message = "$666" + message;
	}
}
