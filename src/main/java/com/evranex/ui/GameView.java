package com.evranex.ui;

import com.evranex.engine.GameController;
import com.evranex.engine.GameEngine;
import com.evranex.engine.map.GameMap;
import com.evranex.engine.player.Player;
import com.evranex.game.view.Camera;
import com.evranex.ui.button.NinePatchFrame;
import com.evranex.ui.layout.Container;
import com.evranex.ui.widget.FallbackTextLabel;
import com.evranex.ui.widget.TextLabel;
import com.evranex.unit.MovableType;
import com.ww2strategy.wg1939.R;

/**
 * Root GameView used to play games.
 */
public abstract class GameView extends Camera {
	/** Smaller grid layer. */
    public static int[] riverIdsAllied = new int[8 * 8]; 
    /** Smaller grid layer 2. */
    public static int[] riverIdsNeutral = new int[8 * 8];
    /** Smaller grid layer 3. */
    public static int[] roadTextures = new int[8 * 8];
    /** Smaller grid layer 4. */
    public static int[] grayRoadTextures = new int[8 * 8];
    /**
     * Like the layers above, each of these holds 8*8 = 64 ints.
     */
    public static int[] trenchTextures = new int[8 * 8];
    public static int[] grayTrenchTextures = new int[8 * 8];
    public static int[] railTextures = new int[8 * 8];
    public static int[] grayRailTextures = new int[8 * 8];

	/** Current game engine. */
    protected GameEngine game = null;
    /** Master game map. */
    protected GameMap viewport = null;
    /** Game controller. */
    protected GameController gameController = null;

	/** AI pause before a move or attack the player can see (ms); set by the AI speed setting. */
    public static int aiLongDelayMs = 1500;
    /** AI pause after each hex of a visible move (ms); set by the AI speed setting. */
    public static int aiShortDelayMs = 500;
    /** AI pause after an attack, counterfire or heal (ms); set by the AI speed setting. */
    public static int aiMaxDelayMs = 2500;
    /** Length of the screen's long edge in centimetres. */
    public static float screenLongEdgeCm = 0.0f;
    /** Length of the screen's short edge in centimetres. */
    public static float screenShortEdgeCm = 0.0f;
    /** Smooth scrolling enabled. */
    public static boolean scrollEnabled = true;
    /** Whether the map shows the frame rate. */
    public static boolean showFps = false;
    /** Numbers of milliseconds to wait between each frame. */
    public static int frameIntervalMs = 33;
    /** Milliseconds to sleep after each frame that draws an overlay screen. */
    public static int overlayFrameSleepMs = 5;    
    /** Milliseconds to sleep after each phase-1 map frame. */
    public static int mapFrameSleepMs = 5; 
    /** Boolean used to disable GameView animations. */
    public static boolean animationsEnabled = true;

    /** Time the GL surface was created (ms); the first frame-rate interval starts there. */
    protected long surfaceCreatedTime;
    /** Start of the current frame-rate measuring interval (ms). */
    protected long fpsIntervalStart;
    /** Frames drawn in the current frame-rate measuring interval. */
    protected long fpsFrameCount ;
    
    /** Player whose turn the map frame shows (game.getCurrentPlayer()). */
    public Player currentPlayer = null;
    
    /** Top message banner; sizes the message lines. */
    protected final Banner banner = new Banner();
    
    /** Backdrop behind the message labels. */
    protected NinePatchFrame messageBackdrop = null;
    /** First message line. */
    protected FallbackTextLabel messageBox = null;
    /** Second message line (two lines) */
    protected FallbackTextLabel secondMessageBox = null;
    
    /**
     * Indexed by counts 0 to 20, so counts above 20 have no entry here. numberTags has the same
     * entries with a '{' suffix. Both have 21 entries, matching numberLabelWidths and numberTagWidths.
     */
    protected String numberLabels[] = {"0","1","2","3","4","5","6","7","8","9",
    		"10","11","12","13","14","15","16","17","18","19","20"};
    protected String numberTags[] = {"0{","1{","2{","3{","4{","5{","6{","7{","8{","9{",
    		"10{","11{","12{","13{","14{","15{","16{","17{","18{","19{","20{"};
    
    /** Pixel widths of numberLabels. */
    protected float numberLabelWidths[] = new float[21];
    /** Pixel widths of numberTags. */
    protected float numberTagWidths[] = new float[21];
    
    /** Pending messages. */
    protected String wrappedMessages[] = new String[0];
    
    /** Player named in the phase-4 "is moving" heading. */
    protected Player shownMovingPlayer = null;
    /** Phase drawn by the previous frame; -1 makes the current phase rebuild its overlay. */
    protected int previousPhase = -1;
    
    /** Phase drawn by this frame (game.getPhase()); -1 before the first frame. */
    protected int currentPhase = -1;
    /** Unit whose status is shown in the message box. */
    protected MovableType inspectedArmy = null;

    /** Overlay container. */
    public Container overlayRenderer = null; 
    
    /** Base spacing ratio between tiny screen edges. */
    public float edgePadding = 0.15f; // 15%
    /** Base spacing ratio between tiny rows. */
    public float buttonHeight = 0.166f;
    
    /** Indicates the zoom factor. */
    public float defaultInset = 1.0f;
    
    /** Left margin and width of the message panel, and the projection's near plane. */
    protected float textMargin = 0.0f, textPanelWidth = 1.0f, nearPlane = 1.0f;
    /** Far plane of the orthographic projection. */
    protected float farPlane = 20f;
    
    /** Minimum allowed horizontal screen boundary. */
    public final float minOffsetX = -12.0f;
    /** Minimum result allowed on the vertical axis. */
    public final float minOffsetY = -2.0f;

    /** Scrolling friction. */
    protected final float flingFriction = 0.9f;
    protected final float flingFrictionY = 0.9f;
    /** Zooming friction. */
    protected final float zoomFriction = 0.9f;

    /** Tile size. */
    protected float tileWidth = 35.0f, tileHeight = 35.0f;
    
    /** Mouse wheel friction. */
    public final float wheelFriction = 0.9f;

    /**
     * -1 means no tile recorded.
     */
    protected int lastTileX = -1, lastTileY = -1;
    /**
     * showArmyStatus resets both to -1.
     */
    protected int pendingHexX = -1, pendingHexY = -1;
    
    /** Time the selection marker last advanced a frame (ms). */
    protected long lastMarkerFrameTime = 0;
    /** Frame of the animated selection marker, 0 to markerFrames - 1. */
    protected int markerFrame = 0;
    
    /** Number of selection marker frames (textures 288 to 293). */
    protected int markerFrames = 6;
    /** Relative FPS count. */
    protected float fpsAccumulator = 0;
    /** Fps counting text reference. */
    protected StringBuffer fpsText = new StringBuffer("FPS:nn");

    /** Maximum scroll step of a fling update. */
    protected float maxFling = 100f;
	
    // Touch Sensor
    /** Last mouse delta scroll x */
    protected float velocityX = 0f;
	/** Last mouse delta scroll y */
	protected float velocityY = 0f;

    // Scroll layer
	/** Time of the last fling update. */
	protected long dragStartTime = 0;
	/** Start time of the current fling. */
	protected long flingTime = 0;
    /** Fling duration (ms). */
	protected int flingDurationMs = 500;
	/** Decay factor of flinging. */
	protected float flingDecay = 0.5f;
    
    // Constructor
    public GameView() {
    	super();
    }
    
    public static int getRenderFlags() {
    	return 0;
    }

    /** Texture slot of the icon shown when an attack would declare war (the battle icon). */
    public static int getWarningIconId() {
    	return 200;
    }
   
	// Asks the platform to apply the AI speed setting (move delays).
	public static void applyAiSpeed() {
		GameController.getInstance().getPlatform().loadAiSpeed();
	}
	
	// Forget the previous phase
	public final void resetPreviousPhase() {
		// -1 matches no phase, the same value the field starts with.
		previousPhase = -1;
	}
	
    // Framework part
    /* Center view on the hex at column col, row row. */
    public final void centerOn(int col, int row) {
    	// These Camera calls read the map size, so viewport must be set before any of them runs;
    	// it starts as null.
    	super.centerOnTile(col, row, this.viewport.getHeight());
    }
    
    /* Move the camera to position (x, y) in GL units. */
    public final void moveTo(float x, float y) {
    	// x and y are passed to setPosition as they are, whereas updateFling adds position itself
    	// before calling setPosition.
    	super.setPosition(x, y, this.viewport.getHeight());
    }
    
    /* Set zoom value to specified factor. */
    public final void zoomTo(float zoomFactor) {
    	super.setZoom(zoomFactor, this.viewport.getHeight());
    }
    
    /* Keeps the camera centre on the map; recentres it if it has left. */
    public final void clampToMap() {
    	// The map's width and height are the bounds the camera is kept inside.
    	super.clampToBounds(this.viewport.getWidth(), this.viewport.getHeight());
    }

    /* Writes the two digits of fpsAccumulator into fpsText. */
    public final void updateFpsText() {
    	// Expects a value from 0 to below 100. The cast applies before / and %, so 47.8 gives the
    	// digits 4 and 7.
    	int intPart = (int) this.fpsAccumulator / 10;
    	// Indexes 4 and 5 are the two characters after "FPS:". fpsText must stay at least 6
    	// characters long or setCharAt throws.
    	int fractPart = (int) this.fpsAccumulator % 10;
    	// 4 char: first digit.
    	this.fpsText.setCharAt(4, (char)(intPart + '0'));
    	// 5 char: second digit.
    	this.fpsText.setCharAt(5, (char)(fractPart + '0'));
    }
    
    // Called regularly in order to scroll the layer after a release.
    protected final void updateFling() {
    	// Since last draw:
    	long previousTime = dragStartTime;
		// Setting dragStartTime on every call makes the next call measure only the gap since this
		// one. A second call in the same millisecond moves nothing.
		dragStartTime = System.currentTimeMillis();
		
		// true if in duration. 
		if ( dragStartTime < (flingTime+flingDurationMs) &&
		   ( dragStartTime > previousTime ) ) {
		
			// Remaining fling fraction now and at the previous update:
			float newTime = (1.0f-(float)(dragStartTime-flingTime)/(float)flingDurationMs);
			// Example with flingDurationMs 500: 100 ms after flingTime, newTime is 0.8. If the
			// previous update came at 33 ms, prevTime is about 0.934.
			float prevTime = (1.0f-(float)(previousTime-flingTime)/(float)flingDurationMs);
			
			// Elapsed fraction of the fling duration since the previous update:
			float ratio = (float)(dragStartTime - previousTime)/(float)(flingDurationMs);
			// Average the velocity of both time points:
			float fX = ((prevTime*velocityX*flingDecay + newTime*velocityX*flingDecay) / 2.0f)*ratio;
          	// Continuing the example with velocityX 20 and decay 0.5: ratio is 67/500 = 0.134, and
          	// fX = (9.34 + 8)/2 * 0.134, about 1.16.
          	float fY = ((newTime*velocityY*flingDecay + prevTime*velocityY*flingDecay) / 2.0f)*ratio;
          	// Each axis is capped separately at maxFling and keeps its sign.
          	if (Math.abs(fX) > this.maxFling) {
	    		if ( fX < 0 ) fX = -this.maxFling;
	    		else fX = this.maxFling;
	    	}
          	if (Math.abs(fY) > this.maxFling) {
	    		if ( fY < 0 ) fY = -this.maxFling;
	    		else fY = this.maxFling;
	    	}
          	// The step is added to the camera's current position.
          	this.setPosition(fX+position.x, fY+position.y, this.viewport.getHeight());
          	
			// If the worldview hits bounds, then we stop the fling:
	    	if (super.clampToBounds(this.viewport.getWidth(), this.viewport.getHeight())) {	    	
		    	// With flingTime at 0, the duration test fails on every later call, so the fling
		    	// stays stopped until flingTime is set again.
		    	flingTime = 0;
	    	}
		}
    }
    
    public final void clearInspectedArmy()
    {
    	this.inspectedArmy = null;
    }
    
    // Display Army Status
    public final void showArmyStatus(MovableType unit) {
		pendingHexX = pendingHexY = -1;
		// unit must not be null; its fields are read right after.
		this.inspectedArmy = unit;

		String atk = ""+unit.getDefense();
		if (unit.hasTrenchBonus()) {
			atk += "*";
		}
		
		// Display mobile unit statistics with various customized fields.
		if (unit.getSoftAttack() == unit.getHardAttack()) {
			// When soft and hard attack are equal, the alt line shows that value once instead of showing
			// both.
			layoutMessages(game.getFormattedString(R.string.unit_statusline1,
					unit.getDisplayName()),
					game.getFormattedString(R.string.unit_statusline2_alt,
					unit.getSoftAttack(), atk,
					unit.getMaxMoves()));		
		} else {
			layoutMessages(game.getFormattedString(R.string.unit_statusline1,
					unit.getDisplayName()),
					game.getFormattedString(R.string.unit_statusline2,
					unit.getSoftAttack(), unit.getHardAttack(), atk,
					unit.getMaxMoves()));
		}
    }
    
    // Display Message
    /** Single text message. */
    public final void setMessage(String label) {
    	// Base layer.
    	float panelWidth = 1.0f - edgePadding*defaultInset;
		// Banner height as a fraction of the screen height. For example, 48 of 800 pixels gives
		// 0.06, so baseY is 0.94.
		float scaledBannerHeight = 
			(float)banner.getHeight()/(float)getScreenHeight();
		float baseY = 1.0f-scaledBannerHeight;
		// Left edge and width both use edgePadding*defaultInset. At 0.15 and zoom 1, x is 0.15 and
		// the width is 0.85, so the panel ends at 1.0.
		messageBox = new TextLabel(edgePadding*defaultInset, baseY,
				  panelWidth,
				  scaledBannerHeight,
				  label);
		messageBox.enableVerticalCentering(); // vertically centered 
		
		messageBackdrop = new NinePatchFrame(edgePadding*defaultInset, baseY, panelWidth, scaledBannerHeight);
		// Drops any second line left over from an earlier two-line message.
		secondMessageBox = null;
    }
    
    /** One or two line message; the second line is optional. */
    private void layoutMessages(String line1, String line2) {
		// The panel is narrower while a unit is selected.
		float panelWidth = 1.0f - (GameController.getInstance().getSelectedUnit() == null ? 1 : 2)*edgePadding*defaultInset;
		// With a unit selected, the padding is taken off twice. At 0.15 and zoom 1 the width is
		// 0.7 instead of 0.85, which leaves 0.15 free on the right.
		float scaledBannerHeight = 
			(float)banner.getHeight()/(float)getScreenHeight();
		float panelHeight;
		if ( line2 == null ) {
			panelHeight = scaledBannerHeight;
		} else {
			panelHeight = 2.0f*scaledBannerHeight;
		}
		float baseY = 1.0f-scaledBannerHeight;
		
    	messageBox = new TextLabel(edgePadding*defaultInset, baseY,
    			  panelWidth,
    			  scaledBannerHeight,
    			  line1);
    	messageBox.enableVerticalCentering(); // vertically centered
		if ( line2 != null ) {
	    	secondMessageBox = new TextLabel(edgePadding*defaultInset, baseY-scaledBannerHeight,
					  panelWidth,
					  scaledBannerHeight,
					  line2);
	    	secondMessageBox.enableVerticalCentering(); // vertically centered
		} else {
			// A single-line message drops any earlier second line.
			secondMessageBox = null;
		}
		
		// The backdrop starts at 1 - panelHeight, so it spans both lines. With a banner height of
		// 0.06, the lines sit at 0.94 and 0.88 and the backdrop runs from 0.88 to 1.0.
		messageBackdrop = new NinePatchFrame(edgePadding*defaultInset, 1.0f-panelHeight, panelWidth, panelHeight);
	}
    
    /** Display a message passed as parameter instead of the last event message. */
    public abstract void displayMessage(String message);
    
    /** One line of the top message banner: two text lines high. */
    protected final class Banner {
    	/** @return the banner line height in pixels */
    	public int getHeight() {
    		return 2 * font.getLineHeight();
    	}
    }
}
