/*
 * A text button drawn as a nine-slice panel behind a centred label. The constructor prefixes both
 * strings and picks one of three texture sets and corner sizes by aspect ratio. draw sets a tint
 * from the pressed, enabled and highlighted flags, walks a translation cursor across the nine
 * pieces and then hands off to the label's draw. onTap marks the button pressed and notifies the
 * listener, and the pressed state lasts until release is called.
 */
package com.evranex.ui.button;

import com.evranex.ui.widget.CenteredTextLabel;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class TextButton extends CenteredTextLabel {
    
    /**
     * Shared arrow height fraction, which ScrollList uses to size its arrow buttons. Because it is
     * public, static and not final, a change affects every layout that follows.
     */
    public static float arrowRatio = 0.15F;
    /**
     * A value the caller stores for its own use; the button never reads it.
     */
    private Object userData;
    boolean pressed = false;
    boolean enabled = true;
    boolean highlighted = false;

    /**
     * Corner size in pixels; each constructor branch overwrites these defaults.
     */
    float cornerWidth = 20.0F;

    float cornerHeight = 20.0F;
    private TextButtonListener listener = null;
    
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
    
    public TextButton(float x, float y, float w, float h,
		      String text, String fallbackText) {
	// The same fixed prefix is added to both the text and the fallback before they reach the
	// label.
	super(x, y, w, h, new StringBuilder("$333").append(text)
				      .toString(),
	      new StringBuilder("$333").append(fallbackText).toString());
	// Buttons wider than 3:1 use the quarterPanel set and those wider than 1.5:1 the halfPanel
	// set, both with 12-pixel corners; squarer ones use the panel set with 6-pixel corners. E.g. w
	// 0.6 with h 0.15 takes the first branch since 0.2 > 0.15, and with h 0.3 the second since 0.4
	// > 0.3.
	if (w / 3.0F > h) {
	    this.textureIndex = 226;
	    this.topLeftCoords = com.evranex.android.GameRenderer.quarterPanelTopLeft;
	    this.topCoords = com.evranex.android.GameRenderer.quarterPanelTop;
	    this.topRightCoords = com.evranex.android.GameRenderer.quarterPanelTopRight;
	    this.leftCoords = com.evranex.android.GameRenderer.quarterPanelLeft;
	    this.centerCoords = com.evranex.android.GameRenderer.quarterPanelCenter;
	    this.rightCoords = com.evranex.android.GameRenderer.quarterPanelRight;
	    this.bottomLeftCoords = com.evranex.android.GameRenderer.quarterPanelBottomLeft;
	    this.bottomCoords = com.evranex.android.GameRenderer.quarterPanelBottom;
	    this.bottomRightCoords = com.evranex.android.GameRenderer.quarterPanelBottomRight;
	    this.cornerWidth = 12.0F;
	    this.cornerHeight = 12.0F;
	} else if (w / 1.5F > h) {
	    this.textureIndex = 227;
	    this.topLeftCoords = com.evranex.android.GameRenderer.halfPanelTopLeft;
	    this.topCoords = com.evranex.android.GameRenderer.halfPanelTop;
	    this.topRightCoords = com.evranex.android.GameRenderer.halfPanelTopRight;
	    this.leftCoords = com.evranex.android.GameRenderer.halfPanelLeft;
	    this.centerCoords = com.evranex.android.GameRenderer.halfPanelCenter;
	    this.rightCoords = com.evranex.android.GameRenderer.halfPanelRight;
	    this.bottomLeftCoords = com.evranex.android.GameRenderer.halfPanelBottomLeft;
	    this.bottomCoords = com.evranex.android.GameRenderer.halfPanelBottom;
	    this.bottomRightCoords = com.evranex.android.GameRenderer.halfPanelBottomRight;
	    this.cornerWidth = 12.0F;
	    this.cornerHeight = 12.0F;
	} else {
	    this.textureIndex = 228;
	    this.topLeftCoords = com.evranex.android.GameRenderer.panelTopLeft;
	    this.topCoords = com.evranex.android.GameRenderer.panelTop;
	    this.topRightCoords = com.evranex.android.GameRenderer.panelTopRight;
	    this.leftCoords = com.evranex.android.GameRenderer.panelLeft;
	    this.centerCoords = com.evranex.android.GameRenderer.panelCenter;
	    this.rightCoords = com.evranex.android.GameRenderer.panelRight;
	    this.bottomLeftCoords = com.evranex.android.GameRenderer.panelBottomLeft;
	    this.bottomCoords = com.evranex.android.GameRenderer.panelBottom;
	    this.bottomRightCoords = com.evranex.android.GameRenderer.panelBottomRight;
	    this.cornerWidth = 6.0F;
	    this.cornerHeight = 6.0F;
	}
    }
    
    public TextButton(float x, float y, float w, float h,
		      String text) {
	// The same string serves as both the text and the fallback.
	this(x, y, w, h, text, text);
    }
    
    /**
     * The only place pressed is cleared after onTap sets it, so the owner must call this for the
     * button to stop being drawn grey.
     */
    public final void release() {
	this.pressed = false;
    }
    
    @Override
    public final void draw
	(GL10 gl, com.evranex.game.view.Camera camera) {
	float screenWidth = camera.getScreenWidth();
	float screenHeight = camera.getScreenHeight();
	// Pressed or disabled buttons are drawn greyed out.
	if (!this.pressed && this.enabled) {
	    // The green highlight applies only in the normal state; a pressed or disabled button
	    // ignores it.
	    if (this.highlighted)
		gl.glColor4f(0.3F, 1.0F, 0.3F, 1.0F);
	    else
		gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
	} else
	    gl.glColor4f(0.4F, 0.4F, 0.4F, 1.0F);
	gl.glEnable(GL10.GL_TEXTURE_2D);
	gl.glEnable(GL10.GL_BLEND);
	gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	gl.glVertexPointer(3, GL10.GL_FIXED, 0,
			   com.evranex.android.GameRenderer.quadVertices);
	gl.glBindTexture
	    (GL10.GL_TEXTURE_2D,
	     com.evranex.android.GameRenderer.textureIds[this.textureIndex]);
	gl.glPushMatrix();
	// Same cursor walk as a frame: start at the left edge, one corner height below the top edge in
	// pixels.
	gl.glTranslatef(this.x * screenWidth, (this.y + this.height) * screenHeight
			- this.cornerHeight, 0.0F);
	gl.glPushMatrix();
	gl.glScalef(this.cornerWidth, this.cornerHeight, 1.0F);
	gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, this.topLeftCoords);
	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	gl.glPopMatrix();
	gl.glTranslatef(this.cornerWidth, 0.0F, 0.0F);
	gl.glPushMatrix();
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
	// Back from the top-right corner to the left column and down past the middle height; e.g. 300
	// by 80 px with 12-px corners moves -288 and -56.
	gl.glTranslatef(-(this.width * screenWidth - this.cornerWidth),
			-(this.height * screenHeight - 2.0F * this.cornerHeight), 0.0F);
	gl.glPushMatrix();
	gl.glScalef(this.cornerWidth,
		    screenHeight * this.height - 2.0F * this.cornerHeight, 1.0F);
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
	// Returns to the left column and drops one corner height into the bottom row.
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
	// Ends the cursor walk; the tint set above is still active.
	gl.glPopMatrix();
	// A pressed button's text is drawn in full white over its grey panel; otherwise the panel's
	// tint, grey or green, also colours the text.
	if (this.pressed)
	    gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
	// The label is drawn last so the text lies over the panel.
	super.draw(gl, camera);
    }
    
    public final void setListener(TextButtonListener textbuttonlistener) {
	this.listener = textbuttonlistener;
    }
    
    @Override
    public final boolean contains(float x, float y) {
	// Bounds are half-open screen fractions, and the test is always false while the button is
	// disabled.
	return (this.enabled && x >= this.x && y >= this.y
		&& x < this.x + this.width && y < this.y + this.height);
    }
    
    @Override
    public final void onTap() {
	// pressed is set before the listener runs, so the listener sees the greyed state and may call
	// release itself.
	this.pressed = true;
	if (this.listener != null)
	    this.listener.onPressed(this);
    }
    
    public final void setUserData(Object userData) {
	this.userData = userData;
    }
    
    public final Object getUserData() {
	return this.userData;
    }
    
    /**
     * A disabled button is drawn grey and no longer matches in contains.
     */
    public final void setEnabled(boolean enabled) {
	this.enabled = enabled;
    }
    
    public final void setHighlighted(boolean highlighted) {
	this.highlighted = highlighted;
    }
}
