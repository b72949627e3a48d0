package com.evranex.font;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;

import com.evranex.game.view.Camera;
import com.evranex.game.view.TextureLoader;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * Renders text to a texture, then uses that texture to draw
 * text to the screen.
 */
public final class GLFont {
	/** Whether to enable text rendering */
	public boolean enabled = true;
	/** Whether to allow the biggest font size when the GL supports textures that large. */
	public boolean allowExtraLarge = true;
	
	/** Texture coordinates for each character on the sprite-sheet. */
	private IntBuffer[] texCoords = new IntBuffer[256];
	/** Width of each character on the sprite-sheet, in pixels. */
	private int[] charWidths = new int[256];
	
	private IntBuffer vertexBuffer;
	private int textureId;

	/** Text size of the paints used to draw the characters */
	private float textSize;
	/** Extra spacing between characters */
	private int spacing;
	
	private int cellWidth, cellHeight, glyphWidth, glyphHeight, topPad, baseOffset;
	
	/** The height in pixels of the buffer. */
	private int height;
	/** The width in pixels of the buffer. */
	private int width;
	
	private static String fontPath;
	
	/**
	 * Initializes the GLFont. This will load a font.
	 *
	 * @param gl
	 * 	The OpenGL context to use.
	 * @param ctx
	 *  context whose assets hold the font
	 * @param metrics
	 *  display metrics used to choose the font size
	 * @param screenWidth
	 *  width of the screen
	 * @param screenHeight
	 *  height of the screen
	 * @param filename
	 *  The asset filename of the font.
	 */
	public GLFont(GL10 gl, Context ctx, DisplayMetrics metrics, int screenWidth, int screenHeight, String filename) {
		
		// do font setup stuff
		fontPath = filename;
		
		antiAlias = true;
		subpixelText = true;
		
		offsetEnabled = true;
		
		setSize(screenWidth, screenHeight);
		
		// Picks a size level from density and screen width. This must run before the paints,
		// vertex array and texture are built, since they all read the sizes it sets. Densities not
		// listed fall into one of three bands below.
		switch(metrics.densityDpi) {

		case 120:
			if (screenWidth < 400) {
				applySizeLevel(1, gl);
			} else {
				applySizeLevel(1, gl);
			}
			break;
		case 160:
			if (screenWidth < 400) {
				applySizeLevel(1, gl);
			} else if (screenWidth <= 800) {
				applySizeLevel(2, gl);
			} else {
				applySizeLevel(3, gl);
			}
			break;
		case 240:
			if (screenWidth < 400) {
				applySizeLevel(2, gl);
			} else if (screenWidth < 600) {
				applySizeLevel(3, gl);
			} else {
				applySizeLevel(3, gl);
			}
			break;
		case 320:
			if (screenWidth < 400) {
				applySizeLevel(2, gl);
			} else if (screenWidth < 600) {
				applySizeLevel(3, gl);
			} else {
				applySizeLevel(4, gl);
			}
			break;
		default:
			if (metrics.densityDpi < 140) {
				if (screenWidth < 400) {
					applySizeLevel(1, gl);
				} else {
					applySizeLevel(2, gl);
				}
			} else if (metrics.densityDpi < 200) {
				if (screenWidth < 400) {
					applySizeLevel(1, gl);
				} else if (screenWidth <= 800) {
					applySizeLevel(2, gl);
				} else {
					applySizeLevel(3, gl);
				}
			} else {
				if (screenWidth < 400) {
					applySizeLevel(2, gl);
				} else if (screenWidth < 600) {
					applySizeLevel(3, gl);
				} else {
					applySizeLevel(4, gl);
				}
			}
			break;
		}

		
		// Create our font from the file
		this.typeface = Typeface.createFromAsset(ctx.getAssets(), fontPath);

		// Paints for the characters and their shadow
		this.fillPaint = new Paint();
		fillPaint.setTypeface(this.typeface);
		fillPaint.setTextSize(this.textSize);
		fillPaint.setSubpixelText(this.subpixelText);
		fillPaint.setAntiAlias(this.antiAlias);
		fillPaint.setColor(0xFFFFFFFF);
		
		shadowPaint = new Paint();
		shadowPaint.setTypeface(this.typeface);
		shadowPaint.setTextSize(this.textSize);
		shadowPaint.setSubpixelText(this.subpixelText);
		shadowPaint.setAntiAlias(this.antiAlias);
		shadowPaint.setColor(0xff000000);

		// Build the vertex array
		int vertices[] = new int[]{
				0, 0, 1<<16,
				cellWidth<<16, 0, 1<<16,
				0, cellHeight<<16, 1<<16,
				cellWidth<<16, cellHeight<<16, 1<<16,
		};
		// The quad is cellWidth by cellHeight in 16.16 fixed point with z = 1; its vertex order
		// matches the texture coordinate order so the strip maps the glyph upright. GL reads the
		// buffer directly, hence native byte order.
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		this.vertexBuffer = vbb.asIntBuffer();
		this.vertexBuffer.put(vertices);
		((Buffer) this.vertexBuffer).position(0);
		
		// Build the texture
		this.textureId = buildTexture(gl);
	}
	
	private void applySizeLevel(int level, GL10 gl) {
		glyphWidth = 32;
		glyphHeight = 32;
		
		switch(level) {
		case 1: // small
			topPad = 2;
			cellWidth = 32;
			cellHeight = 15;
			textSize = 13;
			baseOffset = 3;
			spacing = -1;
			Camera.DEFAULT_WIDTH = 50;
			Log.d("GLFont", "Using SMALL font");
			break;
		case 2: // medium
			topPad = 3;
			cellWidth = 32;
			cellHeight = 20;
			textSize = 17;
			baseOffset = 4;
			spacing = -1;
			Camera.DEFAULT_WIDTH = 75;
			Log.d("GLFont", "Using MEDIUM font");
			break;
		case 3: // large
			topPad = 2;
			cellWidth = 32;
			cellHeight = 24;
			textSize = 21;
			baseOffset = 4;
			spacing = -1;
			Camera.DEFAULT_WIDTH = 100;
			Log.d("GLFont", "Using LARGE font");
			break;
		case 4:	// extra large
			// make sure we support textures of this size
			int[] maxTextureSize = new int[1];
			if (allowExtraLarge) {
				gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
			}
			// A 64 pixel glyph needs a 16*64 = 1024 pixel sheet. When allowExtraLarge is false the
			// query is skipped and the value stays 0, so the 32 pixel fallback is used.
			if (allowExtraLarge && maxTextureSize[0] >= 1024) {
				cellWidth = 48;
				cellHeight = 48;
				textSize = 33;
				topPad = 8;
				baseOffset = 7;
				spacing = 0;
				glyphWidth = 64;
				glyphHeight = 64;
				Camera.DEFAULT_WIDTH = 150;
			} else {
				cellWidth = 32;
				cellHeight = 32;
				textSize = 25;
				topPad = 4;
				baseOffset = 6;
				spacing = 0;
				Camera.DEFAULT_WIDTH = 125;
			}
			Log.d("GLFont", "Using EXTRA LARGE font");
			break;
		}
		
		// Camera defaults are set as a side effect of picking the font and keep a 5:4 ratio, e.g.
		// width 75 gives height 60.
		Camera.DEFAULT_HEIGHT = Camera.DEFAULT_WIDTH * 0.8f;
	}

    /**
	 * Sets the size of the available drawing area.
	 * 
	 * @param width
	 * 	The width of the buffer in pixels.
	 * @param height
	 * 	The height of the buffer in pixels.
	 */
	public final void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Paints used to draw the characters and their shadow
	 * onto the sprite-sheet.
	 */
	public Paint fillPaint, shadowPaint;
	/** The font we render on our texture. */
	Typeface typeface;
	
	boolean antiAlias, subpixelText;
	private boolean offsetEnabled;
	
	/**
	 * Creates a "sprite sheet" for letters. There has to
	 * be one for each font.
	 * 
	 * @param gl
	 *  The OpenGL context to use to build the texture.
	 * @return
	 *  The id of the texture that was created.
	 */
	private int buildTexture(GL10 gl) {
		// This is our "sprite sheet"
		Bitmap bitmap = Bitmap.createBitmap(glyphWidth * 16, glyphHeight * 16, Bitmap.Config.ARGB_8888);
		// Clear to no-color
		bitmap.eraseColor(0);
		
		// Create a canvas from it
		Canvas canvas = new Canvas(bitmap);
		
		// Traverse the characters we want
		for(int y = 0; y < 14; y++) {
			for(int x = 0; x < 16; x++) {
				// Codes 32 to 255 are drawn in row c/16, column c%16, the same slot index
				// texCoords and charWidths use; rows 0 and 1 stay blank, so control characters
				// render as empty quads.
				char c = (char)((y+2) * 16 + x);
				
				// Center the character
				int yOffset = (c == '+' ? 5 : 0);
				
				// Clean up fake character mappings
				if(c == '{') c = '\u2665';
			    if(c == '}') c = '\u003e';
				
				// Draw the character
				// for outline, we need to draw it several times
				canvas.drawText("" + c, glyphWidth * x + yOffset + 1, glyphHeight * (y+1+2) - baseOffset + 1, shadowPaint);
				canvas.drawText("" + c, glyphWidth * x + yOffset + 1 + 1, glyphHeight * (y+1+2) - baseOffset + 1, shadowPaint);
				canvas.drawText("" + c, glyphWidth * x + yOffset + 1, glyphHeight * (y+1+2) - baseOffset, fillPaint);
				canvas.drawText("" + c, glyphWidth * x + yOffset + 1 + 1, glyphHeight * (y+1+2) - baseOffset, fillPaint);
			}
		}
		
		// Determine sizes and positions for each character into our arrays
		for(int y = 0; y < 16; y++) {
			// Texture coordinates are 16.16 fixed point over a 16x16 grid, so one cell spans
			// 65536/16 = 4096 = 256*16. The top edge skips the unused upper part of the glyph:
			// with glyphHeight 32 and cellHeight 15, top = (y + 17/32) * 4096, so only the lowest
			// 15 rows of the cell are sampled.
			int top = (int) ((y + (float)(glyphHeight - cellHeight) / (float)glyphHeight) * 256 * 16);
			int bottom = (y + 1) * 256 * 16;
			for(int x = 0; x < 16; x++) {
				// Set a default width of the cell width
				charWidths[x + y * 16] = cellWidth;
				
				// Scan to find the width
				for(int sx = cellWidth - 1; sx > 0; sx--) {
					// Scan over each row to see if any solid pixels for this x
					boolean found = false;
					for(int sy = 0; sy < glyphHeight; sy++) {
						// Masking out alpha means only white fill pixels count; the black shadow
						// has zero RGB and never widens a character.
						if((bitmap.getPixel(x * glyphWidth + sx, y * glyphHeight + sy) & 0x00FFFFFF) != 0) {
							found = true;
							break;
						}
					}
					
					// Stop at the first column from the right that has a pixel
					if(found) {
						break;
					}
					// Empty column, so the character ends before it
					charWidths[x + y * 16] = sx;
				}
				// spacing is -1 for the three smaller levels, tightening every advance by a pixel.
				charWidths[x + y * 16] += spacing;
				// Fix up the texture coordinates
				int left = x * 256 * 16;
				// Only cellWidth of the glyphWidth columns are sampled; with the 48-in-64 extra
				// large layout right = (x + 0.75) * 4096, otherwise it is the full cell edge.
				int right = (int) ((x + (float)cellWidth / (float)glyphWidth) * 256 * 16);
				int texCoordinates[] = new int[]{
						left, bottom,
						right, bottom,
						left, top,
						right, top
				};
				
				// Convert texture coordinates to a buffer
				ByteBuffer bb = ByteBuffer.allocateDirect(texCoordinates.length * 4);
				bb.order(ByteOrder.nativeOrder());
				this.texCoords[x + y * 16] = bb.asIntBuffer();
				this.texCoords[x + y * 16].put(texCoordinates);
				((Buffer) this.texCoords[x + y * 16]).position(0);
			}
		}
		
		// We need a space width as well
		charWidths[(int) ' '] = (int)(textSize/2.7f);	// looks better
		
		// Convert to OpenGL texture format
		return TextureLoader.loadTexture(gl, bitmap);
	}
	
	/** The table slot of a character: one above 255 has no glyph of its own and draws as '?'. */
	private static int slot(char c) {
		return c < 256 ? c : '?';
	}
	
	public final int drawBuffered(GL10 gl, StringBuffer string) {
		
		gl.glPushMatrix();
		gl.glColor4f(1, 1, 1, 1);
		gl.glTranslatef(0, 0, 0);

		// Stick to this texture while we are drawing
		gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
		
		// Point to our buffers
		gl.glVertexPointer(3, GL10.GL_FIXED, 0, this.vertexBuffer);

		float length = 0;
		
		// Draw each character
		for(int i = 0; i < string.length(); i++) {
			// Check for and handle special character
			if(string.charAt(i) == '$') {
				// A '$' must be followed by three digits, each scaled by 1/9: "$900" is red,
				// "$555" about half grey. Fewer than three characters after it throws
				// StringIndexOutOfBoundsException. The colour is not restored by glPopMatrix and
				// carries into later draws.
				gl.glColor4f((string.charAt(i+1)-'0') * 0.1111f, (string.charAt(i+2)-'0')* 0.1111f, (string.charAt(i+3)-'0')* 0.1111f, 1f);
				i += 3;
				continue;
			}
			// Specify the texture to map onto the face.
			gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, this.texCoords[slot(string.charAt(i))]);
			
			// Draw 
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			
			// Shift
			gl.glTranslatef(this.charWidths[slot(string.charAt(i))], 0, 0);
			length += this.charWidths[slot(string.charAt(i))];
		}
		
		gl.glPopMatrix();
		
		return (int) (length);
	}
	
	/**
	 * Draws a string to the screen at the current position
	 * with the specified scaling.
	 * 
	 * @param string
	 * 	The string to draw.
	 * @param scale
	 * 	Determines how big to draw the character.
	 * @param usePushPop
	 * 	Whether to reset the color to white before drawing.
	 */
	
	public final int drawScaled(GL10 gl, String string, float scale, boolean usePushPop) {
		gl.glPushMatrix();
		
		// Despite its name, this flag only decides whether the colour is reset to white; the
		// matrix is always pushed and popped.
		if (usePushPop)
			gl.glColor4f(1, 1, 1, 1);
		gl.glScalef(scale, scale, 1);
		
		// Stick to this texture while we are drawing
		gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
		
		// Point to our buffers
		gl.glVertexPointer(3, GL10.GL_FIXED, 0, this.vertexBuffer);

		float length = 0;
		
		// Draw each character
		for(int i = 0; i < string.length(); i++) {
			// Check for and handle special character
			if(string.charAt(i) == '$') {
				gl.glColor4f((string.charAt(i+1)-'0') * 0.1111f, (string.charAt(i+2)-'0')* 0.1111f, (string.charAt(i+3)-'0')* 0.1111f, 1f);
				i += 3;
				continue;
			}
			
			// Specify the texture to map onto the face.
			gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, this.texCoords[slot(string.charAt(i))]);
			
			// Draw 
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			
			// Shift
			gl.glTranslatef(this.charWidths[slot(string.charAt(i))], 0, 0);
			// The sum ignores scale; multiply by scale for the on-screen width.
			length += this.charWidths[slot(string.charAt(i))];
		}

		gl.glPopMatrix();
		
		return (int) (length);
	}
	
	/**
	 * Breaks the text up into words and then inserts the words
	 * into string arrays. Each index is a line, and all lines
	 * retain the spaces and style, but are less than percent
	 * times the width of the available screen.
	 * 
	 * @param text
	 * 	The string to wrap to the available screen length.
	 * @param percent
	 * 	The percentage of the screen width to be used.
	 * @return
	 * 	The string array of lines.
	 */
	public final String[] wrapText(String text, float percent){
		int maxWidth = (int) (width * percent);
		
		Vector<String> parts = new Vector<String>(); // lines of text to display
		
		// The trailing space makes the space branch flush the last word.
		text += " ";
		
		StringBuffer word = new StringBuffer();
		StringBuffer line = new StringBuffer();
		
		int lineWidth = 0;
		int wordWidth = 0;
		
		// Loop over the text and split up into lines
		for(int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			
			if((int)c == '$'){
				// Colour codes go into the word without adding to its width.
				word.append(c);
				word.append(text.charAt(i+1));
				word.append(text.charAt(i+2));
				word.append(text.charAt(i+3));
				i += 3;
			} else if(c == ' '){
				// Character is a space, check word
				if(lineWidth + this.charWidths[c] + wordWidth > maxWidth){
					// Adding the word to the current
					// line will take us over the max,
					// so create a new line.
					parts.add(line.toString());
					
					line.delete(0, line.length());
					line.append(word);
					word.delete(0, word.length());
					
					// The new line starts with the word alone, so no space is counted.
					lineWidth = wordWidth;
					wordWidth = 0;
				} else {
					// Still room for another word, so
					// add a space and then the new word.
					if(line.length() > 0){
						line.append(' ');
					}
					line.append(word);
					word.delete(0, word.length());

					lineWidth += this.charWidths[c] + wordWidth;
					wordWidth = 0;
				}
			} else if(c == '\n' && i > 0 && text.charAt(i - 1) == '\r') {
				// The line feed of a CR LF pair: the carriage return has ended the line already.
			} else if(c == '\r' || c == '\n') {
				// A line break always ends the line; if the word does not fit it becomes a line of
				// its own.
				if(lineWidth + this.charWidths[' '] + wordWidth > maxWidth) {					
					// Word will take us over the max,
					// so create two new lines.
					parts.add(line.toString());
					parts.add(word.toString());
										
					line.delete(0, line.length());
					word.delete(0, word.length());
					
					lineWidth = wordWidth = 0;
				} else {
					// Word will fit on the line, so add
					// a space (not at the start of the line)
					// and the word, then end the line.
					if(line.length() > 0){
						line.append(' ');
					}
					line.append(word);
					parts.add(line.toString());
					
					line.delete(0, line.length());
					word.delete(0, word.length());
					
					lineWidth = wordWidth = 0;
				}
					
			} else {
				// The character isn't a space or special, so just
				// add it to the current word.
				word.append(c);
				
				wordWidth += this.charWidths[slot(c)];
			}
		}
		
		if(line.length() > 0)
			parts.add(line.toString());
		
		String[] lines = new String[parts.size()];
		for(int i = 0; i < parts.size(); i++){
			lines[i] = parts.get(i);
		}
		return lines;
	}
	
	/**
	 * Draws the lines to the screen.
	 * 
	 * @param lines
	 * 	The full string that is the lines to draw.
	 * @param xPos
	 * 	The current horizontal position to begin.
	 * @param yPos
	 * 	The current vertical position to begin.
	 * @param markerBeforeThisLine
	 * 	Maximum height in pixels of the drawn lines.
	 */
	public final void drawLines(GL10 gl, String[] lines, float xPos, float yPos, int markerBeforeThisLine){
		drawLinesRange(gl, lines, xPos, yPos, 0, markerBeforeThisLine);
	}
	
	/**
	 * Returns the height of a single line.
	 */
	public final int getLineHeight() {
		// offsetEnabled is always set by the constructor, so e.g. medium gives 20 + 2 - 3 = 19.
		return cellHeight + 2 - (offsetEnabled ? topPad : 0);
	}
	
	/**
	 * Draws the lines to the screen, constrained to a range
	 * 
	 * @param lines
	 * 	The full string that is the lines to draw.
	 * @param xPos
	 * 	The current horizontal position to begin.
	 * @param yPos
	 * 	The current vertical position to begin.
	 * @param begin
	 * 	Index of the first line to draw
	 * @param end
	 * 	Maximum height in pixels of the drawn lines
	 */
	public final void drawLinesRange(GL10 gl, String[] lines, float xPos, float yPos, int begin, int end){
		
		gl.glPushMatrix();
		
		// Converts a top-down yPos into GL's bottom-up coordinates using the height from setSize.
		gl.glTranslatef(xPos, height - yPos, 0);
		
		// Stick to this texture while we are drawing
		gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
		
		// Point to our buffers
		gl.glVertexPointer(3, GL10.GL_FIXED, 0, this.vertexBuffer);

		int size = getLineHeight();
		// From here height is the local pixel count, not the field.
		int height = 0;
		
		// Colour starts white for each call, but a '$' code carries over into the following lines.
		// topPad/2 is integer division, so medium lifts by 1.
		gl.glColor4f(1, 1, 1, 1);
		
		if(offsetEnabled)
			gl.glTranslatef(0, topPad/2, 0);
		
		// Draw each line
		for(int s = begin; s < lines.length; s++) {
			
			height += size;
			// end is a pixel budget: with a 19 pixel line height and end 60, three lines are drawn
			// (57) and the fourth would reach 76.
			if (height > end)
				break;
			
			// newline
			gl.glTranslatef(0, -size, 0);
			
			String string = lines[s];
			// write the line
			gl.glPushMatrix();
			
			// Draw each character
			for(int i = 0; i < string.length(); i++) {
				// Check for and handle special character
				if(string.charAt(i) == '$') {
					gl.glColor4f(0.1111f * (string.charAt(i+1)-'0'), 0.1111f * (string.charAt(i+2)-'0'), 0.1111f * (string.charAt(i+3)-'0'), 1f);
					i += 3;
					continue;
				}
				
				// Specify the texture to map onto the face.
				gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, this.texCoords[slot(string.charAt(i))]);
				
				// Draw 
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
				
				// Shift
				gl.glTranslatef(this.charWidths[slot(string.charAt(i))], 0, 0);
			}

			gl.glPopMatrix();
		}
		gl.glPopMatrix();
	}
	
	/**
	 * Draws text to the given location.
	 * 
	 * @param string
	 *  The text to draw.
	 * @param x
	 *  The x coordinate at which to draw.
	 * @param y
	 *  The y coordinate at which to draw.
	 */
	public final int drawAt(GL10 gl, String string, int x, int y) {
		gl.glPushMatrix();
		
		gl.glTranslatef(x, y, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
		
		// Point to our buffers
		gl.glVertexPointer(3, GL10.GL_FIXED, 0, this.vertexBuffer);

		float length = 0;
		
		// Draw each character
		for(int i = 0; i < string.length(); i++) {
			// Check for and handle special character
			if(string.charAt(i) == '$') {
				// No colour is set first, so the text uses whatever colour is current.
				gl.glColor4f((string.charAt(i+1)-'0') * 0.1111f, (string.charAt(i+2)-'0')* 0.1111f, (string.charAt(i+3)-'0')* 0.1111f, 1f);
				i += 3;
				continue;
			}

			// Specify the texture to map onto the face.
			gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, this.texCoords[slot(string.charAt(i))]);
			
			// Draw 
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			
			// Shift
			gl.glTranslatef(this.charWidths[slot(string.charAt(i))], 0, 0);
			length += this.charWidths[slot(string.charAt(i))];
		}
		
		gl.glPopMatrix();
		
		return (int) (length);
	}
	
	/**
	 * Returns the length of the given string.
	 *  
	 * @param string
	 *  The string to check.
	 * @return
	 *  The length of the string in pixels (ish).
	 */
	public final int getTextWidth(String string) {
		int size = 0;
		// Traverse the chars and get widths
		for(int i = 0; i < string.length(); i++) {
			// Skips colour codes so they add no width; three following characters are assumed.
			if(string.charAt(i) == '$') {
				i += 3;
				continue;
			}
			size += this.charWidths[slot(string.charAt(i))];
		}
		
		return size;
	}
	
	public final float getScale(){
		// Scale relative to the medium size 17: 1.0 at medium, about 0.52 at 33.
		return 17.0f / this.textSize;
	}
}
