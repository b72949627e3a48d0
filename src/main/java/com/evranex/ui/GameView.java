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
    /** parent component. */
    protected GameController parentView = null;

	/** Delayed expiration time before triggering long press effects (ms). */
    public static int longPressMs = 1500;
    /** Delayed expiration time before triggering short press effects (ms). */
    public static int shortPressMs = 500;
    /** Delayed expiration time before triggering help effects (ms). */
    public static int maxPressMs = 2500;
    /** Scroll position changes. */
    public static float scrollVelocityX = 0.0f;
    /** Scroll position changes. */
    public static float scrollVelocityY = 0.0f;
    /** Smooth scrolling enabled. */
    public static boolean scrollEnabled = true;
    /** Drag mode enabled. */
    public static boolean dragActive = false;
    /** Numbers of milliseconds to wait between each frame. */
    public static int frameIntervalMs = 33;
    /** Friction of scrolling. */
    public static int scrollFriction = 5;    
    /** Drag threshold. */
    public static int dragThreshold = 5; 
    /** Boolean used to disable GameView animations. */
    public static boolean animationsEnabled = true;

    /** Internal measure to capture different press durations. */
    protected long touchDownTime;
    /** Internal measure to capture different press durations. */
    protected long touchUpTime;
    /** The Start Time of any screen fling operation. */
    protected long flingStartTime ;
    
    /** Current hovered Province in the field (cursor down). */
    public Player hoveredProvince = null;
    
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
     * entries with a '{' suffix. Both have 21 entries, matching slotOffsetsX and slotOffsetsY.
     */
    protected String numberLabels[] = {"0","1","2","3","4","5","6","7","8","9",
    		"10","11","12","13","14","15","16","17","18","19","20"};
    protected String numberTags[] = {"0{","1{","2{","3{","4{","5{","6{","7{","8{","9{",
    		"10{","11{","12{","13{","14{","15{","16{","17{","18{","19{","20{"};
    
    /** Horizontal slot offsets. */
    protected float slotOffsetsX[] = new float[21];
    /** Vertical slot offsets. */
    protected float slotOffsetsY[] = new float[21];
    
    /** Pending messages. */
    protected String wrappedMessages[] = new String[0];
    
    /** Selected province. */
    protected Player selectedProvince = null;
    /** Index of the selected cell. */ 
    protected int selectedIndex = -1;
    
    /** Index of the hovered cell. */
    protected int hoveredIndex = -1;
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
    
    /** Offset and scale factors. */
    protected float textMargin = 0.0f, textPanelWidth = 1.0f, scrollScaleY = 1.0f;
    /** Touch hit radius. */
    protected float hitRadius = 20f;
    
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
    
    /** Time of last click. */
    protected long lastClickTime = 0;
    /** Click count to determine double click action. */
    protected int pressCount = 0;
    
    /** FPS measuring interval. */
    protected int fpsFrames = 6;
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
	public static void flushResources() {
		GameController.getInstance().getPlatform().loadAiSpeed();
	}
	
	// Reset selected index
	public final void resetSelectedIndex() {
		// -1 means no selection, the same value the field starts with.
		selectedIndex = -1;
	}
	
    // Framework part
    /* Center view on specified Xpos, Ypos. */
    public final void centerOn(int pixX, int pixY) {
    	// These Camera calls read the map size, so viewport must be set before any of them runs;
    	// it starts as null.
    	super.centerOnTile(pixX, pixY, this.viewport.getHeight());
    }
    
    /* Offset current ViewRect by specified (x, y). */
    public final void panBy(float x, float y) {
    	// x and y are passed to setPosition as they are, whereas updateFling adds position itself
    	// before calling setPosition.
    	super.setPosition(x, y, this.viewport.getHeight());
    }
    
    /* Set zoom value to specified factor. */
    public final void zoomBy(float zoomFactor) {
    	super.setZoom(zoomFactor, this.viewport.getHeight());
    }
    
    /* Clamp ViewRect. Camera is recentered following grid size. */
    public final void recenterOnCamera() {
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

		String atk = ""+unit.getAttack();
		if (unit.hasAttackBonus()) {
			atk += "*";
		}
		
		// Display mobile unit statistics with various customized fields.
		if (unit.getMoves() == unit.getDefense()) {
			// When moves equal defense, the alt line shows that value once instead of showing
			// both.
			layoutMessages(game.getFormattedString(R.string.unit_statusline1,
					unit.getDisplayName()),
					game.getFormattedString(R.string.unit_statusline2_alt,
					unit.getMoves(), atk,
					unit.getMaxMoves()));		
		} else {
			layoutMessages(game.getFormattedString(R.string.unit_statusline1,
					unit.getDisplayName()),
					game.getFormattedString(R.string.unit_statusline2,
					unit.getMoves(), unit.getDefense(), atk,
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
