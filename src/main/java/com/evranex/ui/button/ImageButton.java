/*
 * A textured rectangular button, placed in screen fractions, that draws one texture on a scaled
 * quad and reports taps to one listener. The quad is tinted darker while pressed. contains checks
 * the enabled flag, so after disable the button no longer matches touches. onTap calls the
 * listener only if one is set.
 */
package com.evranex.ui.button;

import com.evranex.ui.widget.Widget;

import javax.microedition.khronos.opengles.GL10;

public final class ImageButton extends Widget {
    
    ImageButtonListener listener = null;
    
    boolean pressed = false;
    
    boolean enabled = true;
    
    int textureIndex;
    
    public ImageButton(float x, float y, float w, float h,
		       int textureIndex) {
	super(x, y, w, h);
	this.textureIndex = textureIndex;
    }
    
    @Override
    public final void draw
	(GL10 gl, com.evranex.game.view.Camera camera) {
	gl.glPushMatrix();
	if (this.pressed)
	    gl.glColor4f(0.5F, 0.5F, 0.5F, 1.0F);
	else
	    gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
	gl.glEnable(GL10.GL_TEXTURE_2D);
	gl.glEnable(GL10.GL_BLEND);
	// Position and size are screen fractions, so multiplying by the screen size gives pixels; e.g.
	// x 0.25 on an 800-pixel-wide screen translates by 200.
	gl.glTranslatef(this.x * camera.getScreenWidth(),
			this.y * camera.getScreenHeight(), 0.0F);
	gl.glScalef(this.width * camera.getScreenWidth(),
		    this.height * camera.getScreenHeight(), 1.0F);
	gl.glVertexPointer(3, GL10.GL_FIXED, 0,
			   com.evranex.android.GameRenderer.quadVertices);
	gl.glBindTexture
	    (GL10.GL_TEXTURE_2D,
	     com.evranex.android.GameRenderer.textureIds[this.textureIndex]);
	gl.glTexCoordPointer(2, GL10.GL_FIXED, 0,
			     com.evranex.android.GameRenderer.pointerTexCoords);
	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	// The pop restores only the matrix; the colour and the enabled texture and blend states stay
	// set for later draws.
	gl.glPopMatrix();
    }
    
    public final void setListener
	(ImageButtonListener imagebuttonlistener) {
	this.listener = imagebuttonlistener;
    }
    
    @Override
    public final boolean contains(float x, float y) {
	// Bounds are half-open, so a point exactly on the right or top edge is outside and two buttons
	// sharing an edge never both match it.
	return (this.enabled && x >= this.x && y >= this.y
		&& x < this.x + this.width && y < this.y + this.height);
    }
    
    @Override
    public final void onTap() {
	if (this.listener != null)
	    this.listener.onImagePressed(this);
    }
    
    public final void disable() {
	this.enabled = false;
    }
}
