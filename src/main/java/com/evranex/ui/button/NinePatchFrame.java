/*
 * Draws a non-interactive panel as a nine-slice: four fixed-size corners, four stretched edges and
 * a stretched centre, all cut from one texture through per-piece texture coordinate buffers held
 * by GameRenderer. The constructor picks one of two texture sets by aspect ratio. draw moves a
 * single translation cursor across the grid row by row, pushing and popping the matrix around each
 * piece's scale so that no scale affects the next move. contains always returns false.
 */
package com.evranex.ui.button;

import com.evranex.ui.widget.Widget;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class NinePatchFrame extends Widget {
    
    /**
     * Index into GameRenderer.textureIds, set once in the constructor.
     */
    private int textureIndex; 
    
    private IntBuffer topLeftCoords;
    private IntBuffer topCoords;
    private IntBuffer topRightCoords;
    private IntBuffer leftCoords;
    private IntBuffer centerCoords;
    private IntBuffer rightCoords;
    private IntBuffer bottomLeftCoords;
    private IntBuffer bottomCoords;
    private IntBuffer bottomRightCoords;
    
    /**
     * Corner sizes are in pixels, unlike position and size, and draw never multiplies them by the
     * screen dimensions.
     */
    private float cornerWidth;
    private float cornerHeight;
    
    public NinePatchFrame(float x, float y, float w, float h) {
	super(x, y, w, h);
	// Frames at least half as tall as they are wide use the panel set with 20-pixel corners, and
	// flatter ones use the quarterPanel set with 6-pixel corners. E.g. w 0.4 and h 0.2 take the
	// first branch, since 0.2 >= 0.2. The test compares screen fractions, so the pixel shape also
	// depends on the screen.
	if (h >= w / 2.0F) {
	    this.textureIndex = 224;
	    this.topLeftCoords = com.evranex.android.GameRenderer.panelTopLeft;
	    this.topCoords = com.evranex.android.GameRenderer.panelTop;
	    this.topRightCoords = com.evranex.android.GameRenderer.panelTopRight;
	    this.leftCoords = com.evranex.android.GameRenderer.panelLeft;
	    this.centerCoords = com.evranex.android.GameRenderer.panelCenter;
	    this.rightCoords = com.evranex.android.GameRenderer.panelRight;
	    this.bottomLeftCoords = com.evranex.android.GameRenderer.panelBottomLeft;
	    this.bottomCoords = com.evranex.android.GameRenderer.panelBottom;
	    this.bottomRightCoords = com.evranex.android.GameRenderer.panelBottomRight;
	    this.cornerWidth = 20.0F;
	    this.cornerHeight = 20.0F;
	} else {
	    this.textureIndex = 225;
	    this.topLeftCoords = com.evranex.android.GameRenderer.quarterPanelTopLeft;
	    this.topCoords = com.evranex.android.GameRenderer.quarterPanelTop;
	    this.topRightCoords = com.evranex.android.GameRenderer.quarterPanelTopRight;
	    this.leftCoords = com.evranex.android.GameRenderer.quarterPanelLeft;
	    this.centerCoords = com.evranex.android.GameRenderer.quarterPanelCenter;
	    this.rightCoords = com.evranex.android.GameRenderer.quarterPanelRight;
	    this.bottomLeftCoords = com.evranex.android.GameRenderer.quarterPanelBottomLeft;
	    this.bottomCoords = com.evranex.android.GameRenderer.quarterPanelBottom;
	    this.bottomRightCoords = com.evranex.android.GameRenderer.quarterPanelBottomRight;
	    this.cornerWidth = 6.0F;
	    this.cornerHeight = 6.0F;
	}
    }
    
    // Draws the nine pieces row by row, starting at the top-left corner.
    @Override
    public final void draw
	(GL10 gl, com.evranex.game.view.Camera camera) {
	float screenWidth = camera.getScreenWidth();
	float screenHeight = camera.getScreenHeight();
	gl.glPushMatrix();
	// These states stay enabled after the draw.
	gl.glEnable(GL10.GL_TEXTURE_2D);
	gl.glEnable(GL10.GL_BLEND);
	gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	// GL_FIXED matches the IntBuffer coordinates. Every piece reuses this quad, scaled
	// to size, and is drawn as a 4-vertex GL_TRIANGLE_STRIP.
	gl.glVertexPointer(3, GL10.GL_FIXED, 0,
			   com.evranex.android.GameRenderer.quadVertices);
	gl.glBindTexture
	    (GL10.GL_TEXTURE_2D,
	     com.evranex.android.GameRenderer.textureIds[this.textureIndex]);
	// The cursor starts at the left edge, at the frame's upper edge y + height converted to
	// pixels, less one corner height, so the top row lies inside the frame.
	gl.glTranslatef(this.x * screenWidth, (this.y + this.height) * screenHeight
			- this.cornerHeight, 0.0F);
	gl.glPushMatrix();
	gl.glScalef(this.cornerWidth, this.cornerHeight, 1.0F);
	gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, this.topLeftCoords);
	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	gl.glPopMatrix();
	gl.glTranslatef(this.cornerWidth, 0.0F, 0.0F);
	gl.glPushMatrix();
	// The middle width is the frame's pixel width less both corners; e.g. 0.5 of 800 px with 20-px
	// corners gives 400 - 40 = 360. A frame narrower than two corners gives a negative value here.
	gl.glScalef(this.width * screenWidth - 2.0F * this.cornerWidth,
		    this.cornerHeight, 1.0F);
	gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, this.topCoords);
	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	gl.glPopMatrix();
	gl.glTranslatef(this.width * screenWidth - 2.0F * this.cornerWidth, 0.0F, 0.0F);
	gl.glPushMatrix();
	gl.glScalef(this.cornerWidth, this.cornerHeight, 1.0F);
	gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, this.topRightCoords);
	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	gl.glPopMatrix();
	// The cursor is at the top-right corner. Moving back by width less one corner returns it to
	// the left column, and moving down by the middle height reaches the bottom of the middle row;
	// e.g. 400 by 300 px with 20-px corners moves it -380 and -260.
	gl.glTranslatef(-(this.width * screenWidth - this.cornerWidth),
			-(this.height * screenHeight - 2.0F * this.cornerHeight), 0.0F);
	gl.glPushMatrix();
	gl.glScalef(this.cornerWidth,
		    this.height * screenHeight - 2.0F * this.cornerHeight, 1.0F);
	gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, this.leftCoords);
	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	gl.glPopMatrix();
	gl.glTranslatef(this.cornerWidth, 0.0F, 0.0F);
	gl.glPushMatrix();
	gl.glScalef(this.width * screenWidth - 2.0F * this.cornerWidth,
		    this.height * screenHeight - 2.0F * this.cornerHeight, 1.0F);
	gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, this.centerCoords);
	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	gl.glPopMatrix();
	gl.glTranslatef(this.width * screenWidth - 2.0F * this.cornerWidth, 0.0F, 0.0F);
	gl.glPushMatrix();
	gl.glScalef(this.cornerWidth,
		    screenHeight * this.height - 2.0F * this.cornerHeight, 1.0F);
	gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, this.rightCoords);
	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	gl.glPopMatrix();
	// Back to the left column, then down one corner height into the bottom row.
	gl.glTranslatef(-(this.width * screenWidth - this.cornerWidth),
			-this.cornerHeight, 0.0F);
	gl.glPushMatrix();
	gl.glScalef(this.cornerWidth, this.cornerHeight, 1.0F);
	gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, this.bottomLeftCoords);
	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	gl.glPopMatrix();
	gl.glTranslatef(this.cornerWidth, 0.0F, 0.0F);
	gl.glPushMatrix();
	gl.glScalef(this.width * screenWidth - 2.0F * this.cornerWidth, this.cornerHeight,
		    1.0F);
	gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, this.bottomCoords);
	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	gl.glPopMatrix();
	gl.glTranslatef(screenWidth * this.width - 2.0F * this.cornerWidth, 0.0F, 0.0F);
	gl.glPushMatrix();
	gl.glScalef(this.cornerWidth, this.cornerHeight, 1.0F);
	gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, this.bottomRightCoords);
	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	gl.glPopMatrix();
	// The outer pop undoes the whole cursor walk, so the caller's matrix is left as it was.
	gl.glPopMatrix();
    }
    
    @Override
    public final boolean contains(float x, float y) {
	// The frame never reports a point as inside it.
	return false;
    }
}
