/*
 * Shows a paged overlay of device information through one lazily created shared instance. Each
 * setContext call rebuilds the children for the current page. Previous and Next call showPage,
 * which clears and recreates every child, so the button fields always hold the latest instances
 * that onPressed compares by identity. Page 1 lists the renderer's display metrics, and page 2
 * shows only the frame and buttons.
 */
package com.evranex.d.battle;

import com.evranex.android.GameRenderer;
import com.evranex.engine.GameEngine;
import com.evranex.ui.button.NinePatchFrame;
import com.evranex.ui.button.TextButton;
import com.evranex.ui.button.TextButtonListener;
import com.evranex.ui.button.WrappedLabel;
import com.evranex.game.view.Camera;
import com.evranex.ui.layout.Container;

import javax.microedition.khronos.opengles.GL10;

/**
 * The DisplayInfo screen is a screen that displays system information useful for debugging,
 * like device metrics.
 */
public final class DisplayInfoScreen extends Container implements TextButtonListener {

	protected static DisplayInfoScreen instance = null;
	
	private int currentPage = 1;
	/**
	 * Upper bound for the wrap-around in onPressed; pages run from 1 to this value.
	 */
	private int pageCount = 2;
	
	TextButton closeButton;
	TextButton prevButton;
	TextButton nextButton;
	
	public DisplayInfoScreen() {
	    super(defaultScaleX, defaultScaleX);
	}
	
    /**
     * 
     * Retrieves the singleton instance of the DisplayInfoScreen.
     * @returns The singleton instance of the DisplayInfoScreen.
     * 
     */
    public static DisplayInfoScreen getInstance() {
        // Created on the first call with no synchronization; later calls return the same object,
        // so currentPage is kept between visits.
        if (instance == null) {
            instance = new DisplayInfoScreen();
        }
        return instance;
    }

    @Override
    public final void setContext(Camera camera) {
        super.setContext(camera);
        // Rebuilds the remembered page after the camera changes, so reopening the screen shows the
        // page last viewed.
        showPage(currentPage);
    }

    @Override
    public final void draw(GL10 gl) {
		//Orient to the overlay element.
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();            
        // Places the overlay at a fixed depth, and the blending set next lets the frame's alpha
        // show the scene beneath before the children draw.
        gl.glTranslatef(0, 0, -5.99f);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        super.draw(gl);
    }

    /**
     * Shows the given info page.
     * @param page The page number to display.
     */
    private void showPage(int page) {
        currentPage = page;
        // Dropping the old children first stops controls from piling up; each call then adds a
        // frame, at most one label and three buttons.
        clearChildren();

        // Backdrop frame.
        addChild(new NinePatchFrame(0.01f, 0.015f, 0.98f, 0.97f));
        String helpText = "";
        switch (page) {
            case 1:
                // Requires context to be a GameRenderer, or the cast throws; page 2 has no case,
                // so it shows no label.
                helpText += "DisplayMetrics:\r" +
                    ((GameRenderer)context).displayMetrics.toString();
                
                addChild(new WrappedLabel(0.2f, 0.2f, 0.6f, 0.6f, helpText, context));
                break;
        }
        
        // Previous page button.
        prevButton = new TextButton(
                0.04f, 0.8f, 0.2f, TextButton.arrowRatio, "<< Previous");
        prevButton.setListener(this);
        addChild(prevButton);
        
        // Next page button.
        nextButton = new TextButton(
                0.76f, 0.8f, 0.2f, TextButton.arrowRatio, "Next >>");
        nextButton.setListener(this);
        addChild(nextButton);
        
        // Close button.
        closeButton = new TextButton(0.35f, 0.05f, 
                0.3f, TextButton.arrowRatio, "Close");
        closeButton.setListener(this);
        addChild(closeButton);
        
    }
	
    @Override
    public final void onPressed(TextButton button) {
        
        GameEngine engine = GameEngine.getInstance();
        
        if (button == closeButton) {
            engine.setPhase(1);
        } else if (button == prevButton) {
            // Wraps around: Previous on page 1 goes to page 2, and Next on page 2 goes back to
            // page 1.
            if (currentPage > 1) {
                showPage(currentPage - 1);
            } else {
                showPage(pageCount);
            }
        } else if (button == nextButton) {
            if (currentPage < pageCount) {
                showPage(currentPage + 1);
            } else {
                showPage(1);
            }
        }
        
    }

}
