/*
 * Shows a three-tab settings screen: touch (1), general (2) and AI opponent (3), drawn over the
 * main-menu background. Each showTab reloads the stored values into the public fields through the
 * platform and rebuilds that tab's widgets. It then highlights the yes/no or speed button that
 * matches each loaded value. Presses on option buttons change a field and move the highlight. The
 * navigation and close buttons save through the platform first, and close also applies the AI
 * speed, starts a game session and sets phase 0.
 */
package com.evranex.d.battle;

import com.evranex.engine.GameController;
import com.evranex.engine.GameEngine;
import com.evranex.game.view.Camera;
import com.evranex.ui.layout.Container;
import com.evranex.ui.widget.CenteredTextLabel;
import com.evranex.ui.widget.FallbackTextLabel;
import com.evranex.ui.GameView;
import com.evranex.ui.button.NinePatchFrame;
import com.evranex.ui.button.TextButton;
import com.evranex.ui.button.TextButtonListener;
import com.ww2strategy.wg1939.R;

import javax.microedition.khronos.opengles.GL10;

public final class SettingsDialog extends Container implements TextButtonListener
{
	/**
	 * Lazily created by getInstance. The public constructor can still make separate instances.
	 */
	protected static SettingsDialog instance = null;

	/**
	 * Each showTab replaces only the fields for the tab it builds. Fields for other tabs keep the
	 * buttons from their last build, or stay null if that tab was never shown.
	 */
	TextButton closeButton = null;
	TextButton naviPrevButton = null;
	TextButton naviNextButton = null;

	TextButton aiSlowButton = null;
	TextButton aiMediumButton = null;
	TextButton aiFastButton = null;
	TextButton aiNoneButton = null;

	TextButton confirmBattlesYesButton = null;
	TextButton confirmBattlesNoButton = null;

	TextButton endTurnYesButton = null;
	TextButton endTurnNoButton = null;

	TextButton dimmingYesButton = null;
	TextButton dimmingNoButton = null;

	TextButton spareButton1 = null;
	TextButton spareButton2 = null;
	TextButton spareButton3 = null;
	TextButton spareButton4 = null;
	TextButton spareButton5 = null;
	TextButton spareButton6 = null;
	TextButton spareButton7 = null;
	TextButton spareButton8 = null;
	TextButton spareButton9 = null;

	/**
	 * Ranges from 1 to tabCount. setContext always resets it to 2.
	 */
	private int currentTab = 2;
	/**
	 * Navigation wraps between 1 and this count.
	 */
	private int tabCount = 3;

	// -- global settings --
	
	public int aiSpeed = 2;

	/**
	 * These public fields are filled by the platform's loadSettings and read by its saveSettings,
	 * which both receive this instance.
	 */
	public boolean confirmBattles = GameEngine.defaultConfirmBattles;
	public boolean confirmEndTurn = GameEngine.defaultConfirmEndTurn;
	public boolean allowScreenDimming = GameEngine.defaultAllowScreenDimming;
	
	public boolean showUnitColors = GameEngine.defaultShowUnitColors;

	public int winAlwaysLimit = 75;
	
	// -- touch settings --

	TextButton centerOnSelectYesButton;
	TextButton centerOnSelectNoButton;
	
	TextButton centerAfterMoveYesButton;
	TextButton centerAfterMoveNoButton;
	
	/**
	 * Edited on tab 1.
	 */
	public boolean centerOnSelect = GameEngine.defaultCenterOnSelect;
	public boolean centerAfterMove = GameEngine.defaultCenterAfterMove;
	
	TextButton strictSupplyYesButton;
	TextButton strictSupplyNoButton;
	
	/**
	 * Edited on tab 3 alongside the AI speed.
	 */
	public boolean strictSupplyRoutes = GameEngine.defaultStrictSupplyRoutes;

	/**
	 * Returns the shared instance, creating it on first call.
	 */
	public static SettingsDialog getInstance()
	{
		if (instance == null)
		{
			instance = new SettingsDialog();
		}
		return instance;
	}

	public SettingsDialog()
	{
		super(Container.defaultScaleX, Container.defaultScaleX);
	}
	
	@Override
	public final void setContext(Camera context)
	{
		super.setContext(context);

		// Opening always starts on the general tab, whatever tab was showing when the dialog last
		// closed.
		currentTab = 2;
		showTab(currentTab);
	}
	
	/**
	 * Clears the colour buffer, then draws the background with blending off from an identity
	 * modelview. After that it moves 6 units back along z and turns on standard alpha blending
	 * before drawing the children.
	 */
	@Override
	public final void draw(GL10 g)
	{
		g.glMatrixMode(GL10.GL_MODELVIEW);
		g.glLoadIdentity();
		g.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		g.glDisable(GL10.GL_BLEND);

		// Without this clear, the previous frame could show wherever the background does not
		// cover.
		g.glClear(GL10.GL_COLOR_BUFFER_BIT);

		// Push and pop keep any transform applied by drawBackground out of the matrix used for
		// the children.
		g.glPushMatrix();
		MainMenuScreen.drawBackground(g, context);
		g.glPopMatrix();

		// Applied after the pop, so it affects the children but not the background.
		g.glTranslatef(0, 0, -6.0f);

		g.glEnable(GL10.GL_BLEND);
		// Children with partly transparent pixels blend over the background by their alpha.
		g.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		super.draw(g);
	}

	private void showTab(int tab)
	{
		// load the stored settings into this dialog
		GameController controller = GameController.getInstance();

		// Each rebuild reloads the stored settings. onPressed calls saveSettings to store the
		// dialog's values before it switches tabs or closes.
		controller.getPlatform().loadSettings(this);

		currentTab = tab;

		clearChildren();

		// Every widget is shifted by the same amount. For example, a defaultScaleY of 0.8 gives an
		// offset of -(0.2) / 4 = -0.05.
		float offset = -(1.0f - defaultScaleY) / 4f;

		addChildScaled(new NinePatchFrame(0.015f, 0.005f, 0.970f, 0.990f), offset);

		// tab-specific elements
		switch(tab)
		{
			// The touch tab has only a forward button, which leads to tab 2. It has no backward
			// button.
			case 1:
				naviNextButton = new TextButton(0.72f,  0.00f + 0.830f, 0.25f, TextButton.arrowRatio, GameEngine.getString( R.string.navi_to_general_right ));
				naviNextButton.setListener(this);
				addChildScaled(naviNextButton, offset);

				addChildScaled(new CenteredTextLabel(0.250f, 0.780f + 0.050f, 0.50f, FallbackTextLabel.defaultTextScale, "$999" + GameEngine.getString( R.string.tab_title_touch_settings )), offset);

				addChildScaled(new FallbackTextLabel(0.67f, 0.00f + 0.600f, FallbackTextLabel.defaultTextScale, GameEngine.getString( R.string.setting_center_on_unit_select ), GameEngine.getString( R.string.setting_center_on_unit_select_short )), offset);

				centerOnSelectYesButton = new TextButton(0.68f, 0.00f + 0.670f, 0.14f, TextButton.arrowRatio, GameEngine.getString( R.string.setting_option_yes ));
				centerOnSelectYesButton.setListener(this);
				addChildScaled(centerOnSelectYesButton, offset);
				
				centerOnSelectNoButton = new TextButton(0.83000004f, 0.00f + 0.670f, 0.14f, TextButton.arrowRatio, GameEngine.getString( R.string.setting_option_no ));
				centerOnSelectNoButton.setListener(this);
				addChildScaled(centerOnSelectNoButton, offset);

				addChildScaled(new FallbackTextLabel(0.51f, 0.00f + 0.600f, FallbackTextLabel.defaultTextScale, GameEngine.getString( R.string.setting_center_after_unit_move ), GameEngine.getString( R.string.setting_center_after_unit_move_short )), offset);

				centerAfterMoveYesButton = new TextButton(0.68f, 0.00f + 0.510f, 0.14f, TextButton.arrowRatio, GameEngine.getString( R.string.setting_option_yes ));
				centerAfterMoveYesButton.setListener(this);
				addChildScaled(centerAfterMoveYesButton, offset);
				
				centerAfterMoveNoButton = new TextButton(0.83000004f, 0.00f + 0.510f, 0.14f, TextButton.arrowRatio, GameEngine.getString( R.string.setting_option_no ));
				centerAfterMoveNoButton.setListener(this);
				addChildScaled(centerAfterMoveNoButton, offset);

				// Exactly one button of each pair is highlighted, showing the value just loaded
				// from storage.
				if (centerOnSelect)	centerOnSelectYesButton.setHighlighted(true);
				else centerOnSelectNoButton.setHighlighted(true);

				if (centerAfterMove) centerAfterMoveYesButton.setHighlighted(true);
				else centerAfterMoveNoButton.setHighlighted(true);
				
				break;

			// The general tab is the only one with both navigation buttons: backward to 1 and
			// forward to 3.
			case 2:
				addChildScaled(new CenteredTextLabel(0.250f, 0.780f + 0.050f, 0.50f, FallbackTextLabel.defaultTextScale, "$999" + GameEngine.getString( R.string.tab_title_general_settings )), offset);

				addChildScaled(new FallbackTextLabel(0.06f, 0.00f + 0.600f + 0.070f, 0.25f, FallbackTextLabel.defaultTextScale, GameEngine.getString( R.string.setting_confirm_battles )), offset);

				confirmBattlesYesButton = new TextButton(0.680f, 0.00f + 0.600f + 0.070f, 0.14f, TextButton.arrowRatio, GameEngine.getString( R.string.setting_option_yes ));
				confirmBattlesYesButton.setListener(this);
				addChildScaled(confirmBattlesYesButton, offset);
				
				confirmBattlesNoButton = new TextButton(0.83000004f, 0.00f + 0.600f + 0.070f, 0.14f, TextButton.arrowRatio, GameEngine.getString( R.string.setting_option_no ));
				confirmBattlesNoButton.setListener(this);
				addChildScaled(confirmBattlesNoButton, offset);

				addChildScaled(new FallbackTextLabel(0.06f, 0.00f + 0.510f, 0.25f, FallbackTextLabel.defaultTextScale, GameEngine.getString( R.string.setting_confirm_turn_end )), offset);

				endTurnYesButton = new TextButton(0.68f, 0.00f + 0.510f, 0.14f, TextButton.arrowRatio, GameEngine.getString( R.string.setting_option_yes ));
				endTurnYesButton.setListener(this);
				addChildScaled(endTurnYesButton, offset);
				
				endTurnNoButton = new TextButton(0.83000004f, 0.00f + 0.510f, 0.14f, TextButton.arrowRatio, GameEngine.getString( R.string.setting_option_no ));
				endTurnNoButton.setListener(this);
				addChildScaled(endTurnNoButton, offset);

				addChildScaled(new FallbackTextLabel(0.06f, 0.00f + 0.350f, 0.25f, FallbackTextLabel.defaultTextScale, GameEngine.getString( R.string.setting_allow_screen_dimming )), offset);

				dimmingYesButton = new TextButton(0.68f, 0.00f + 0.350f, 0.14f, TextButton.arrowRatio, GameEngine.getString( R.string.setting_option_yes ));
				dimmingYesButton.setListener(this);
				addChildScaled(dimmingYesButton, offset);
				
				dimmingNoButton = new TextButton(0.83000004f, 0.00f + 0.350f, 0.14f, TextButton.arrowRatio, GameEngine.getString( R.string.setting_option_no ));
				dimmingNoButton.setListener(this);
				addChildScaled(dimmingNoButton, offset);

				if (confirmBattles) confirmBattlesYesButton.setHighlighted(true);
				else confirmBattlesNoButton.setHighlighted(true);
				
				if (confirmEndTurn) endTurnYesButton.setHighlighted(true);
				else endTurnNoButton.setHighlighted(true);
				
				if (allowScreenDimming) dimmingYesButton.setHighlighted(true);
				else dimmingNoButton.setHighlighted(true);

				naviPrevButton = new TextButton(0.06f, 0.00f + 0.830f, 0.25f, TextButton.arrowRatio, GameEngine.getString( R.string.navi_to_touch_left ));
				naviPrevButton.setListener(this);
				addChildScaled(naviPrevButton, offset);

				naviNextButton = new TextButton(0.72f, 0.00f + 0.830f, 0.25f, TextButton.arrowRatio, GameEngine.getString( R.string.navi_to_ai_right ));
				naviNextButton.setListener(this);
				addChildScaled(naviNextButton, offset);
				break;

			// The AI tab has only a backward button, which leads to tab 2.
			case 3:
				addChildScaled(new CenteredTextLabel(0.250f, 0.780f + 0.050f, 0.50f, FallbackTextLabel.defaultTextScale, "$999" + GameEngine.getString( R.string.tab_title_ai_opponent )), offset);

				addChildScaled(new FallbackTextLabel(0.67f, 0.00f + 0.25f, FallbackTextLabel.defaultTextScale, GameEngine.getString( R.string.setting_show_ai_moves ), GameEngine.getString( R.string.setting_show_ai_moves_short )), offset);
				
				aiSlowButton = new TextButton(0.34f, 0.00f + 0.670f, 0.14f, TextButton.arrowRatio, GameEngine.getString( R.string.setting_option_ai_slow ));
				aiSlowButton.setListener(this);
				addChildScaled(aiSlowButton, offset);
				
				aiMediumButton = new TextButton(0.49f, 0.00f + 0.670f, 0.14f, TextButton.arrowRatio, GameEngine.getString( R.string.setting_option_ai_medium ), GameEngine.getString( R.string.setting_option_ai_medium_short ));
				aiMediumButton.setListener(this);
				addChildScaled(aiMediumButton, offset);
				
				aiFastButton = new TextButton(0.64f, 0.00f + 0.670f, 0.14f, TextButton.arrowRatio, GameEngine.getString( R.string.setting_option_ai_fast ));
				aiFastButton.setListener(this);
				addChildScaled(aiFastButton, offset);
				
				aiNoneButton = new TextButton(0.79f, 0.00f + 0.670f, 0.14f, TextButton.arrowRatio, GameEngine.getString( R.string.setting_option_ai_none ));
				aiNoneButton.setListener(this);
				addChildScaled(aiNoneButton, offset);
				
				// The highlight comes from the loaded aiSpeed. A value outside 1 to 4 highlights
				// none of the buttons.
				switch (aiSpeed)
				{
					case 1: aiSlowButton.setHighlighted(true); break;
					case 2: aiMediumButton.setHighlighted(true); break;
					case 3: aiFastButton.setHighlighted(true); break;
					case 4: aiNoneButton.setHighlighted(true); break;
				}

				addChildScaled(new FallbackTextLabel(0.06f, 0.00f + 0.510f, 0.25f, FallbackTextLabel.defaultTextScale, GameEngine.getString( R.string.setting_strict_supply_routes )), offset);

				strictSupplyYesButton = new TextButton(0.64f, 0.00f + 0.510f, 0.14f, TextButton.arrowRatio, GameEngine.getString( R.string.setting_option_yes ));
				strictSupplyYesButton.setListener(this);
				addChildScaled(strictSupplyYesButton, offset);
				
				strictSupplyNoButton = new TextButton(0.79f, 0.00f + 0.510f, 0.14f, TextButton.arrowRatio, GameEngine.getString( R.string.setting_option_no ));
				strictSupplyNoButton.setListener(this);
				addChildScaled(strictSupplyNoButton, offset);

				if (strictSupplyRoutes) strictSupplyYesButton.setHighlighted(true);
				else strictSupplyNoButton.setHighlighted(true);

				naviPrevButton = new TextButton(0.06f, 0.00f + 0.830f, 0.25f, TextButton.arrowRatio, GameEngine.getString( R.string.navi_to_general_left ));
				naviPrevButton.setListener(this);
				addChildScaled(naviPrevButton, offset);
				break;
		}	

		// Added after the switch, so every tab gets close at the same place. A tab number outside
		// 1 to 3 shows only the frame and close.
		closeButton = new TextButton(0.35f, 0.00f + 0.020f, 0.30f, TextButton.arrowRatio, GameEngine.getString( R.string.button_close ));
		closeButton.setListener(this);
		addChildScaled(closeButton, offset);
	}

	
	@Override
	public final void onPressed(TextButton button)
	{
		// Buttons are matched by identity against the fields set by the last showTab.
		GameEngine ge = GameEngine.getInstance();
		
		if (button == closeButton)
		{
			// Closing applies the AI speed and starts a game session before moving to
			// phase 0. The chosen values remain in this instance's public fields.
			saveSettings();

			// saveSettings runs first, so the stored values are current before the AI speed is
			// applied.
			GameView.applyAiSpeed();

			GameEngine.startGameSession();
			
			ge.setPhase(0);
		}
		else if (button == naviPrevButton)
		{
			// Without this save, the reload at the start of showTab would replace the choices made
			// on this tab.
			saveSettings();

			// Wraps backward, for example from 2 to 1 and from 1 to 3.
			if (currentTab > 1)
			{
				showTab(currentTab - 1);
			}
			else
			{
				showTab(tabCount);
			}
		}
		else if (button == naviNextButton)
		{
			saveSettings();

			// Wraps forward, for example from 2 to 3 and from 3 to 1.
			if (currentTab < tabCount)
			{
				showTab(currentTab + 1);
			}
			else
			{
				showTab(1);
			}
		}
		else if (button == aiSlowButton || button == aiMediumButton || button == aiFastButton || button == aiNoneButton)
		{
			// Works as a radio group: all four buttons are released and unhighlighted, then only
			// the chosen one is highlighted and aiSpeed is set. The change stays in this instance
			// until a navigation or close press saves it.
			aiSlowButton.release();
			aiMediumButton.release();
			aiFastButton.release();
			aiNoneButton.release();

			aiSlowButton.setHighlighted(false);
			aiMediumButton.setHighlighted(false);
			aiFastButton.setHighlighted(false);
			aiNoneButton.setHighlighted(false);

			if (button == aiSlowButton)
			{
				aiSpeed = 1;
				aiSlowButton.setHighlighted(true);
			}
			else if (button == aiMediumButton)
			{
				aiSpeed = 2;
				aiMediumButton.setHighlighted(true);
			}
			else if (button == aiFastButton)
			{
				aiSpeed = 3;
				aiFastButton.setHighlighted(true);
			}
			else if (button == aiNoneButton)
			{
				aiSpeed = 4;
				aiNoneButton.setHighlighted(true);
			}
		}
		else if (button == confirmBattlesNoButton || button == confirmBattlesYesButton)
		{
			// Same radio pattern for the battle-confirmation pair. Only the field changes until
			// the next save.
			confirmBattlesYesButton.release();
			confirmBattlesNoButton.release();

			confirmBattlesYesButton.setHighlighted(false);
			confirmBattlesNoButton.setHighlighted(false);

			if (button == confirmBattlesYesButton)
			{
				confirmBattles = true;
				confirmBattlesYesButton.setHighlighted(true);
			}
			else if (button == confirmBattlesNoButton)
			{
				confirmBattles = false;
				confirmBattlesNoButton.setHighlighted(true);
			}
		}
		else if (button == centerOnSelectYesButton || button == centerOnSelectNoButton)
		{
			// Touch tab pair. The field changes here and is stored on the next navigation or
			// close.
			centerOnSelectYesButton.release();
			centerOnSelectNoButton.release();

			centerOnSelectYesButton.setHighlighted(false);
			centerOnSelectNoButton.setHighlighted(false);

			if (button == centerOnSelectYesButton)
			{
				centerOnSelect = true;
				centerOnSelectYesButton.setHighlighted(true);
			}
			else if (button == centerOnSelectNoButton)
			{
				centerOnSelect = false;
				centerOnSelectNoButton.setHighlighted(true);
			}
		}
		else if (button == centerAfterMoveYesButton || button == centerAfterMoveNoButton)
		{
			centerAfterMoveYesButton.release();
			centerAfterMoveNoButton.release();

			centerAfterMoveYesButton.setHighlighted(false);
			centerAfterMoveNoButton.setHighlighted(false);

			if (button == centerAfterMoveYesButton)
			{
				centerAfterMove = true;
				centerAfterMoveYesButton.setHighlighted(true);
			}
			else if (button == centerAfterMoveNoButton)
			{
				centerAfterMove = false;
				centerAfterMoveNoButton.setHighlighted(true);
			}
		}
		else if (button == strictSupplyYesButton || button == strictSupplyNoButton)
		{
			// Supply-route pair on the AI tab. Both buttons exist whenever this branch is reached
			// from that tab.
			strictSupplyYesButton.release();
			strictSupplyNoButton.release();

			strictSupplyYesButton.setHighlighted(false);
			strictSupplyNoButton.setHighlighted(false);

			if (button == strictSupplyYesButton)
			{
				strictSupplyRoutes = true;
				strictSupplyYesButton.setHighlighted(true);
			}
			else if (button == strictSupplyNoButton)
			{
				strictSupplyRoutes = false;
				strictSupplyNoButton.setHighlighted(true);
			}
		}
		else if (button == endTurnNoButton || button == endTurnYesButton)
		{
			// End-turn confirmation pair on the general tab, handled the same way.
			endTurnYesButton.release();
			endTurnNoButton.release();

			endTurnYesButton.setHighlighted(false);
			endTurnNoButton.setHighlighted(false);

			if (button == endTurnYesButton)
			{
				confirmEndTurn = true;
				endTurnYesButton.setHighlighted(true);
			}
			else if (button == endTurnNoButton)
			{
				confirmEndTurn = false;
				endTurnNoButton.setHighlighted(true);
			}
		}
		else if (button == dimmingNoButton || button == dimmingYesButton)
		{
			// Unlike the other pairs, this one also tells the platform at once, so dimming changes
			// before the setting is saved.
			dimmingYesButton.release();
			dimmingNoButton.release();

			dimmingYesButton.setHighlighted(false);
			dimmingNoButton.setHighlighted(false);

			if (button == dimmingYesButton)
			{
				allowScreenDimming = true;
				dimmingYesButton.setHighlighted(true);
				
				// restart screen dimming functionality
				GameController controller = GameController.getInstance();
				controller.getPlatform().allowScreenDimming();
			}
			else if (button == dimmingNoButton)
			{
				allowScreenDimming = false;
				dimmingNoButton.setHighlighted(true);
				
				// switch off screen dimming functionality
				GameController controller = GameController.getInstance();
				controller.getPlatform().keepScreenOn();
			}
		}
	}
	
	/**
	 * Stores this dialog's values through the platform. showTab only reloads them.
	 */
	private void saveSettings()
	{
		// store the settings
		GameController controller = GameController.getInstance();
		// The platform reads the values from this instance's public fields.
		controller.getPlatform().saveSettings(this);
	}
}
