package com.evranex.ui.widget;

import com.evranex.game.view.Camera;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base for UI elements placed by x, y, width and height as fractions of the screen. Subclasses
 * supply draw. Container tests contains for taps and isInside for touch-ups, which lets a subclass
 * refuse one kind of touch and still accept the other. Both default to the same box.
 */
public abstract class Widget {
	private boolean visible = true;
	
	protected float x, y, width, height;
	
	public Widget(float x, float y, float w, float h) {
		this.x = x;
		this.y = y;
		width = w;
		height = h;
	}
	
	public final float getX() {
		return x;
	}
	
	public final float getY() {
		return y;
	}
	
	public final void setX(float x) {
		this.x = x;
	}
	
	public final void setY(float y) {
		this.y = y;
	}
	
	public boolean contains(float x, float y) {
		// The box is half-open: a point exactly on the right or bottom edge is outside, so two
		// widgets that share an edge never both match it.
		return x >= this.x && y >= this.y && x < this.x + width && y < this.y + height;
	}
	
	public boolean isInside(float x, float y) {
		return x >= this.x && y >= this.y && x < this.x + width && y < this.y + height;
	}
	
	public void onTap() {}
	
	public void onTouchUp(float deltaX, float deltaY) {}
	
	public abstract void draw(GL10 gl, Camera camera);
	
	// scales around the center of the unit square
	public void scale(float size, Camera camera) {
		width *= size;
		height *= size;
		// Example: size 0.5 turns x = 0.2 into 0.2 × 0.5 + 0.25 = 0.35 and width 0.4 into 0.2.
		x = x * size + (1.0f - size) / 2.0f;
		y = y * size + (1.0f - size) / 2.0f;
	}
	
	public final void setVisible(boolean visible) {
		// Visibility takes effect only where a subclass's draw reads it. Container's hit tests do
		// not check it.
		this.visible = visible;
	}
	
	public final boolean isVisible() {
		return visible;
	}
}
