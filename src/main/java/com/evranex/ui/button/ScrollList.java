/*
 * Shows a scrollable block of wrapped text with up and down arrow buttons in a column to its
 * right. layout wraps the raw text into prefixed lines, works out how many fit and rebuilds both
 * arrows. draw first advances the scroll offset while an arrow is held, using flags set by onPress
 * and cleared by onRelease, then draws the visible lines and the arrows. contains and onTouchUp
 * send touches to the arrows first, and scale resizes the widths and reruns layout.
 */
package com.evranex.ui.button;

import com.evranex.ui.widget.FallbackTextLabel;

import javax.microedition.khronos.opengles.GL10;

public final class ScrollList extends FallbackTextLabel implements ButtonListener {
    
    String[] items;
    
    TexturedButton upArrow;
    
    TexturedButton downArrow;
    
    /**
     * First line shown; while scrolling in draw it only moves between 0 and items.length -
     * visibleCount.
     */
    int offset;
    
    private int visibleCount;
    
    long lastScrollTime;
    
    /**
     * Minimum milliseconds between one-line scroll steps.
     */
    long scrollDelay;
    
    boolean scrollingUp;
    
    boolean scrollingDown;
    
    private float padding;
    
    private float arrowWidth;
    
    private float fullWidth;
    
    String rawText;
    
    String prefix;
    
    public ScrollList(float x, float y, float w, float h,
		      String text,
		      com.evranex.game.view.Camera camera,
		      String prefix) {
	super(x, y, w, h, "");
	this.lastScrollTime = 0L;
	this.scrollDelay = 80L;
	this.scrollingUp = false;
	this.scrollingDown = false;
	this.padding = 0.03F;
	this.arrowWidth = 0.08F;
	this.fullWidth = w;
	this.rawText = text;
	this.prefix = prefix;
	layout(camera, 1.0F);
    }
    
    private void layout
	(com.evranex.game.view.Camera camera, float scaleFactor) {
	// The text area leaves room for the gap and the arrow column; e.g. full width 0.6 gives 0.6 -
	// 0.08 - 0.03 = 0.49.
	this.width = this.fullWidth - this.arrowWidth - this.padding;
	this.items = camera.font.wrapText(this.rawText, this.width);
	for (int i = 0; i < this.items.length; i++)
	    this.items[i] = new StringBuilder(String.valueOf(this.prefix))
				.append(this.items[i]).toString();
	// Rewrapping, including after scale, resets the scroll position to the top.
	this.offset = 0;
	// Number of lines that fit into the label's height.
	this.visibleCount
	    = (int) (this.height * camera.getScreenHeight()
		     / camera.font.getLineHeight());
	// The up arrow is aligned to the top and the down arrow to the bottom of the column. Their
	// height is arrowRatio times the scale factor, so it does not follow the list's height.
	this.upArrow
	    = new TexturedButton(this.x + this.width + this.padding,
				 (this.y + this.height
				  - TextButton.arrowRatio * scaleFactor),
				 this.arrowWidth, TextButton.arrowRatio * scaleFactor,
				 "^");
	this.downArrow
	    = new TexturedButton(this.x + this.width + this.padding, this.y,
				 this.arrowWidth, TextButton.arrowRatio * scaleFactor,
				 "v");
	this.upArrow.setListener(this);
	this.downArrow.setListener(this);
	// The up arrow starts off because offset is 0. The down arrow is on only when more lines exist
	// than fit, e.g. 12 lines with 8 visible.
	this.upArrow.disable();
	this.downArrow.disable();
	this.upArrow.enabled = false;
	if (this.visibleCount < this.items.length)
	    this.downArrow.enabled = true;
	else
	    this.downArrow.enabled = false;
    }
    
    @Override
    public final void draw
	(GL10 gl, com.evranex.game.view.Camera camera) {
	// While an arrow is held, scroll one line per scroll delay.
	if (this.scrollingUp || this.scrollingDown) {
	    if (this.scrollingUp) {
		long now = System.currentTimeMillis();
		// A step is taken only once more than scrollDelay ms have passed. The timestamp is updated
		// even at the top, so holding the arrow there changes nothing.
		if (this.lastScrollTime + this.scrollDelay < now) {
		    if (this.offset > 0) {
			this.offset--;
			this.downArrow.enabled = true;
			if (this.offset == 0)
			    this.upArrow.enabled = false;
		    }
		    this.lastScrollTime = now;
		}
	    } else if (this.scrollingDown) {
		long now = System.currentTimeMillis();
		if (this.lastScrollTime + this.scrollDelay < now) {
		    // items.length - 1 - (visibleCount - 1) is the last offset that still fills the view;
		    // e.g. with 12 lines and 8 visible the offset stops at 4 and the down arrow turns off.
		    if (this.offset < (this.items.length - 1
				       - (this.visibleCount - 1))) {
			this.offset++;
			this.upArrow.enabled = true;
			if (this.offset
			    == (this.items.length - 1
				- (this.visibleCount - 1)))
			    this.downArrow.enabled = false;
		    }
		    this.lastScrollTime = now;
		}
	    }
	}
	gl.glEnable(GL10.GL_TEXTURE_2D);
	gl.glEnable(GL10.GL_BLEND);
	// The label's top edge is converted to a pixel y measured from the top of the screen; e.g. y
	// 0.1 and height 0.3 on a 600-px screen give (1 - 0.4) * 600 = 360.
	camera.font.drawLinesRange(gl, this.items,
			  (int) (this.x * camera.getScreenWidth()),
			  (int) ((1.0F - (this.y + this.height))
				 * camera.getScreenHeight()),
			  this.offset,
			  (int) (this.height * camera.getScreenHeight()));
	this.upArrow.draw(gl, camera);
	this.downArrow.draw(gl, camera);
    }
    
    @Override
    public final void onPress(TexturedButton texturedbutton) {
	// Only starts scrolling. onRelease stops it.
	if (texturedbutton == this.upArrow)
	    this.scrollingUp = true;
	else if (texturedbutton == this.downArrow)
	    this.scrollingDown = true;
    }
    
    @Override
    public final void onRelease() {
	this.scrollingUp = false;
	this.scrollingDown = false;
    }
    
    @Override
    public final void onTouchUp(float x, float y) {
	// A touch-up is forwarded only to an arrow under the point.
	if (this.upArrow.isInside(x, y))
	    this.upArrow.onTouchUp(x, y);
	if (this.downArrow.isInside(x, y))
	    this.downArrow.onTouchUp(x, y);
    }
    
    @Override
    public final boolean contains(float x, float y) {
	// This hit test also acts: an arrow under the point gets onTap, otherwise the list itself does
	// if the point is inside it, and any of these returns true.
	if (this.upArrow.contains(x, y))
	    this.upArrow.onTap();
	else if (this.downArrow.contains(x, y))
	    this.downArrow.onTap();
	else if (super.contains(x, y))
	    onTap();
	else
	    return false;
	return true;
    }
    
    @Override
    public final boolean isInside(float x, float y) {
	// Only the arrows count here, so the text area never takes part in touch-up handling.
	return (this.upArrow.isInside(x, y)
		|| this.downArrow.isInside(x, y));
    }
    
    @Override
    public final void scale
	(float size, com.evranex.game.view.Camera camera) {
	super.scale(size, camera);
	// These widths belong to this class, so they are scaled here before layout rebuilds the arrows
	// with the same factor.
	this.fullWidth *= size;
	this.arrowWidth *= size;
	this.padding *= size;
	layout(camera, size);
    }
}
