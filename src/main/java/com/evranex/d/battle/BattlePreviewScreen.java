package com.evranex.d.battle;

import com.evranex.engine.GameController;
import com.evranex.engine.GameEngine;
import com.evranex.combat.BattleResolver;
import com.evranex.combat.BattleResult;
import com.evranex.combat.TerrainType;
import com.evranex.engine.map.GameMap;
import com.evranex.engine.map.TerrainCosts;
import com.evranex.engine.map.TileNeighbors;
import com.evranex.scenario2.Scenario;
import com.evranex.unit.MovableType;
import com.evranex.game.view.Camera;
import com.evranex.ui.layout.Container;
import com.evranex.ui.GameView;
import com.evranex.ui.button.ImageButton;
import com.evranex.ui.button.NinePatchFrame;
import com.evranex.ui.button.TextButton;
import com.evranex.ui.button.TextButtonListener;
import com.evranex.ui.button.WrappedLabel;

import javax.microedition.khronos.opengles.GL10;

/**
 * Shows the details of a pending attack and allows the player to confirm or 
 * cancel the attack.
 */
public final class BattlePreviewScreen extends Container implements TextButtonListener {

	/**
	 * The singleton instance. 
	 */
	protected static BattlePreviewScreen instance = null;
	
	/** Current stage: 1 for the preview, 2 for the result. */
	int stage; 
	/** Attack button. */
	TextButton attackButton; 
	/** Cancel button in the preview, okay button in the result. */
	TextButton confirmButton; 
	/** 伏击按钮. */
	TextButton ambushButton; 
	
	/** 攻击行动部队. */
	MovableType attacker; 
	/** Defending unit. */
	MovableType defender; 

	float attackerY = .94f; // Top of UI for attacking unit.
	float defenderY = .59f; // Top of UI for defending unit.
	
	private final float width2 = 0.61f;
	private final float height2 = .26f;
	
	/**
	 * Creates the screen with the default scale.
	 */
	public BattlePreviewScreen() {
		super(defaultScaleX, defaultScaleX);
	}
	
	/**
	 * @return the singleton class instance.
	 */
	public static BattlePreviewScreen getInstance() {
		// Created lazily and reused, so setContext and resolveAttack clear the old children before
		// adding new ones.
		if (instance == null) {
			instance = new BattlePreviewScreen();
		}
		return instance;
	}

	/**
	 * OpenGL绘制函数. Draw the screen.
	 * @param gl GL object.
	 */
	@Override
	public final void draw(GL10 gl) {
		// The modelview matrix is reset so the panel ignores whatever transform the map left, and
		// blending is enabled so alpha in the frame and icons shows through.
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glTranslatef(0, 0, -5.99f);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		super.draw(gl);
	}
	
	private void resolveAttack(boolean ambush) {
		
		// Health is read before resolving so damage can be derived afterwards. For example, 10
		// before and 4 after reports 6 points.
		int attackerHealth = attacker.getHealth();
		int defenderHealth = defender.getHealth();
		BattleResult br;
		// Ambush takes precedence over distance; otherwise more than one tile apart means indirect
		// fire and adjacent means a pitched battle.
		if (ambush) {
			br = GameController.getInstance().skirmishUnsupported(attacker, defender);
		} else if (TileNeighbors.stepsBetween(attacker.getCol(),
			attacker.getRow(), defender.getCol(), defender.getRow()) > 1) {
			// Resolve an indirect fire battle.
			br = GameController.getInstance().bombard(attacker, defender);
		} else {
			// Resolve pitched battle.
			br = GameController.getInstance().fight(attacker, defender);
		}
		// The result replaces the preview. confirmButton now reads "Okay" but is handled like
		// Cancel: phase 1 and the selection is cleared.
		clearChildren();
		addChild(new NinePatchFrame(.01f, .015f, .98f, .97f));
		confirmButton = new TextButton(.35f, .07f, .3f,
			TextButton.arrowRatio, "Okay");
		confirmButton.setListener(this);
		addChild(confirmButton);
		GameMap map = GameMap.getMapInstance();
		int a_tile = attacker.getTier();
		int d_tile = defender.getTier();
		float heightAdjustment = .2f * context.getAspectRatio();
		// Icons are only shown for surviving units.
		if (attacker.isAlive()) {
			addChild(new ImageButton(.07f, attackerY - heightAdjustment,
				.2f, heightAdjustment, map.getTerrain(attacker.getCol(), attacker.getRow())));
			// The unit tier image uses the same rectangle as the terrain image beneath it.
			addChild(new ImageButton(.07f, attackerY - heightAdjustment,
				.2f, heightAdjustment, a_tile));
		}
		if (defender.isAlive()) {
			addChild(new ImageButton(.07f, defenderY - heightAdjustment,
				.2f, heightAdjustment, map.getTerrain(defender.getCol(), defender.getRow())));
			addChild(new ImageButton(.07f, defenderY - heightAdjustment,
				.2f, heightAdjustment, d_tile));
		}
		// This is repurposed as a place to advertise counterfire for the time
		// being.
		String brief = "";
		// The counterfire notice is prepended to the attacker's text only.
		if (br.getCounterfire() != null) {
			brief += "$955Artillery counterfire!\n$666";
		}
		int attackerHealthAfter = attacker.getHealth();
		int defenderHealthAfter = defender.getHealth();
		int damageToAttacker = attackerHealth - attackerHealthAfter;
		int damageToDefender = defenderHealth - defenderHealthAfter;
		String bodyText1 = brief + "Attacking " + attacker.getDisplayName();
		String bodyText2 = "Defending " + defender.getDisplayName();
		
		// Zero or negative change is reported as no damage.
		if (damageToAttacker > 0) {
			bodyText1 += " takes " + damageToAttacker + " points of damage";
			if (attacker.isAlive()) {
				bodyText1 += ".";
			} else {
				bodyText1 += " and dies!";
			}
		} else {
			bodyText1 += " takes no damage at all.";
		}
		if (damageToDefender > 0) {
			// Mention if the defender was overrun.
			if (attacker.getRemainingMoves() > 0) {
				if (attacker.isMounted()) {
					bodyText2 += " was overrun!";
					bodyText2 += "\n$999" + defender.getDisplayName() +
						"$666";
				}
			}
			bodyText2 += " takes " + damageToDefender + " points of damage";
			if (defender.isAlive()) {
				bodyText2 += ".";
			} else {
				bodyText2 += " and dies!";
			}
		} else {
			bodyText2 += " takes no damage at all.";
		}
		WrappedLabel content1 = new WrappedLabel(.3f, 0.51f, .65f, .4f,
			bodyText1, context);
		WrappedLabel content2 = new WrappedLabel(.3f, 0.26f, .65f, .3f,
			bodyText2, context);
		addChild(content1);
		addChild(content2);
		// Move on to confirmation stage.
		stage = 2;		
		
		// Set tutorial flags.
		Scenario log = GameEngine.getInstance().getScenario();
		// Set after every resolved battle, including ambush and the no-preview path.
		log.setProperty("tutBattleFought", true);
		if (!defender.isAlive()) {
			log.setProperty("tutEnemyKilled", true);
		}
	}
	
	/**
	 * Callback used when added to UI context.
	 */
	@Override
	public final void setContext(Camera context) {
		super.setContext(context);
		GameController gc = GameController.getInstance();
		// The selected unit attacks the pending unit; both must be set before this screen opens.
		attacker = gc.getSelectedUnit();
		defender = gc.getPendingUnit();
		// Without confirmBattles the preview is skipped and the attack resolves immediately.
		if (GameEngine.getInstance().confirmBattles) {
			clearChildren();
			GameMap map = GameMap.getMapInstance();
			// This draws a two-part previeww screen with the attacker on top and
			// the defender on the bottom.
			// First, it figures out all the values to feed the preview. Then
			// the preview is drawn.
			int a_terrain = map.getTerrain(attacker.getCol(),
				attacker.getRow());
			int d_terrain = map.getTerrain(defender.getCol(),
				defender.getRow());
			TerrainType terrainRiver1 = TerrainType.NONE;
			// River takes precedence over the terrain-31 swamp check, so a tile gets only one of
			// the two penalties.
			if (map.isRiver(attacker.getCol(), attacker.getRow())) {
				terrainRiver1 = TerrainType.RIVER;
			} else if (a_terrain == 31) {
				terrainRiver1 = TerrainType.SWAMP;
			}
			TerrainType terrainRiver2 = TerrainType.NONE;
			if (map.isRiver(defender.getCol(), defender.getRow())) {
				terrainRiver2 = TerrainType.RIVER;
			} else if (d_terrain == 31) {
				terrainRiver2 = TerrainType.SWAMP;
			}
			boolean trench = false;
			// A trench counts only for a garrisoned defender.
			if (defender.isGarrisoned()) {				
				trench = map.hasTrench(defender.getCol(), defender.getRow());
			}
			// d_terrain must be a valid index into terrainDefense.
			float terraindef = TerrainCosts.terrainDefense[d_terrain];
			// Terrain 32 gives no defense bonus to an ungarrisoned unit.
			if (d_terrain == 32 && !defender.isGarrisoned()) {
				terraindef = 1f;
			}
			int a_tile = attacker.getTier();
			int d_tile = defender.getTier();
			float flanking = BattleResolver.flankingBonus(defender);
			int flankingpercent = 0;
			// A multiplier of 1 or less shows nothing. For example, 1.25 displays +25%.
			if (flanking > 1f) {
				flankingpercent = Math.round((flanking - 1f) * 100);
			}
			
			addChild(new NinePatchFrame(.01f, .015f, .98f, .97f));
			///////////////////// Attacker info box.////////////////////
			// Icon height scaled by the aspect ratio.
			float heightAdjustment = .2f *
				context.getAspectRatio();
			// Draw the attacker icon, name, and attack strength.
			addChild(new ImageButton(.07f, attackerY - heightAdjustment,
				.2f, heightAdjustment, map.getTerrain(attacker.getCol(), attacker.getRow())));
			addChild(new ImageButton(.07f, attackerY - heightAdjustment,
				.2f, heightAdjustment, a_tile));
			String statText = "";
			int attackStat = 0;
			// Hard target is checked before air target, so a unit that is both uses the first stat.
			if (defender.isHardTarget()) {
				statText = "(against hard target)";
				attackStat = attacker.getHardAttack();
			} else if (defender.isAirTarget()) {
				statText = "(against air target)";
				attackStat = attacker.getAirAttack();
			} else {
				statText = "(against soft target)";
				attackStat = attacker.getSoftAttack();
			}
			String bodyText1 = "" + "$999" + attacker.getDisplayName() +
				"\r$666Attack: $595" + attackStat + "$666 " + statText;
			if (terrainRiver1 == TerrainType.RIVER) {
				// These percentages are display text only; nothing here applies them.
				bodyText1 += "$955-30%$666: attack from river\r";
			} else if (terrainRiver1 == TerrainType.SWAMP) {
				bodyText1 += "$955-15%$666: attack from swamp\r";
			}
			if (flankingpercent > 0) {
				bodyText1 += "\r$595+" + flankingpercent + "% $666: " +
					"enemy outflanked\r";
			} else {
				bodyText1 += "\r";
			}
			////////////// Defender info box. ////////////
			// Draw defender icon, name, and defense strength.
			addChild(new ImageButton(.07f, defenderY - heightAdjustment,
				.2f, heightAdjustment, map.getTerrain(defender.getCol(), defender.getRow())));
			addChild(new ImageButton(.07f, defenderY - heightAdjustment,
				.2f, heightAdjustment, d_tile));
			String bodyText2 = "" + "$999" + defender.getDisplayName() +
				"\r$666Defense: $595" + defender.getDefense();
			if (terrainRiver2 == TerrainType.RIVER) {
				bodyText2 += "\r$955-30%$666 river defense\r";
			} else if (terrainRiver2 == TerrainType.SWAMP) {
				bodyText2 += "\r$955-15%$666 swamp defense\r";
			}			
			if (trench) {
				bodyText2 += "\r$595+70%$666 trench defense\r";
			}
			// For example, 1.5 displays +50%; values of 1 or less add only a line break.
			if (terraindef > 1f) {
				int percent = Math.round((terraindef - 1f) * 100);
				bodyText2 += "\r$595+" + percent + "%$666: terrain defense\r";
			} else {
				bodyText2 += "\r";
			}
			////////////////// Add buttons. /////////////////////
			float commandY = .07f;
			float commandHeight = .30f;
			attackButton = new TextButton(.15f, commandY, commandHeight,
				TextButton.arrowRatio, "Attack");
			confirmButton = new TextButton(.55f, commandY, commandHeight,
				TextButton.arrowRatio, "Cancel");
			// No ambush button is built in the preview, so the ambush branch in onPressed is not
			// reached from here.
			ambushButton = null;
			attackButton.setListener(this);
			addChild(attackButton);
			confirmButton.setListener(this);
			addChild(confirmButton);
			WrappedLabel content1 = new WrappedLabel(.3f, 0.51f, .65f, .4f,
				bodyText1, context);
			WrappedLabel content2 = new WrappedLabel(.3f, 0.26f, .65f, .3f,
				bodyText2, context);
			addChild(content1);
			addChild(content2);
			// Stage 1 is the preview; resolveAttack sets stage 2.
			stage = 1;			
		} else {
			resolveAttack(false);
		}		
	}
	
	@Override
	public final void onPressed(TextButton button) {
		if (button == attackButton) {
			// After resolving, the result stays on screen until Okay is pressed.
			resolveAttack(false);
			((GameView)context).clearInspectedArmy();
		} else if (button == confirmButton) {
			GameEngine.getInstance().setPhase(1);
			GameController gc = GameController.getInstance();
			gc.clearSelectedUnit();	
			((GameView)context).clearInspectedArmy();
		} else if (button == ambushButton) {
			resolveAttack(true);
		}
	}	
}
