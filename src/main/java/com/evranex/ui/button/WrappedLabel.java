/*
 * Wraps a stored text into lines that fit the label's width and draws them down from the top of
 * its box. The raw text is kept so that scale can rewrap it at the new size.
 */
package com.evranex.ui.button;

import com.evranex.ui.widget.FallbackTextLabel;

import javax.microedition.khronos.opengles.GL10;

public final class WrappedLabel extends FallbackTextLabel {
    
    String[] lines;
    
    String rawText = "";
    
    public WrappedLabel(float x, float y, float w, float h,
			String text,
			com.evranex.game.view.Camera camera) {
	super(x, y, w, h, "");
	this.rawText = text;
	wrapText(camera, text);
    }
    
    private void wrapText(com.evranex.game.view.Camera camera,
			  String text) {
	// Wraps to the current width, so it must run again after any size change.
	this.lines = camera.font.wrapText(text, this.width);
    }
    
    @Override
    public final void draw
	(GL10 gl, com.evranex.game.view.Camera camera) {
	gl.glEnable(GL10.GL_TEXTURE_2D);
	camera.font.drawLines(gl, this.lines,
			  (int) (this.x * camera.getScreenWidth()),
			  (int) ((1.0F - (this.y + this.height))
				 * camera.getScreenHeight()),
			  (int) (this.height * camera.getScreenHeight()));
    }
    
    @Override
    public final void scale
	(float size, com.evranex.game.view.Camera camera) {
	// The parent scale runs first so the rewrap uses the new width.
	super.scale(size, camera);
	wrapText(camera, this.rawText);
    }
}
