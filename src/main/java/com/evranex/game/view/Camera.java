package com.evranex.game.view;

import android.graphics.PointF;

import com.evranex.font.GLFont;

/**
 * Describes a camera viewing a 2-d tile map. 
 */
public class Camera {
	
	//// *** Properties ***
	// 2D display properties 
	public static float DEFAULT_WIDTH = 100f;
	public static float DEFAULT_HEIGHT = 80f;
	/**
	 * Computed once when the class loads; changing DEFAULT_WIDTH later does not update it.
	 */
	public static float DEFAULT_DEPTH = DEFAULT_WIDTH * 0.6f;

	public static boolean useLinearFilter = true; 
	public GLFont font;
	
	
	// screen width and height in px. defaults to an HVGA screen
	private int screenWidth = 480; 
	private int screenHeight = 320;
	protected PointF position = new PointF(); // current camera position in gl units. 
	
	// current coordinate boundaries 
	private float centerCol; 
	private float centerRow; 
	private float minRow; 
	private float maxRow; 
	private float minCol; 
	private float maxCol; 
	
	protected float zoom; // multiplier to give zoom effect  
	private float minZoom; 
	private float maxZoom; 
	
	
	
	protected float panX;
	protected float panY; 
	
	public final float leftLimit = -6f;
	
	
	/**
	 * Constructor
	 */
	public Camera(){
		// The starting zoom lies inside the range, which setZoom treats as exclusive.
		zoom = 72f;
		minZoom = 10f;
		maxZoom = 250f; 
		
		panX = 0f; 
		panY = 0f;
	}
	
	
	
	
	
	//// *** Screen and camera resources ***	
	/**
	 * Sets the camera's allowed zoom range
	 * @param min	The minimum
	 * @param max	The maximum
	 */
	protected final void setZoomLimits( float min, float max )
	{
		minZoom = min;
		maxZoom = max; 
	}
	

	/**
	 * Gets the screen width
	 * @return The screen width
	 */
	public final int getScreenWidth(){
		return screenWidth;
	}
	
	/**
	 * @return The screen height
	 */
	public final int getScreenHeight(){
		return screenHeight;
	}	
	
	/**
	 * @param _width The new screen width
	 */
	public final void setScreenWidth( int _width ){
		screenWidth = _width; 
	}
	
	/** 
	 * @param _height  The new screen height
	 */
	public final void setScreenHeight( int _height ){
		screenHeight = _height; 
	}
	
	
	/**
	 * Gets the screen aspect ratio 
	 * @return The screen aspect ratio
	 */
	public final float getAspectRatio(){
		// Casts avoid integer division, so 480x320 gives 1.5; a zero height gives Infinity instead
		// of throwing.
		return (float) screenWidth / ((float)(screenHeight));
	}
	
	
	
	
	
	
	
	//// *** Camera positioning ***	

	/**
	 * Centers the camera on a column and row. 
	 * 
	 * @param col		The column to center on
	 * @param row		The row to center on
	 * @param height	The height of the map
	 */
	public final void centerOnTile( int col, int row, int height ){
		// Odd columns are shifted half a row. y is taken from height - row, so row 0 maps to the
		// largest y.
		float offsetY = ( col % 2 !=  0 )? row + 0.5f : row; 
		setPosition( -(col * 0.751f * zoom) + ( screenWidth - 0.751f*zoom )/2,
					   ((height - offsetY) * 0.826f - 0.826f) * zoom - ( screenHeight - 0.826f*zoom )/2,
					   height
					   );
	}
	
	
	

	/**
	 * col is multiplied only by zoom, not 0.751f, so callers pass values already scaled where
	 * needed.
	 */
	private void centerOnColumn( float col, int height ){
		setPosition( -col * zoom + ( screenWidth - 0.751f*zoom )/2, position.y, height );
		
	}

	private void centerOnRow( float row, int height ){
		setPosition( position.x, (row - 0.826f) * zoom - ( screenHeight - 0.826f*zoom )/2, height);
	}

	
	/**
	 * Ensures that the camera is only looking at valid parts of 
	 * the map.
	 * 
	 * @param mapWidth	The width of the map associated with this camera
	 * @param mapHeight	The height of the map associated with this camera
	 * 
	 * @return	Whether the camera had to be adjusted or not
	 */
	protected final boolean clampToBounds( int mapWidth, int mapHeight ){

		// Only the centre is tested, not the visible edges. Each recentre calls setPosition, which
		// refreshes centerCol and centerRow for the checks that follow.
		boolean moved = false; 

		// Move camera to place only valid tiles may be seen. 
		if ( centerCol < 0 ){
			centerOnColumn( (float)( -0.5f * 0.751f ), mapHeight );
			moved = true; 
		}
		
		if ( centerRow < 0 ){
			centerOnRow( (float) ( (mapHeight + 0.5f) * 0.826f ), mapHeight );
			moved = true; 
		}
		
		if ( centerCol > mapWidth ){
			centerOnColumn( (float)( (mapWidth - 0.5f) * 0.751f ), mapHeight );
			moved = true; 
		}
		
		if ( centerRow > mapHeight - 1 ){
			centerOnRow( 1f, mapHeight );
			moved = true;
		}
		
		return moved;
	}

	/**
	 * Sets the camera's position based on its coordinates on the map in GL units. 
	 * Updates related position values. 
	 * 
	 * @param _x	The camera's new X coordinate
	 * @param _y	The camera's new Y coordinate
	 *  
	 */
	public final void setPosition( float _x, float _y, int mapHeight ){
		
		position.x = _x;
		position.y = _y;
		
		// Every bound below comes from pan and zoom, so any change of position or zoom must go
		// through here. With zoom 72, a 480x320 screen, mapHeight 10 and position (0, 0): maxRow
		// 10, minRow about 4.62, minCol 0, maxCol about 8.88.
		panX = position.x/ zoom;
		panY = -position.y/ zoom; 
					
		maxRow = mapHeight + panY/0.826f;
		minRow = maxRow - (float)screenHeight / (0.826f * zoom);
		
		minCol = -panX / 0.751f;  
		maxCol = minCol + (float)screenWidth / (0.751f * zoom); 
		
		centerCol = ( minCol + maxCol ) / 2f;
		centerRow = ( minRow + maxRow ) / 2f;
	}
	
	/**
	 * Zooms in or out on the center of the square currently
	 * being looked at. 
	 * 
	 * @param _zoom	The new zoom factor that is desired
	 * @param mapHeight	The height of the map
	 */
	public final void setZoom( float _zoom, int mapHeight ){		

		// Set and limit zoom 
		if ( _zoom > minZoom && _zoom < maxZoom)
		{				
			float oldZoom = zoom; 
			
			// Keeps the screen-centre point in zoom-free units so the same point stays centred
			// after rescaling. The halves use integer division.
			float oldX = -((position.x - screenWidth/2)/oldZoom);
			float oldY = ((position.y + screenHeight/2)/oldZoom);
			
			zoom = _zoom; 
			setPosition( -oldX * zoom + screenWidth/2, oldY * zoom - screenHeight/2, mapHeight );
		}
		
	}
	
	/**
	 * @return	The Camera's position 
	 */
	public final PointF getPosition(){
		// Returns the live PointF. Changing it skips setPosition and leaves the derived bounds
		// stale.
		return position; 
	}
	
	/** 
	 * @return	The Camera's X coordinate 
	 */
	public final float getX(){
		return position.x;
	}
	
	/** 
	 * @return	The Camera's Y coordinate
	 */
	public final float getY(){
		return position.y;
	}
	
	/**
	 * @return	The Camera's zoom 
	 */
	public final float getZoom(){ 
		return zoom; 
	}
	

	
	
}
