/*
 * Holds widgets inside a centred sub-rectangle whose size is given as fractions of the screen.
 * draw moves and scales GL into that rectangle, draws each child, then undoes both. Touches are
 * mapped back into the widgets' screen-fraction coordinates and sent to the most recently added
 * child that is hit. setContext must come before draw, touch handling and any addChild that
 * resizes, since each of those reads the camera.
 */
package com.evranex.ui.layout;

import com.evranex.game.view.Camera;
import com.evranex.ui.widget.Widget;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public abstract class Container {
	public static float defaultScaleX = 1.0f;
	public static float defaultScaleY = 1.0f;
	
	
	protected Camera context = null;
	/**
	 * addChild applies this factor to each widget through Widget.scale unless it is told not to
	 * resize.
	 */
	public float childScale = defaultScaleY;
	
	float
		offsetX,
		offsetY,
		width,
		height;
	
	Vector children = new Vector();
	
	public Container(float w, float h) {
		width = w;
		height = h;
		// Centres the rectangle. For example, w = 0.8 gives offsetX = 0.1, so 10% of the screen is
		// left free on each side.
		offsetX = (1.0f - w) / 2.0f;
		offsetY = (1.0f - h) / 2.0f;
		
	}
	
	public void setContext(Camera context) {
		this.context = context;
	}
	
	public void draw(GL10 g) {
		float W = context.getScreenWidth();
		float H = context.getScreenHeight();
		
		g.glTranslatef(offsetX * W, offsetY * H, 0f);
		g.glScalef(width, height, 1f);
		synchronized (children) {
			for (Widget w : (Vector<Widget>)children) w.draw(g, context);
		}
		// Undoes the scale and then the translation, in reverse order, so the GL matrix is back
		// where it was before draw.
		g.glScalef(1.0f / width, 1.0f / height, 1f);
		g.glTranslatef(-offsetX * W, -offsetY * H, 0f);

	}
	
	
	public final boolean handleTouchUp(float x, float y) {
		float W = context.getScreenWidth();
		float H = context.getScreenHeight();
		
		// Example: W = 1000, offsetX = 0.1, width = 0.8 and a touch at x = 500 give localX = (500
		// − 100) / 0.8 = 500. Dividing by W gives 0.5, in the same fractions the widgets use.
		float localX = (x - offsetX * W) / width;
		float localY = (y - offsetY * H) / height;
	
		// topmost child first
		for (int i = children.size() - 1; i >= 0; i--) {
			Widget child = (Widget)children.get(i);
			if (child.isInside(localX / W, localY / H)) {
				// The child receives the touch relative to its own top-left corner.
				child.onTouchUp(localX / W - child.getX(), localY / H - child.getY());
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same mapping as handleTouchUp, but hits are tested with contains, which labels override to
	 * refuse taps.
	 */
	public boolean handleTap(float x, float y) {
		float W = context.getScreenWidth();
		float H = context.getScreenHeight();
		
		float localX = (x -  offsetX * W) / width;
		float localY = (y -  offsetY * H) / height;
		
		for (int i = children.size() - 1; i >= 0; i--) {
			Widget child = (Widget)children.get(i);
			if (child.contains(localX / W, localY / H)) {
				child.onTap();
				return true;
			}
		}
		return false;
	}
	
	public final void addChild(Widget w) {
		addChild(w, true);
	}
	
	public final void addChild(Widget w, boolean resize) {
		synchronized (children) {
			if (resize) {
				// With resize false, the widget keeps the coordinates it was given.
				w.scale(childScale, context);
			}
			children.add(w);
		}
	}
	
	public final void addChildScaled(Widget w, float sY) {
		synchronized (children) {
			w.setX(w.getX() + 0);
			// The shift sY is added before scaling, so it is scaled too: y becomes (y + sY) × s +
			// (1 − s) / 2.
			w.setY(w.getY() + sY);
			w.scale(childScale, context);
			children.add(w);
		}
	}
	
	public final void removeChild(Widget widget) {
		synchronized (children) {
			children.remove(widget);
		}
	}
	
	public final void clearChildren() {
		synchronized (children) {
			children.clear();
		}
	}
}
