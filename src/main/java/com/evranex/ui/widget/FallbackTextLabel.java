/*
 * Draws one line of text in a widget box and switches once to a shorter fallback string when the
 * main text is wider than the box. It can centre the text horizontally, vertically or both, and it
 * never takes taps, because contains returns false. The fitting and horizontal placement happen on
 * the first visible draw and are cached by fitted.
 */
package com.evranex.ui.widget;

import com.evranex.game.view.Camera;

import javax.microedition.khronos.opengles.GL10;

public class FallbackTextLabel extends Widget {
	static public float defaultTextScale = 0.15f;
	static public float defaultTextSpacing = 0.08f;
	
	boolean centerHorizontally = false;
	boolean centerVertically = false;
	boolean fitted = false;
	/**
	 * Left edge of the text as a fraction of the screen width. The constructors set it, and the
	 * first draw replaces it.
	 */
	float textX;
	
	String text, fallbackText;
	
	/**
	 * The fallback is the text itself, so the switch in draw changes nothing for this label.
	 */
	public FallbackTextLabel(float x, float y, float w, float h, String text) {
		super(x, y, w, h);
		textX = x;
		this.text = text;
		this.fallbackText = text;
		this.centerVertically = true;
	}
	
	public FallbackTextLabel(float x, float y, float w, float h, String text, String fallbackText, boolean horizontalCenter, boolean verticalCenter) {
		super(x, y, w, h);
		this.text = text;
		this.fallbackText = fallbackText;
		if (horizontalCenter) this.centerHorizontally = true;
		else this.textX = x;
		if (verticalCenter) this.centerVertically = true;
	}
	
	/**
	 * The left edge is fixed at 0.06 of the screen width.
	 */
	public FallbackTextLabel(float y, float w, float h, String text, String fallbackText) {
		super(0.06f, y, w, h);
		textX = 0.06f;
		this.text = text;
		this.fallbackText = fallbackText;
		this.centerVertically = true;
	}
	
	@Override
	public void draw(GL10 gl, Camera camera) {
		if (!isVisible()) return;
		gl.glColor4f(1, 1, 1, 1);
		
		// Runs once. A setText after the first draw keeps the position that was computed for the
		// earlier text.
		if (!fitted) {
			// switch to the fallback text when the text is wider than the label
			float w = (float)camera.font.getTextWidth(text) / (float)camera.getScreenWidth();
			// Example: on a 1000-pixel screen, text 400 pixels wide measures 0.4. A label 0.3 wide
			// switches to the fallback. The fallback is measured only for centring, and it is
			// drawn even if it is also too wide.
			if (w > this.width) {
				text = fallbackText;
				w = (float)camera.font.getTextWidth(text) / (float)camera.getScreenWidth();
			}
			
			if (centerHorizontally) {
				// Example: x = 0.1, width = 0.5, text width 0.3 gives textX = 0.1 + 0.1 = 0.2.
				float cx = x + (width - w) / 2;
				textX = cx;
			}
			else textX = x;
			
			fitted = true;
		}
		
		int h = camera.getScreenHeight();
		int dY = 0;
		
		if (centerVertically) {
			int h1 = (int)(height * h), h2 = camera.font.getLineHeight();
			// Works in pixels. A box 0.1 high on an 800-pixel screen is 80 pixels, and with a
			// 40-pixel line height dY is 20.
			dY = (h1 - h2) / 2;
		}
		
		gl.glEnable(GL10.GL_TEXTURE_2D);
		camera.font.drawAt(gl, text, (int)(textX * camera.getScreenWidth()), (int)(dY + h * y));
	}
	
	@Override
	public boolean contains(float x, float y) {
		return false;
	}
	
	public final void setText(String text) {
		this.text = text;
	}
	
	public final void setFallbackText(String text) {
		this.fallbackText = text;
	}
	
	public final void enableVerticalCentering() {
		this.centerVertically = true;
	}
	
	@Override
	public void scale(float s, Camera context) {
		super.scale(s, context);
		// Same mapping as x, around the centre of the unit square.
		textX = textX * s + (1.0f - s) / 2.0f;
	}
}
