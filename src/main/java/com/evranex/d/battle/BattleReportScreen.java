package com.evranex.d.battle;

import com.evranex.engine.GameEngine;
import com.evranex.game.view.Camera;
import com.evranex.ui.layout.Container;
import com.evranex.ui.button.NinePatchFrame;
import com.evranex.ui.button.ScrollList;
import com.evranex.ui.button.TextButton;
import com.evranex.ui.button.TextButtonListener;
import com.ww2strategy.wg1939.R;

import javax.microedition.khronos.opengles.GL10;

/**
 * Report screen showing the situation report.
 */
public final class BattleReportScreen extends Container
	implements TextButtonListener {
	
	/**
	 * The singleton instance. 
	 */
	protected static BattleReportScreen instance= null;
		
	/**
	 * Button to close the screen. 
	 */
	TextButton closeButton;
	
	/** Panel containing the report text. */
	ScrollList reportPanel;
	
	/**
	 * First tutorial flag. 
	 */
	boolean tut1 = false;
	
	/**
	 * Second tutorial flag. 
	 */
	boolean tut2 = false;
	
	/** Currently selected report mode. */
	private int mode = 1;
	
	/**
	 * Creates the screen with the default scale.
	 */
	public BattleReportScreen() {
		super(defaultScaleX, defaultScaleX);
	}
	
	/**
	 * @return the singleton class instance.
	 */
	public static BattleReportScreen getInstance() {
		if (instance == null) {
			instance = new BattleReportScreen();
		}
		return instance;
	}

	/**
	 * Callback used when added to UI context. Builds the report content.
	 */
	@Override
	public final void setContext(Camera context) {
		// The instance is reused, so children are cleared before rebuilding to avoid stacking
		// copies on each open.
		super.setContext(context);
		// Create top-level panels and frame.
		clearChildren();
		addChild(new NinePatchFrame(.01f, .015f, .98f, .97f));
		// For SITREP, create the body panel.
		float bodyY = .28f;
		float bodyHeight = .65f;
		// Only mode 1 builds a body panel; any other mode shows just the frame and the close
		// button.
		switch (mode) {
		case 1:
			// The briefing is read each time the screen opens, so it reflects the current event
			// log.
			String text = GameEngine.getInstance().getScenario().getBriefing();
			
			reportPanel = new ScrollList(.05f, bodyY, .9f, bodyHeight, text,
				context, "$666");
			addChild(reportPanel);
			break;
		}
		// Add buttons.
		float buttonY = .05f;
		float closeWidth = .3f;
		closeButton = new TextButton(.35f, buttonY, closeWidth, TextButton.arrowRatio,
				GameEngine.getInstance().getString(R.string.button_close));
		closeButton.setListener(this);
		addChild(closeButton);
	}
	
	/**
	 * OpenGL绘制函数. Draw the screen.
	 * @param gl GL object
	 */
	@Override
	public final void draw(GL10 gl) {
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glTranslatef(0, 0, -5.99f);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		super.draw(gl);
	}
	
	/**
	 * Callback for button presses.
	 * @param textButton that was pressed. 
	 */
	@Override
	public final void onPressed(TextButton textButton) {
		GameEngine engine = GameEngine.getInstance();
		if (textButton == closeButton) {
			// Closing returns to phase 1; the instance and its children stay for the next open.
			engine.setPhase(1);
		}
	}
}
