/*
 * A screen-space button that draws a nine-slice textured panel behind its text label and tracks
 * press state from touch callbacks. The constructor picks one of three panel textures, with
 * matching border sizes, from the width-to-height ratio. draw tints the panel by state, lays out
 * nine quads from the top row down, then lets the label draw its caption on top. onTap sets the
 * pressed flag and notifies the listener, isInside then reports that flag, and onTouchUp clears it
 * and notifies release.
 */
package com.evranex.ui.button;

import com.evranex.android.GameRenderer;
import com.evranex.game.view.Camera;
import com.evranex.ui.widget.TextLabel;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class TexturedButton extends TextLabel {

	/**
	 * Set by onTap and cleared by onTouchUp; while set, draw greys the panel and isInside answers
	 * true wherever the touch is.
	 */
	boolean pressed = false;
	boolean enabled = true;
	boolean highlighted = false;

	/**
	 * Every constructor branch overwrites these defaults; they give the corner quad size and the
	 * edge thickness used in draw.
	 */
	float borderWidth = 20;
	float borderHeight = 20;
	private ButtonListener listener = null;

	private int textureIndex;
	private IntBuffer texTopLeft;
	private IntBuffer texTop;
	private IntBuffer texTopRight;
	private IntBuffer texLeft;
	private IntBuffer texCenter;
	private IntBuffer texRight;
	private IntBuffer texBottomLeft;
	private IntBuffer texBottom;
	private IntBuffer texBottomRight;

	private TexturedButton(float x, float y, float width, float height, String caption, String highlightedCaption) {
		super(x, y, width, height, "$111" + caption, "$111" + highlightedCaption);

		// The button texture and its nine-slice coordinates depend on the aspect ratio
		if (width / 3 > height) {
			// Wide buttons get the first set, e.g. width 0.6 and height 0.1 gives 0.6 / 3 = 0.2 >
			// 0.1; width 0.3 and height 0.15 fails that (0.1) but passes 0.3 / 1.5 = 0.2 > 0.15,
			// so it takes the middle set.
			textureIndex = 226;
			texTopLeft = GameRenderer.quarterPanelTopLeft;
			texTop = GameRenderer.quarterPanelTop;
			texTopRight = GameRenderer.quarterPanelTopRight;
			texLeft = GameRenderer.quarterPanelLeft;
			texCenter = GameRenderer.quarterPanelCenter;
			texRight = GameRenderer.quarterPanelRight;
			texBottomLeft = GameRenderer.quarterPanelBottomLeft;
			texBottom = GameRenderer.quarterPanelBottom;
			texBottomRight = GameRenderer.quarterPanelBottomRight;
			borderWidth = 12;
			borderHeight = 12;
		} else if (width / 1.5f > height) {
			textureIndex = 227;
			texTopLeft = GameRenderer.halfPanelTopLeft;
			texTop = GameRenderer.halfPanelTop;
			texTopRight = GameRenderer.halfPanelTopRight;
			texLeft = GameRenderer.halfPanelLeft;
			texCenter = GameRenderer.halfPanelCenter;
			texRight = GameRenderer.halfPanelRight;
			texBottomLeft = GameRenderer.halfPanelBottomLeft;
			texBottom = GameRenderer.halfPanelBottom;
			texBottomRight = GameRenderer.halfPanelBottomRight;
			borderWidth = 12;
			borderHeight = 12;
		} else {
			textureIndex = 228;
			texTopLeft = GameRenderer.panelTopLeft;
			texTop = GameRenderer.panelTop;
			texTopRight = GameRenderer.panelTopRight;
			texLeft = GameRenderer.panelLeft;
			texCenter = GameRenderer.panelCenter;
			texRight = GameRenderer.panelRight;
			texBottomLeft = GameRenderer.panelBottomLeft;
			texBottom = GameRenderer.panelBottom;
			texBottomRight = GameRenderer.panelBottomRight;
			borderWidth = 6;
			borderHeight = 6;
		}
	}

	/**
	 * Uses the same caption for both the normal and highlighted text.
	 */
	public TexturedButton(float x, float y, float width, float height, String caption) {
            this(x, y, width, height, caption, caption);
	}

	@Override
	public final void draw(GL10 gl, Camera camera) {
		// Position and size are multiplied by these, so they are fractions of the screen, while
		// the border sizes stay absolute.
		float w = camera.getScreenWidth();
		float h = camera.getScreenHeight();

		// Pressed or disabled wins over highlighted, so a highlighted button still greys while
		// held.
		if (pressed || !enabled) {
			gl.glColor4f(0.4f, 0.4f, 0.4f, 1);
		} else if (highlighted) {
			gl.glColor4f(0.6f, 1.0f, 0.6f, 1);
		} else {
			gl.glColor4f(1, 1, 1, 1);
		}

		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		gl.glVertexPointer(3, GL10.GL_FIXED, 0, GameRenderer.quadVertices);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, GameRenderer.textureIds[textureIndex]);

		// Nine-slice drawing: top row, middle row, bottom row, each left to right
		gl.glPushMatrix();
		// Starts at the top-left corner piece: the left edge, and the top edge lowered by one
		// border height.
		gl.glTranslatef(x * w, (y + height) * h - borderHeight, 0);

		gl.glPushMatrix();
		gl.glScalef(borderWidth, borderHeight, 1f);
		gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texTopLeft);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();

		gl.glTranslatef(borderWidth, 0, 0);
		gl.glPushMatrix();
		gl.glScalef(width * w - borderWidth * 2, borderHeight, 1f);
		gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texTop);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();

		gl.glTranslatef(width * w - borderWidth * 2, 0, 0);
		gl.glPushMatrix();
		gl.glScalef(borderWidth, borderHeight, 1f);
		gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texTopRight);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();

		// After the top row the x offset is borderWidth + (width * w - 2 * borderWidth), so
		// subtracting width * w - borderWidth returns to the left edge, and the drop moves down by
		// the middle height.
		gl.glTranslatef(-(width * w - borderWidth), -(height * h - borderHeight * 2), 0);
		gl.glPushMatrix();
		gl.glScalef(borderWidth, height * h - borderHeight * 2, 1f);
		gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texLeft);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();

		gl.glTranslatef(borderWidth, 0, 0);
		gl.glPushMatrix();
		gl.glScalef(width * w - borderWidth * 2, height * h - borderHeight * 2, 1f);
		gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texCenter);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();

		gl.glTranslatef(width * w - borderWidth * 2, 0, 0);
		gl.glPushMatrix();
		gl.glScalef(borderWidth, h * height - borderHeight * 2, 1f);
		gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texRight);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();

		// Same return to the left edge, this time dropping one border height to the bottom row.
		gl.glTranslatef(-(width * w - borderWidth), -(borderHeight), 0);
		gl.glPushMatrix();
		gl.glScalef(borderWidth, borderHeight, 1f);
		gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texBottomLeft);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();

		gl.glTranslatef(borderWidth, 0, 0);
		gl.glPushMatrix();
		gl.glScalef(width * w - borderWidth * 2, borderHeight, 1f);
		gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texBottom);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();

		gl.glTranslatef(width * w - borderWidth * 2, 0, 0);
		gl.glPushMatrix();
		gl.glScalef(borderWidth, borderHeight, 1f);
		gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texBottomRight);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();

		gl.glPopMatrix();

		// Only the pressed tint is reset, so disabled or highlighted tints also colour the caption
		// drawn next.
		if (pressed) {
			gl.glColor4f(1, 1, 1, 1);
		}

		super.draw(gl, camera);
	}

	public final void setListener(ButtonListener listener) {
		this.listener = listener;
	}

	public final void disable() {
		enabled = false;
	}

	@Override
	public final boolean contains(float x, float y) {
		// A disabled button never reports a hit; the right and top bounds are exclusive.
		return enabled && (x >= this.x && y >= this.y && x < this.x + width && y < this.y + height);
	}

	@Override
	public final void onTap() {
		// The flag is set before the callback, so onPress already sees the button as pressed.
		pressed = true;
		if (listener != null) {
			listener.onPress(this);
		}
	}

	@Override
	public final boolean isInside(float x, float y) {
		// Ignores the coordinates, so a press stays inside until the touch ends, even if the
		// finger slides off.
		return pressed;
	}

	@Override
	public final void onTouchUp(float x, float y) {
		// Clears the press before onRelease, whether or not a listener is set.
		pressed = false;
		if (listener != null) {
			listener.onRelease();
		}
	}
}
