/*
 * Lists units and territories as a column of buttons inside a frame sized to the number of
 * entries, with a close button below them. show fills one static instance and setContext rebuilds
 * the widgets from its collection. Pressing a live unit selects it and returns to phase 1,
 * pressing a territory opens its town screen, and close returns to phase 1.
 */
package com.evranex.d.battle;

import com.evranex.engine.GameController;
import com.evranex.engine.GameEngine;
import com.evranex.engine.map.Territory;
import com.evranex.unit.MovableType;
import com.evranex.game.view.Camera;
import com.evranex.ui.layout.Container;
import com.evranex.ui.button.NinePatchFrame;
import com.evranex.ui.button.TextButton;
import com.evranex.ui.button.TextButtonListener;
import com.ww2strategy.wg1939.R;

import java.util.Collection;

public final class ItemListDialog extends Container implements TextButtonListener {
	protected static ItemListDialog instance = null;

    /**
     * Must not be null when setContext runs, because its size sets the frame height.
     */
    private Collection items;
	TextButton closeButton;

	public static ItemListDialog show(Collection items) {
		if (instance == null) {
			instance = new ItemListDialog(items);
		} else {
			instance.items = items;
		}
		
		return instance;
	}

	private ItemListDialog(Collection items) {
		super(Container.defaultScaleX, Container.defaultScaleX);
		this.items = items;
	}

	@Override
	public final void setContext(Camera context) {
		super.setContext(context);
		
		clearChildren();

        // Each entry takes one button height plus a 0.05 gap, plus one row for close and 0.15 of
        // margin. With two entries and button height r, this is 2(r + 0.05) + r + 0.15 = 3r +
        // 0.25.
        float dialogHeight = items.size() * (TextButton.arrowRatio + 0.05f) + TextButton.arrowRatio + 0.15f;
        // The frame's bottom is (1 - h) / 2, so adding h gives its top edge and the frame is
        // centred vertically.
        float dialogTop = (1.00f - dialogHeight) / 2 + dialogHeight;
        // The first button sits one row step below the top edge.
        float position = dialogTop - (TextButton.arrowRatio + 0.05f);
		float buttonWidth = 0.40f;

		addChild(new NinePatchFrame(0.25f, (1.00f - dialogHeight) / 2, 0.50f, dialogHeight));

        for (Object item : items) {
            TextButton button;
            if (item instanceof MovableType) {
                MovableType unit = (MovableType) item;
                button = new TextButton(0.30f, position, buttonWidth, TextButton.arrowRatio, unit.getDisplayName());
                // The attached object is what onPressed acts on, since the label alone cannot
                // identify the entry.
                button.setUserData(unit);
                button.setListener(this);
            } else if (item instanceof Territory) {
                Territory town = (Territory) item;
                String townName = town.getName();
                button = new TextButton(0.30f, position, buttonWidth, TextButton.arrowRatio, townName);
                button.setUserData(town);
                button.setListener(this);
            } else {
                button = null;
            }
            addChild(button);
            // Moves down one row for every element, including ones that are neither a unit nor a
            // territory.
            position -= (TextButton.arrowRatio + 0.05f);
        }

		// Close sits 0.05 below the slot after the last entry, inside the bottom margin counted in
		// dialogHeight.
		closeButton = new TextButton(0.400f, position - 0.05f, 0.20f, TextButton.arrowRatio, GameEngine.getString( R.string.button_close ));
		closeButton.setListener(this);
		addChild(closeButton);
	}

	@Override
	public final void onPressed(TextButton button) {
		GameEngine ge = GameEngine.getInstance();
		
		if (button == closeButton) {
			ge.setPhase(1);
		} else {
			// Only unit and territory buttons get user data in setContext, and close is handled
			// above.
			Object object = button.getUserData();

			if (object != null) {
                GameController ctrl = GameController.getInstance();
                if (object instanceof MovableType) {
                    MovableType unit = (MovableType) object;
                    
                    // A dead unit is not selected, but the dialog still returns to phase 1.
                    if (unit.isAlive()) {
                        ctrl.selectUnit(unit, false);
                    }
                    
                    ge.setPhase(1);
                } else if (object instanceof Territory) {
                	Territory town = (Territory) object;

                    // No phase change here, so the engine phase stays as it was when the town
                    // screen opens.
                    GameController.openTownScreen(town);
                }
			}
		}
	}
}
