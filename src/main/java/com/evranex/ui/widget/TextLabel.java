/*
 * Label whose text is always centred horizontally and not vertically. Without a fallback string,
 * the main text serves as its own fallback.
 */
package com.evranex.ui.widget;

public class TextLabel extends FallbackTextLabel {
	public TextLabel(float x, float y, float w, float h, String text, String fallbackText) {
		super(x, y, w, h, text, fallbackText, true, false);
	}
	
	public TextLabel(float x, float y, float w, float h, String text) {
		this(x, y, w, h, text, text);
	}
}
