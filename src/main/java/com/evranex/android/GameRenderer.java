/*
 * Draws the game with OpenGL ES GL10 fixed-point calls on the GL thread and turns touches into
 * map, toolbar and overlay actions. onSurfaceCreated loads textures into fixed slots of
 * textureIds, builds the shared vertex and texture-coordinate buffers and derives sizes from the
 * screen density. onSurfaceChanged then sets a landscape projection in pixels. Each onDrawFrame
 * runs under game.lock, reads the engine phase and draws the map through drawMap, an overlay
 * Container, or both. onTouchDown, onTouchUp, onTap and onFling write pendingZoom, the selected
 * hex, fling velocities and the engine phase, which the next frame picks up; onTap ignores taps
 * until onSurfaceCreated has set game.
 */
package com.evranex.android;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.evranex.android.graphics.HexTileTextures;
import com.evranex.android.graphics.TextureCache;
import com.evranex.font.GLFont;
import com.evranex.ui.widget.FallbackTextLabel;
import com.evranex.ui.layout.Container;
import com.evranex.game.map.Terrain;
import com.evranex.engine.GameController;
import com.evranex.engine.GameEngine;
import com.evranex.command.EndMoveAction;
import com.evranex.engine.map.GameMap;
import com.evranex.engine.map.Territory;
import com.evranex.engine.map.TileNeighbors;
import com.evranex.engine.map.visibility.VisibilityMap;
import com.evranex.engine.player.FogOfWar;
import com.evranex.engine.player.Player;
import com.evranex.unit.MovableType;
import com.evranex.ui.GameView;
import com.evranex.ui.button.TextButton;
import com.evranex.d.battle.BattlePreviewScreen;
import com.evranex.d.battle.BattleReportScreen;
import com.evranex.d.battle.ConfirmDialog;
import com.evranex.d.battle.DisplayInfoScreen;
import com.evranex.d.battle.HelpScreen;
import com.evranex.d.battle.ItemListDialog;
import com.evranex.d.battle.MainMenuScreen;
import com.evranex.d.battle.MessageDialog;
import com.evranex.d.battle.ReinforcementScreen;
import com.evranex.d.battle.SettingsDialog;
import com.evranex.d.range.FireRange;
import com.ww2strategy.wg1939.R;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Acts both as the GLSurfaceView.Renderer and as the GameView that holds the shared view state:
 * pan, zoom, message boxes and the current overlay. The touch entry points and the frame callbacks
 * meet through fields such as pendingZoom, lastTileX and lastTileY, velocityX and velocityY, and
 * overlayRenderer.
 */
public final class GameRenderer extends GameView implements GLSurfaceView.Renderer {

    // 9-patch texture coordinates (full texture)
    public static IntBuffer panelBottomLeft;
    public static IntBuffer panelBottom;
    public static IntBuffer panelBottomRight;
    public static IntBuffer panelLeft;
    public static IntBuffer panelCenter;
    public static IntBuffer panelRight;
    public static IntBuffer panelTopLeft;
    public static IntBuffer panelTop;
    public static IntBuffer panelTopRight;
    // 9-patch texture coordinates (lower quarter of the texture)
    public static IntBuffer quarterPanelBottomLeft;
    public static IntBuffer quarterPanelBottom;
    public static IntBuffer quarterPanelBottomRight;
    public static IntBuffer quarterPanelLeft;
    public static IntBuffer quarterPanelCenter;
    public static IntBuffer quarterPanelRight;
    public static IntBuffer quarterPanelTopLeft;
    public static IntBuffer quarterPanelTop;
    public static IntBuffer quarterPanelTopRight;
    // 9-patch texture coordinates (lower half of the texture)
    public static IntBuffer halfPanelBottomLeft;
    public static IntBuffer halfPanelBottom;
    public static IntBuffer halfPanelBottomRight;
    public static IntBuffer halfPanelLeft;
    public static IntBuffer halfPanelCenter;
    public static IntBuffer halfPanelRight;
    public static IntBuffer halfPanelTopLeft;
    public static IntBuffer halfPanelTop;
    public static IntBuffer halfPanelTopRight;
    /**
     * Unit square as a four-vertex strip (0,0), (1,0), (0,1), (1,1) with z at 1.0. Callers scale
     * it with glScalef to draw rectangles of any size, such as message backdrops, progress bars,
     * name backdrops, flags and buttons.
     */
    public static IntBuffer quadVertices;
    /**
     * Three x,y,z vertices, drawn as a three-vertex strip for each unit when the map is zoomed out
     * too far for sprites.
     */
    public static IntBuffer triangleVertices;
    /**
     * Each edge buffer is a four-vertex strip along one hex side. Two of its corners are outer
     * corners shared with hexVertices, and the other two lie slightly inward, so the strip forms a
     * band just inside that side.
     */
    public static IntBuffer edgeBottomLeft;
    public static IntBuffer edgeBottomRight;
    public static IntBuffer edgeBottom;
    public static IntBuffer edgeTopLeft;
    public static IntBuffer edgeTopRight;
    public static IntBuffer edgeTop;
    /**
     * Six u,v pairs in the same order as hexVertices, so each hex corner samples the matching spot
     * of a square tile texture.
     */
    public static IntBuffer hexTexCoords;
    /**
     * Six x,y,z vertices drawn as a six-vertex strip that covers the hex inside the unit square.
     * Terrain, rivers, roads, units and the marker all share it.
     */
    public static IntBuffer hexVertices;
    public static IntBuffer markerVertices;
    public static IntBuffer iconTexCoords;
    public static IntBuffer footerVertices;
    public static IntBuffer cursorVertices;
    public static IntBuffer shadowVertices;
    public static IntBuffer shadowTopVertices;
    public static IntBuffer arrowVertices;
    /**
     * Covers the whole texture with v running from 1 down to 0 across the strip. It is used for
     * the center pointer drawn over the map.
     */
    public static IntBuffer pointerTexCoords;
    /**
     * Covers the full width of the texture but only v 0 to 16384, the lower quarter.
     */
    public static IntBuffer quarterTexCoords;
    /**
     * Covers the full width of the texture but only v 0 to 32768, the lower half. It is bound for
     * edge strips and province borders.
     */
    public static IntBuffer halfTexCoords;
    /**
     * Same lower-quarter range as quarterTexCoords. drawMap uses it for veteran stripes.
     */
    public static IntBuffer stripeTexCoords;

    /**
     * Texture slots are fixed numbers, and a terrain's gray variant sits 50 above it (2 → 52).
     * Unit sprites and flags index this array directly through getTier and getFlagId.
     */
    public static int[] textureIds = new int[512];

    /**
     * Position of the animated selection marker in map units. setSelectedHex writes it, and the
     * end of drawMap reads it.
     */
    private PointF markerPosition = new PointF();
    /**
     * Scratch point reused by onTap for the tapped position in map units, so a tap does not
     * allocate a new object.
     */
    PointF touchPoint = new PointF();
    /**
     * Scratch cell reused by onTap for the hex that the tap resolves to.
     */
    Point hexCoord = new Point();

    // 0 = none, 1 and 2 = zoom buttons held
    private int pendingZoom = 0;
    /**
     * Value of pendingZoom on the previous frame. onDrawFrame zooms only when both values are
     * non-zero, so the first frame of a hold just records the button and zooming starts on the
     * next frame.
     */
    private int lastZoom = 0;
    /**
     * End time of the previous frame. The held-zoom step uses it to scale the zoom factor by the
     * elapsed time.
     */
    private long lastFrameTime = System.currentTimeMillis();

    /**
     * Used for resource and font loading in onSurfaceCreated.
     */
    private Context context;

    /**
     * onSurfaceCreated reads it for the pixel edges and densityDpi, which choose every
     * density-dependent size and the centimeter conversion.
     */
    public DisplayMetrics displayMetrics;

    private View view;

    /**
     * A tap on an empty hex recenters the map on it; while a unit is selected only when
     * centering after unit moves is on.
     */
    public static boolean centerOnEmptyHexes = true;

    /**
     * Only stores its arguments. game, gameController and viewport are first assigned in
     * onSurfaceCreated, so onTap has to check game for null.
     */
    public GameRenderer(Context context, DisplayMetrics displayMetrics, View view) {
        this.context = context;
        this.displayMetrics = displayMetrics;
        this.view = view;
    }

    /**
     * Runs on the GL thread each time a new GL context is created, so every texture id and buffer
     * is built again here. The engine, controller and map singletons are fetched first because the
     * later steps and every frame read them.
     */
    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        game = GameEngine.getInstance();
        gameController = GameController.getInstance();
        viewport = GameMap.getMapInstance();

        applyAiSpeed();
        // Every draw call in this class supplies vertex and texture-coordinate pointers, so both
        // client arrays stay enabled for the whole context. Untextured draws turn off
        // GL_TEXTURE_2D instead.
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glDisable(GL10.GL_DITHER);
        gl.glDisable(GL10.GL_STENCIL_TEST);
        // Depth testing is off, so draw order alone decides what ends up on top. drawMap relies on
        // this, painting terrain, overlays, borders, names and units in that order.
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
        gl.glDepthMask(false);
        // Blending starts off, and each draw that needs alpha turns it on. The usual source-alpha
        // blend function is set once here as the default.
        gl.glDisable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // The fps measuring window and its frame count restart whenever the surface is created.
        surfaceCreatedTime = System.currentTimeMillis();
        fpsIntervalStart = surfaceCreatedTime;
        fpsFrameCount = 0L;

        // Finds the long and short screen edges whatever the orientation. For 1080 × 1920 metrics,
        // longEdge becomes 1920 and shortEdge 1080.
        float width = displayMetrics.widthPixels;
        float longEdge = displayMetrics.heightPixels;
        float shortEdge;

        if (longEdge > width) {
            shortEdge = width;
        } else {
            shortEdge = longEdge;
            longEdge = width;
        }

        // The slots filled directly below are the fixed numbers that drawMap binds. hexLoader
        // fills further textures when its loadTextures runs after the river tables are set.
        TextureCache hexLoader = new HexTileTextures();
        textureIds[300] = TextureCache.loadTexture(gl, context, R.drawable.facebook_logo_128x128);
        textureIds[301] = TextureCache.loadTexture(gl, context, R.drawable.twitter_logo_128x128);
        // Terrain ids index textureIds directly. The terrain pass adds 50 for gray cells, so each
        // base texture here needs its gray copy at the slot 50 higher.
        textureIds[0] = TextureCache.loadTexture(gl, context, R.drawable.hex_ocean_128x128);
        textureIds[2] = TextureCache.loadTexture(gl, context, R.drawable.hex_mountains_128x128);
        textureIds[3] = TextureCache.loadTexture(gl, context, R.drawable.hex_shallow_128x128);
        textureIds[4] = TextureCache.loadTexture(gl, context, R.drawable.hex_desert_128x128);
        textureIds[6] = TextureCache.loadTexture(gl, context, R.drawable.hex_hills_128x128);
        textureIds[50] = TextureCache.loadTexture(gl, context, R.drawable.gray_hex_ocean_128x128);
        textureIds[52] = TextureCache.loadTexture(gl, context, R.drawable.gray_hex_mountains_128x128);
        textureIds[53] = TextureCache.loadTexture(gl, context, R.drawable.gray_hex_shallow_128x128);
        textureIds[54] = TextureCache.loadTexture(gl, context, R.drawable.gray_hex_desert_128x128);
        textureIds[56] = TextureCache.loadTexture(gl, context, R.drawable.gray_hex_hills_128x128);
        textureIds[197] = TextureCache.loadTexture(gl, context, R.drawable.hex_unit_color_256x256);
        textureIds[198] = TextureCache.loadTexture(gl, context, R.drawable.disabled_marker_256x256);

        // drawMap binds markerFrame + 288, so these six frames must stay in consecutive slots from
        // 288.
        textureIds[288] = TextureCache.loadTexture(gl, context, R.drawable.marker1);
        textureIds[289] = TextureCache.loadTexture(gl, context, R.drawable.marker2);
        textureIds[290] = TextureCache.loadTexture(gl, context, R.drawable.marker3);
        textureIds[291] = TextureCache.loadTexture(gl, context, R.drawable.marker4);
        textureIds[292] = TextureCache.loadTexture(gl, context, R.drawable.marker5);
        textureIds[293] = TextureCache.loadTexture(gl, context, R.drawable.marker6);

        // Slot 84 is the stripe texture that drawMap binds for veteran and elite marks.
        textureIds[84] = TextureCache.loadTexture(gl, context, R.drawable.stripe_128x128);
        textureIds[85] = TextureCache.loadTexture(gl, context, R.drawable.redbar);
        textureIds[86] = TextureCache.loadTexture(gl, context, R.drawable.greenbar);

        // Each river, road, trench and rail table starts filled with −1, the value drawMap treats
        // as no texture. Only the masks assigned afterwards draw anything. All eight tables are
        // indexed with masks below 64.
        for (int i = 0; i < 64; i++) {
            riverIdsAllied[i] = -1;
        }
        for (int i = 0; i < 64; i++) {
            riverIdsNeutral[i] = -1;
        }
        for (int i = 0; i < 64; i++) {
            roadTextures[i] = -1;
        }
        for (int i = 0; i < 64; i++) {
            grayRoadTextures[i] = -1;
        }
        for (int i = 0; i < 64; i++) {
            trenchTextures[i] = -1;
        }
        for (int i = 0; i < 64; i++) {
            grayTrenchTextures[i] = -1;
        }
        for (int i = 0; i < 64; i++) {
            railTextures[i] = -1;
        }
        for (int i = 0; i < 64; i++) {
            grayRailTextures[i] = -1;
        }

        // River textures are indexed by their bit mask of hex sides
        riverIdsAllied[1] = TextureCache.loadTexture(gl, context, R.drawable.hex_river_n_128x128);
        // Each combined river shape sits at the sum of its side bits. The n_se drawable, for
        // example, is stored at 1 + 4 = 5, with the same bit order drawMap uses for edge strips.
        // Masks with no drawable keep −1 and draw no river.
        riverIdsAllied[5] = TextureCache.loadTexture(gl, context, R.drawable.hex_river_n_se_128x128);
        riverIdsAllied[9] = TextureCache.loadTexture(gl, context, R.drawable.hex_river_n_s_128x128);
        riverIdsAllied[21] = TextureCache.loadTexture(gl, context, R.drawable.hex_river_n_se_sw_128x128);
        riverIdsAllied[17] = TextureCache.loadTexture(gl, context, R.drawable.hex_river_n_sw_128x128);
        riverIdsAllied[2] = TextureCache.loadTexture(gl, context, R.drawable.hex_river_ne_128x128);
        riverIdsAllied[10] = TextureCache.loadTexture(gl, context, R.drawable.hex_river_ne_s_128x128);
        riverIdsAllied[42] = TextureCache.loadTexture(gl, context, R.drawable.hex_river_ne_s_nw_128x128);
        riverIdsAllied[18] = TextureCache.loadTexture(gl, context, R.drawable.hex_river_ne_sw_128x128);
        riverIdsAllied[34] = TextureCache.loadTexture(gl, context, R.drawable.hex_river_ne_nw_128x128);
        riverIdsAllied[4] = TextureCache.loadTexture(gl, context, R.drawable.hex_river_se_128x128);
        riverIdsAllied[20] = TextureCache.loadTexture(gl, context, R.drawable.hex_river_se_sw_128x128);
        riverIdsAllied[36] = TextureCache.loadTexture(gl, context, R.drawable.hex_river_se_nw_128x128);
        riverIdsAllied[8] = TextureCache.loadTexture(gl, context, R.drawable.hex_river_s_128x128);
        riverIdsAllied[40] = TextureCache.loadTexture(gl, context, R.drawable.hex_river_s_nw_128x128);
        riverIdsAllied[16] = TextureCache.loadTexture(gl, context, R.drawable.hex_river_sw_128x128);
        riverIdsAllied[32] = TextureCache.loadTexture(gl, context, R.drawable.hex_river_nw_128x128);

        // The gray table mirrors the same masks. drawMap uses it for cells that are not fully in
        // sight.
        riverIdsNeutral[1] = TextureCache.loadTexture(gl, context, R.drawable.gray_hex_river_n_128x128);
        riverIdsNeutral[5] = TextureCache.loadTexture(gl, context, R.drawable.gray_hex_river_n_se_128x128);
        riverIdsNeutral[9] = TextureCache.loadTexture(gl, context, R.drawable.gray_hex_river_n_s_128x128);
        riverIdsNeutral[21] = TextureCache.loadTexture(gl, context, R.drawable.gray_hex_river_n_se_sw_128x128);
        riverIdsNeutral[17] = TextureCache.loadTexture(gl, context, R.drawable.gray_hex_river_n_sw_128x128);
        riverIdsNeutral[2] = TextureCache.loadTexture(gl, context, R.drawable.gray_hex_river_ne_128x128);
        riverIdsNeutral[10] = TextureCache.loadTexture(gl, context, R.drawable.gray_hex_river_ne_s_128x128);
        riverIdsNeutral[42] = TextureCache.loadTexture(gl, context, R.drawable.gray_hex_river_ne_s_nw_128x128);
        riverIdsNeutral[18] = TextureCache.loadTexture(gl, context, R.drawable.gray_hex_river_ne_sw_128x128);
        riverIdsNeutral[34] = TextureCache.loadTexture(gl, context, R.drawable.gray_hex_river_ne_nw_128x128);
        riverIdsNeutral[4] = TextureCache.loadTexture(gl, context, R.drawable.gray_hex_river_se_128x128);
        riverIdsNeutral[20] = TextureCache.loadTexture(gl, context, R.drawable.gray_hex_river_se_sw_128x128);
        riverIdsNeutral[36] = TextureCache.loadTexture(gl, context, R.drawable.gray_hex_river_se_nw_128x128);
        riverIdsNeutral[8] = TextureCache.loadTexture(gl, context, R.drawable.gray_hex_river_s_128x128);
        riverIdsNeutral[40] = TextureCache.loadTexture(gl, context, R.drawable.gray_hex_river_s_nw_128x128);
        riverIdsNeutral[16] = TextureCache.loadTexture(gl, context, R.drawable.gray_hex_river_sw_128x128);
        riverIdsNeutral[32] = TextureCache.loadTexture(gl, context, R.drawable.gray_hex_river_nw_128x128);

        // Runs after the loops that reset the tables to −1. Moving it before those loops would let
        // the reset wipe any table entries it sets.
        hexLoader.loadTextures(gl, this.context);

        // Fixed point geometry: 65536 == 1.0
        int[] coords = { 0, 0, 65536, 65536, 0, 65536, 0, 65536, 65536, 65536, 65536, 65536 };
        // GL pointer calls read direct buffers in native byte order, at 4 bytes per int. The same
        // allocate, put and rewind steps repeat for every buffer below.
        ByteBuffer buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        quadVertices = buffer.asIntBuffer();
        // put leaves the position at the end of the data, so the rewind to 0 that follows is
        // needed for GL to read from the first value. The cast makes the call bind to
        // Buffer.position, which every runtime has, rather than a covariant override that older
        // runtimes lack.
        quadVertices.put(coords);
        ((Buffer) quadVertices).position(0);

        coords = new int[] { 32768, 60555, 65536, 49152, 27787, 65536, 16384, 27787, 65536 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        triangleVertices = buffer.asIntBuffer();
        triangleVertices.put(coords);
        ((Buffer) triangleVertices).position(0);

        // Corner (0, 38469) and corner (16405, 11403) are shared with hexVertices. The other two
        // points are pulled inward, which makes the band along the lower-left side.
        coords = new int[] { 8192, 38469, 65536, 20501, 17847, 65536, 0, 38469, 65536, 16405, 11403, 65536 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        edgeBottomLeft = buffer.asIntBuffer();
        edgeBottomLeft.put(coords);
        ((Buffer) edgeBottomLeft).position(0);

        // 65664 is slightly past 1.0 and matches the right corner used in hexVertices and
        // hexTexCoords, so the edge bands meet the hex outline exactly.
        coords = new int[] { 57472, 38469, 65536, 45163, 17847, 65536, 65664, 38469, 65536, 49259, 11403, 65536 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        edgeBottomRight = buffer.asIntBuffer();
        edgeBottomRight.put(coords);
        ((Buffer) edgeBottomRight).position(0);

        coords = new int[] { 20501, 17847, 65536, 45163, 17847, 65536, 16405, 11403, 65536, 49259, 11403, 65536 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        edgeBottom = buffer.asIntBuffer();
        edgeBottom.put(coords);
        ((Buffer) edgeBottom).position(0);

        coords = new int[] { 20501, 59092, 65536, 45163, 59092, 65536, 16405, 65536, 65536, 49259, 65536, 65536 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        edgeTop = buffer.asIntBuffer();
        edgeTop.put(coords);
        ((Buffer) edgeTop).position(0);

        coords = new int[] { 20501, 59092, 65536, 8192, 38469, 65536, 16405, 65536, 65536, 0, 38469, 65536 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        edgeTopLeft = buffer.asIntBuffer();
        edgeTopLeft.put(coords);
        ((Buffer) edgeTopLeft).position(0);

        coords = new int[] { 45163, 59092, 65536, 57472, 38469, 65536, 49259, 65536, 65536, 65664, 38469, 65536 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        edgeTopRight = buffer.asIntBuffer();
        edgeTopRight.put(coords);
        ((Buffer) edgeTopRight).position(0);

        coords = new int[] { -6553, -6553, 65536, 58880, -6553, 65536, -6553, 6553, 65536, 58880, 6553, 65536 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        shadowVertices = buffer.asIntBuffer();
        shadowVertices.put(coords);
        ((Buffer) shadowVertices).position(0);

        coords = new int[] { -13107, -21845, 65536, 58880, -21845, 65536, -13107, 21845, 65536, 58880, 21845, 65536 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        shadowTopVertices = buffer.asIntBuffer();
        shadowTopVertices.put(coords);
        ((Buffer) shadowTopVertices).position(0);

        coords = new int[] { 0, 0, 65536, 0, 0, 13107, 65536, 13107 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        cursorVertices = buffer.asIntBuffer();
        cursorVertices.put(coords);
        ((Buffer) cursorVertices).position(0);

        coords = new int[] { 0, 38400, 65536, 38400, 0, 0, 65536, 0 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        arrowVertices = buffer.asIntBuffer();
        arrowVertices.put(coords);
        ((Buffer) arrowVertices).position(0);

        coords = new int[] { 0, 65536, 65536, 65536, 0, 0, 65536, 0 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        pointerTexCoords = buffer.asIntBuffer();
        pointerTexCoords.put(coords);
        ((Buffer) pointerTexCoords).position(0);

        coords = new int[] { 0, 16384, 65536, 16384, 0, 0, 65536, 0 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        stripeTexCoords = buffer.asIntBuffer();
        stripeTexCoords.put(coords);
        ((Buffer) stripeTexCoords).position(0);

        // The full 9-patch cuts the texture at 10922 and 54614, one sixth and five sixths of
        // 65536. Corners take a sixth of each side and the center the middle two thirds. Each
        // buffer lists four u,v corners in strip order.
        coords = new int[] { 0, 10922, 10922, 10922, 0, 0, 10922, 0 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        panelBottomLeft = buffer.asIntBuffer();
        panelBottomLeft.put(coords);
        ((Buffer) panelBottomLeft).position(0);

        coords = new int[] { 10922, 10922, 54614, 10922, 10922, 0, 54614, 0 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        panelBottom = buffer.asIntBuffer();
        panelBottom.put(coords);
        ((Buffer) panelBottom).position(0);

        coords = new int[] { 54614, 10922, 65536, 10922, 54614, 0, 65536, 0 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        panelBottomRight = buffer.asIntBuffer();
        panelBottomRight.put(coords);
        ((Buffer) panelBottomRight).position(0);

        coords = new int[] { 0, 54614, 10922, 54614, 0, 10922, 10922, 10922 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        panelLeft = buffer.asIntBuffer();
        panelLeft.put(coords);
        ((Buffer) panelLeft).position(0);

        coords = new int[] { 10922, 54614, 54614, 54614, 10922, 10922, 54614, 10922 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        panelCenter = buffer.asIntBuffer();
        panelCenter.put(coords);
        ((Buffer) panelCenter).position(0);

        coords = new int[] { 54614, 54614, 65536, 54614, 54614, 10922, 65536, 10922 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        panelRight = buffer.asIntBuffer();
        panelRight.put(coords);
        ((Buffer) panelRight).position(0);

        coords = new int[] { 0, 65536, 10922, 65536, 0, 54614, 10922, 54614 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        panelTopLeft = buffer.asIntBuffer();
        panelTopLeft.put(coords);
        ((Buffer) panelTopLeft).position(0);

        coords = new int[] { 10922, 65536, 54614, 65536, 10922, 54614, 54614, 54614 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        panelTop = buffer.asIntBuffer();
        panelTop.put(coords);
        ((Buffer) panelTop).position(0);

        coords = new int[] { 54614, 65536, 65536, 65536, 54614, 54614, 65536, 54614 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        panelTopRight = buffer.asIntBuffer();
        panelTopRight.put(coords);
        ((Buffer) panelTopRight).position(0);

        // The quarter variant keeps the same bottom row as the full patch, but fits its middle and
        // top rows into v 5462 to 16384, so the whole patch uses only the lower quarter of the
        // texture. The half variant below does the same up to 32768.
        coords = new int[] { 0, 10922, 10922, 10922, 0, 0, 10922, 0 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        quarterPanelBottomLeft = buffer.asIntBuffer();
        quarterPanelBottomLeft.put(coords);
        ((Buffer) quarterPanelBottomLeft).position(0);

        coords = new int[] { 10922, 10922, 54614, 10922, 10922, 0, 54614, 0 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        quarterPanelBottom = buffer.asIntBuffer();
        quarterPanelBottom.put(coords);
        ((Buffer) quarterPanelBottom).position(0);

        coords = new int[] { 54614, 10922, 65536, 10922, 54614, 0, 65536, 0 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        quarterPanelBottomRight = buffer.asIntBuffer();
        quarterPanelBottomRight.put(coords);
        ((Buffer) quarterPanelBottomRight).position(0);

        coords = new int[] { 0, 5462, 10922, 5462, 0, 10922, 10922, 10922 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        quarterPanelLeft = buffer.asIntBuffer();
        quarterPanelLeft.put(coords);
        ((Buffer) quarterPanelLeft).position(0);

        coords = new int[] { 10922, 5462, 54614, 5462, 10922, 10922, 54614, 10922 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        quarterPanelCenter = buffer.asIntBuffer();
        quarterPanelCenter.put(coords);
        ((Buffer) quarterPanelCenter).position(0);

        coords = new int[] { 54614, 5462, 65536, 5462, 54614, 10922, 65536, 10922 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        quarterPanelRight = buffer.asIntBuffer();
        quarterPanelRight.put(coords);
        ((Buffer) quarterPanelRight).position(0);

        coords = new int[] { 0, 16384, 10922, 16384, 0, 5462, 10922, 5462 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        quarterPanelTopLeft = buffer.asIntBuffer();
        quarterPanelTopLeft.put(coords);
        ((Buffer) quarterPanelTopLeft).position(0);

        coords = new int[] { 10922, 16384, 54614, 16384, 10922, 5462, 54614, 5462 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        quarterPanelTop = buffer.asIntBuffer();
        quarterPanelTop.put(coords);
        ((Buffer) quarterPanelTop).position(0);

        coords = new int[] { 54614, 16384, 65536, 16384, 54614, 5462, 65536, 5462 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        quarterPanelTopRight = buffer.asIntBuffer();
        quarterPanelTopRight.put(coords);
        ((Buffer) quarterPanelTopRight).position(0);

        coords = new int[] { 0, 10922, 10922, 10922, 0, 0, 10922, 0 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        halfPanelBottomLeft = buffer.asIntBuffer();
        halfPanelBottomLeft.put(coords);
        ((Buffer) halfPanelBottomLeft).position(0);

        coords = new int[] { 10922, 10922, 54614, 10922, 10922, 0, 54614, 0 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        halfPanelBottom = buffer.asIntBuffer();
        halfPanelBottom.put(coords);
        ((Buffer) halfPanelBottom).position(0);

        coords = new int[] { 54614, 10922, 65536, 10922, 54614, 0, 65536, 0 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        halfPanelBottomRight = buffer.asIntBuffer();
        halfPanelBottomRight.put(coords);
        ((Buffer) halfPanelBottomRight).position(0);

        coords = new int[] { 0, 21846, 10922, 21846, 0, 10922, 10922, 10922 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        halfPanelLeft = buffer.asIntBuffer();
        halfPanelLeft.put(coords);
        ((Buffer) halfPanelLeft).position(0);

        coords = new int[] { 10922, 21846, 54614, 21846, 10922, 10922, 54614, 10922 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        halfPanelCenter = buffer.asIntBuffer();
        halfPanelCenter.put(coords);
        ((Buffer) halfPanelCenter).position(0);

        coords = new int[] { 54614, 21846, 65536, 21846, 54614, 10922, 65536, 10922 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        halfPanelRight = buffer.asIntBuffer();
        halfPanelRight.put(coords);
        ((Buffer) halfPanelRight).position(0);

        coords = new int[] { 0, 32768, 10922, 32768, 0, 21846, 10922, 21846 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        halfPanelTopLeft = buffer.asIntBuffer();
        halfPanelTopLeft.put(coords);
        ((Buffer) halfPanelTopLeft).position(0);

        coords = new int[] { 10922, 32768, 54614, 32768, 10922, 21846, 54614, 21846 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        halfPanelTop = buffer.asIntBuffer();
        halfPanelTop.put(coords);
        ((Buffer) halfPanelTop).position(0);

        coords = new int[] { 54614, 32768, 65536, 32768, 54614, 21846, 65536, 21846 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        halfPanelTopRight = buffer.asIntBuffer();
        halfPanelTopRight.put(coords);
        ((Buffer) halfPanelTopRight).position(0);

        // Lower half of the texture with v flipped, in the same strip order as quadVertices.
        coords = new int[] { 0, 32768, 65536, 32768, 0, 0, 65536, 0 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        halfTexCoords = buffer.asIntBuffer();
        halfTexCoords.put(coords);
        ((Buffer) halfTexCoords).position(0);

        coords = new int[] { 0, 16384, 65536, 16384, 0, 0, 65536, 0 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        quarterTexCoords = buffer.asIntBuffer();
        quarterTexCoords.put(coords);
        ((Buffer) quarterTexCoords).position(0);

        coords = new int[] { 16405, 0, 49259, 0, 0, 27067, 65664, 27067, 16405, 54133, 49259, 54133 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        hexTexCoords = buffer.asIntBuffer();
        hexTexCoords.put(coords);
        ((Buffer) hexTexCoords).position(0);

        coords = new int[] { 16405, 65536, 65536, 49259, 65536, 65536, 0, 38469, 65536, 65664, 38469, 65536, 16405,
                11403, 65536, 49259, 11403, 65536 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        hexVertices = buffer.asIntBuffer();
        hexVertices.put(coords);
        ((Buffer) hexVertices).position(0);

        coords = new int[] { 0, 0, 65536, 13107, 0, 65536, 0, 4681, 65536, 13107, 4681, 65536 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        markerVertices = buffer.asIntBuffer();
        markerVertices.put(coords);
        ((Buffer) markerVertices).position(0);

        // u stops at 65280, 255/256 of the width, while v spans the full height and is flipped.
        // Flags and toolbar buttons are drawn with it.
        coords = new int[] { 0, 65536, 65280, 65536, 0, 0, 65280, 0 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        iconTexCoords = buffer.asIntBuffer();
        iconTexCoords.put(coords);
        ((Buffer) iconTexCoords).position(0);

        coords = new int[] { 0, 0, 65536, 65536, 0, 65536, 0, 40960, 65536, 65536, 40960, 65536 };
        buffer = ByteBuffer.allocateDirect(coords.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        footerVertices = buffer.asIntBuffer();
        footerVertices.put(coords);
        ((Buffer) footerVertices).position(0);

        // The font is created from the orientation-independent edges. onSurfaceChanged later sizes
        // it to the real surface with setSize.
        font = new GLFont(gl, this.context, displayMetrics, (int) longEdge, (int) shortEdge,
                "ModernAntiqua-Regular.ttf");

        // The widths of labels 0 to 20 are measured once, so drawMap can size each moves and
        // health backdrop with a table lookup. Both label arrays and both width arrays must hold
        // at least 21 entries.
        for (int i = 0; i <= 20; i++) {
            numberLabelWidths[i] = font.getTextWidth(numberLabels[i]);
        }

        for (int i = 0; i <= 20; i++) {
            numberTagWidths[i] = font.getTextWidth(numberTags[i]);
        }

        // Each density bucket sets the inset reference edge, the fling threshold, the starting
        // zoom and the zoom limits. Densities not listed take the default branch. Only the 120 and
        // 160 branches set tileWidth and tileHeight; the other branches leave them as they were.
        switch (displayMetrics.densityDpi) {
            case 120:
                // defaultInset is the reference edge divided by the actual short edge, capped at
                // 1. A 320 px short edge at 120 dpi gives 240 / 320 = 0.75.
                if (shortEdge <= 240.0F) {
                    defaultInset = 1.0F;
                } else {
                    defaultInset = 1.0F / shortEdge * 240.0F;
                }
                GameSurfaceView.flingThreshold = 180.0F;
                tileWidth = 17.5F;
                tileHeight = 17.5F;
                zoom = 60.0F;
                setZoomLimits(10.0F, 125.0F);
                break;
            case 160:
                if (shortEdge <= 320.0F) {
                    defaultInset = 1.0F;
                } else {
                    defaultInset = 1.0F / shortEdge * 320.0F;
                }
                GameSurfaceView.flingThreshold = 240.0F;
                tileWidth = 23.333334F;
                tileHeight = 23.333334F;
                zoom = 80.0F;
                setZoomLimits(15.0F, 187.5F);
                break;
            case 240:
                if (shortEdge <= 480.0F) {
                    defaultInset = 1.0F;
                } else {
                    defaultInset = 1.0F / shortEdge * 480.0F;
                }
                GameSurfaceView.flingThreshold = 360.0F;
                zoom = 100.0F;
                setZoomLimits(20.0F, 250.0F);
                break;
            default:
                if (shortEdge <= 720.0F) {
                    defaultInset = 1.0F;
                } else {
                    defaultInset = 1.0F / shortEdge * 720.0F;
                }
                GameSurfaceView.flingThreshold = 540.0F;
                zoom = 120.0F;
                setZoomLimits(30.0F, 350.0F);
                break;
        }

        // An inset below 0.8 is pulled halfway back toward 0.8. A 1080 px short edge at the
        // default density gives 720 / 1080 ≈ 0.667, then 0.8 − 0.133 / 2 ≈ 0.733.
        if (defaultInset < 0.8F) {
            defaultInset = 0.8F - (0.8F - defaultInset) / 2.0F;
        }

        // Reserve room for three lines of text when the inset leaves too little space
        if (defaultInset < 1.0F - font.getLineHeight() * 3 / shortEdge) {
            textMargin = 0.0F;
            textPanelWidth = 1.0F;
        } else {
            // This uses edgePadding as it stands now. onSurfaceChanged recomputes edgePadding
            // afterwards but does not recompute textMargin or textPanelWidth.
            textMargin = edgePadding * defaultInset;
            textPanelWidth = 1.0F - textMargin;
        }

        // Screen edges in centimeters
        screenLongEdgeCm = longEdge / displayMetrics.densityDpi * 2.54F;
        screenShortEdgeCm = shortEdge / displayMetrics.densityDpi * 2.54F;

        // The arrow ratio is 1.5 cm divided by the short edge in cm, capped at 0.15. A 1080 px
        // edge at 480 dpi is 5.715 cm, which gives 0.2625, so the cap applies. A 15 cm edge gives
        // 0.1 and passes unchanged. The text scale below follows the same rule.
        TextButton.arrowRatio = 1.0F / (screenShortEdgeCm / 1.5F);
        if (TextButton.arrowRatio > 0.15F) {
            TextButton.arrowRatio = 0.15F;
        }

        FallbackTextLabel.defaultTextScale = 1.0F / (screenShortEdgeCm / 1.5F);
        if (FallbackTextLabel.defaultTextScale > 0.15F) {
            FallbackTextLabel.defaultTextScale = 0.15F;
        }

        // The spacing is the same ratio divided by 0.53333336, capped at 0.08. A 15 cm edge gives
        // 0.1 / 0.533 ≈ 0.1875, so the cap applies there too. onDrawFrame uses this value for the
        // height of the progress bar in the moving-player phase.
        FallbackTextLabel.defaultTextSpacing = 1.0F / (screenShortEdgeCm / 1.5F) / 0.53333336F;
        if (FallbackTextLabel.defaultTextSpacing > 0.08F) {
            FallbackTextLabel.defaultTextSpacing = 0.08F;
        }
        Container.defaultScaleY = defaultInset;
    }

    /**
     * Runs after onSurfaceCreated and again on each size change. It fixes the stored screen size,
     * the edge padding, the viewport and a projection measured in pixels.
     */
    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        // Always treat the surface as landscape
        if (width < height) {
            int tmp = width;
            width = height;
            height = tmp;
        }

        setScreenWidth(width);
        setScreenHeight(height);

        // The aspect ratio is measured against 5:3, and any other ratio rescales edgePadding. If
        // getAspectRatio() returns 1.7778, the quotient is 1.0667 and edgePadding becomes 0.15 /
        // 1.0667 ≈ 0.1406. At exactly 5:3, edgePadding keeps its previous value.
        float aspectRatio = getAspectRatio() / 1.6666666F;
        if (aspectRatio < 1.0F || aspectRatio > 1.0F) {
            edgePadding = 0.15F / aspectRatio;
        }

        gl.glViewport(0, 0, width, height);

        // The projection maps x 0 to width − 1 and y 0 to height − 1, with y rising from the
        // bottom edge. This is why the touch handlers flip y with getScreenHeight() − y before
        // passing it to overlays or converting it to map units.
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(0.0F, getScreenWidth() - 1, 0.0F, getScreenHeight() - 1, nearPlane, farPlane);

        // The font must already exist here, so this step depends on onSurfaceCreated having run
        // first.
        font.setSize(getScreenWidth(), getScreenHeight());
    }

    /**
     * Draws one side strip in the owner's RGB. Each 8-bit channel is shifted into a 16.16 fixed
     * value: 0xFF8000 gives red 65280 (≈1.0), green 32768 (0.5) and blue 0, with full alpha. The
     * caller must already have bound the texture and set the texture-coordinate pointer.
     */
    private static void drawBorderEdge(GL10 gl, Player owner, IntBuffer edgeBuffer) {
        int color = owner.getColor();
        gl.glColor4x((color & 0x00FF0000) >> 8, (color & 0x0000FF00), (color & 0x000000FF) << 8, 65536);
        gl.glVertexPointer(3, GL10.GL_FIXED, 0, edgeBuffer);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Draws a four-vertex strip with whatever color, texture and texture-coordinate pointer are
     * current.
     */
    private static void drawQuad(GL10 gl, IntBuffer vertices) {
        gl.glVertexPointer(3, GL10.GL_FIXED, 0, vertices);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Sleeps between overlay frames to limit their rate. An interrupt ends the sleep early and is
     * dropped, which leaves the thread's interrupt flag cleared.
     */
    private static void pauseFrame() {
        try {
            Thread.sleep(overlayFrameSleepMs);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Each frame consumes any pending focus and target requests, draws the phase's path, then
     * applies a held zoom and idle throttling. All drawing runs under game.lock with threadRunning
     * set. An exception ends only the rest of that frame's drawing: it is logged, and the zoom and
     * throttle steps below still run.
     */
    @Override
    public final void onDrawFrame(GL10 gl) {
        try {
            // Holding the lock keeps other code that synchronizes on game.lock from changing
            // engine state in the middle of a frame.
            synchronized (game.lock) {
                game.threadRunning = true;

                // Resets the color, because the previous frame may have ended with a tint such as
                // a flat terrain color or a side color.
                gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                // A focus request, with both coordinates ≥ 0, is consumed once. It is cleared to
                // −1 before centering and selecting, so later frames do not center again.
                int focusedX = game.getLastSelectedX();
                int focusedY = game.getLastSelectedY();

                if (focusedX >= 0 && focusedY >= 0) {
                    game.setLastSelected(-1, -1);
                    centerOn(focusedX, focusedY);
                    setSelectedHex(focusedX, focusedY);
                }

                // A target request moves the selection marker and the described cell only, without
                // centering the view.
                int selectedX = game.getTargetX();
                int selectedY = game.getTargetY();

                if (selectedX >= 0 && selectedY >= 0) {
                    game.setTarget(-1, -1);
                    setSelectedHex(selectedX, selectedY);
                }

                // currentPhase holds the previous frame's phase until it is overwritten below.
                // Copying it into previousPhase lets each case detect a phase change with
                // currentPhase != previousPhase and build its overlay only once. On a redraw request
                // the copy is skipped and previousPhase is reset to −1, so the current phase's overlay
                // is rebuilt.
                if (game.redrawRequested) {
                    resetPreviousPhase();
                    game.redrawRequested = false;
                } else {
                    previousPhase = currentPhase;
                }

                // Track phase changes
                currentPhase = game.getPhase();

                // Each case draws the map, an overlay Container on top of it, or both. A new
                // overlay is fetched only on entering a phase, so it keeps its state for as long
                // as the phase lasts. Phases without a case draw nothing this frame.
                switch (currentPhase) {
                    case 0:
                        if (currentPhase != previousPhase) {
                            overlayRenderer = MainMenuScreen.getInstance();
                            overlayRenderer.setContext(this);
                        }
                        overlayRenderer.draw(gl);
                        pauseFrame();
                        break;

                    case 1: {
                        // In the playing phase, currentPlayer is refreshed every frame because
                        // drawMap and the message logic compare units and zones against it.
                        currentPlayer = game.getCurrentPlayer();
                        // No overlay is active here, so onTouchUp has nothing to forward to and
                        // onTap handles everything itself.
                        overlayRenderer = null;
                        MovableType selectedUnit = gameController.getSelectedUnit();

                        if (selectedUnit != null) {
                            gl.glPushMatrix();
                        }
                        // animationsEnabled is passed as showToolbar, so the left button column is
                        // drawn only while it is set. The selected unit, if any, adds its action
                        // buttons on the right.
                        drawMap(gl, animationsEnabled, selectedUnit);
                        if (selectedUnit != null) {
                            gl.glPopMatrix();
                        }

                        // The three-line message panel is drawn only while not paused, for a
                        // human current player (getAi() is null), and once getTutorialStep() is
                        // non-zero.
                        if (!game.pauseRequested && currentPlayer.getAi() == null) {
                            if (game.getTutorialStep() != 0) {
                                gl.glPushMatrix();
                                gl.glDisable(GL10.GL_TEXTURE_2D);
                                gl.glEnable(GL10.GL_BLEND);
                                gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                                gl.glColor4f(0.15F, 0.15F, 0.15F, 0.8F);

                                // textMargin was computed as edgePadding × defaultInset, the same
                                // product as the toolbar width. When it is non-zero, the panel
                                // starts to the right of that column.
                                if (textMargin > 0.0F) {
                                    gl.glTranslatef(textMargin * getScreenWidth(), 0.0F, 0.0F);
                                }

                                // The panel is textPanelWidth of the screen wide and three font
                                // lines tall, the same three-line height that drawLines is given
                                // below.
                                gl.glScalef(getScreenWidth() * textPanelWidth, font.getLineHeight() * 3, 1.0F);
                                gl.glVertexPointer(3, GL10.GL_FIXED, 0, quadVertices);
                                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
                                gl.glPopMatrix();
                                gl.glEnable(GL10.GL_TEXTURE_2D);

                                font.drawLines(gl, game.getMessages(), getScreenWidth() * textMargin,
                                        getScreenHeight() - font.getLineHeight() * 3, font.getLineHeight() * 3);
                            }

                            // drawSelectionOverlay dereferences messageBackdrop and messageBox, so
                            // every branch that calls it first rebuilds the message whenever
                            // messageBox is null. The message is also rebuilt when the selected
                            // unit differs from the one recorded in inspectedArmy.
                            if (selectedUnit != null) {
                                gl.glEnable(GL10.GL_BLEND);
                                gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                                if (messageBox == null || selectedUnit != inspectedArmy) {
                                    showArmyStatus(selectedUnit);
                                }
                                drawSelectionOverlay(gl);
                            } else {
                                // Look for something to describe at the selected cell
                                int x = lastTileX;
                                int y = lastTileY;

                                // lastTileX and lastTileY come from setSelectedHex, so this
                                // describes the last tapped or focused cell. That cell may lie off
                                // the map, and then nothing is described.
                                if (viewport.isInBounds(x, y)) {
                                    FogOfWar visionMask = currentPlayer.getFogOfWar();
                                    boolean handled;

                                    // A fully visible cell is described by its unit or, failing
                                    // that, by its owner. A cell the fog reports as not visible
                                    // gets a status line instead.
                                    if (visionMask.isVisible(x, y)) {
                                        GameMap map = GameMap.getMapInstance();
                                        MovableType cellArmy = (MovableType) map.getUnitAt(x, y);

                                        if (cellArmy != null) {
                                            if (messageBox == null || cellArmy != inspectedArmy) {
                                                showArmyStatus(cellArmy);
                                            }
                                            gl.glEnable(GL10.GL_BLEND);
                                            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                                            drawSelectionOverlay(gl);
                                            handled = true;
                                        } else {
                                            Player control = map.getOwner(x, y);

                                            if (control != null) {
                                                // pendingHexX and pendingHexY record the cell the
                                                // current message describes, so the text is rebuilt
                                                // only when the selected cell changes. inspectedArmy
                                                // is cleared so a unit shown later at the same cell
                                                // is rebuilt too.
                                                if (messageBox == null || pendingHexX != x || pendingHexY != y) {
                                                    pendingHexX = x;
                                                    pendingHexY = y;
                                                    inspectedArmy = null;

                                                    // The zone text depends on the owner's relation to
                                                    // currentPlayer, tested in order: enemy first, then
                                                    // ally, otherwise neutral.
                                                    if (control.isEnemyOf(currentPlayer)) {
                                                        setMessage(GameEngine.getFormattedString(R.string.zone_in_war,
                                                                new Object[] { control.getName() }));
                                                    } else if (control.isAlliedWith(currentPlayer)) {
                                                        setMessage(GameEngine.getFormattedString(R.string.zone_allied,
                                                                new Object[] { control.getName() }));
                                                    } else {
                                                        setMessage(GameEngine.getFormattedString(R.string.zone_neutral,
                                                                new Object[] { control.getName() }));
                                                    }
                                                }
                                                gl.glEnable(GL10.GL_BLEND);
                                                gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                                                drawSelectionOverlay(gl);
                                                handled = true;
                                            } else {
                                                handled = false;
                                            }
                                        }
                                    } else {
                                        // Uses the same caching as the owner branch: the status is
                                        // rebuilt only when the cell changes or no message exists.
                                        // isFogAt chooses between the fog-of-war text and the
                                        // undiscovered text.
                                        if (messageBox == null || pendingHexX != x || pendingHexY != y) {
                                            pendingHexX = x;
                                            pendingHexY = y;
                                            String status;

                                            if (visionMask.isFogAt(x, y)) {
                                                status = GameEngine.getString(R.string.status_fog_of_war);
                                            } else {
                                                status = GameEngine.getString(R.string.status_undiscovered);
                                            }

                                            setMessage("$999" + status);
                                        }
                                        gl.glEnable(GL10.GL_BLEND);
                                        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                                        drawSelectionOverlay(gl);
                                        handled = true;
                                    }

                                    // A visible cell with neither a unit nor an owner clears all
                                    // three message boxes. Nothing is shown for it, and the next
                                    // cell that is described builds its text from scratch.
                                    if (!handled) {
                                        messageBackdrop = null;
                                        messageBox = null;
                                        secondMessageBox = null;
                                    }
                                }
                            }
                        }

                        // The playing phase sleeps for mapFrameSleepMs instead of calling
                        // pauseFrame.
                        try {
                            Thread.sleep(mapFrameSleepMs);
                        } catch (InterruptedException e) {
                        }
                        break;
                    }

                    case 2:
                        gl.glPushMatrix();
                        drawMap(gl, false, null);
                        gl.glPopMatrix();

                        if (currentPhase != previousPhase) {
                            overlayRenderer = BattlePreviewScreen.getInstance();
                            overlayRenderer.setContext(this);
                        }
                        overlayRenderer.draw(gl);
                        pauseFrame();
                        break;

                    case 3:
                        gl.glPushMatrix();
                        drawMap(gl, false, null);
                        gl.glPopMatrix();

                        if (currentPhase != previousPhase) {
                            // The dialog is built once, on entering the phase, from the last
                            // event's text, icon id and source.
                            overlayRenderer = ConfirmDialog.show(game.getLastEventText(), game.getEventIconId(),
                                    game.getLastEventSource());
                            overlayRenderer.setContext(this);
                        }
                        overlayRenderer.draw(gl);
                        pauseFrame();
                        break;

                    case 4: {
                        // Another player is moving: progress bar and messages over the map
                        currentPlayer = game.getCurrentPlayer();

                        // In multiplayer the screen is only cleared, so the map is not drawn while
                        // another player moves. In single player the map stays visible under the
                        // panels.
                        if (game.isMultiplayer()) {
                            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
                        } else {
                            gl.glPushMatrix();
                            drawMap(gl, false, null);
                            gl.glPopMatrix();
                        }
                        // The panels are drawn in screen pixels: an identity modelview with z
                        // −5.99, the same depth drawMap uses for its screen-space items.
                        gl.glMatrixMode(GL10.GL_MODELVIEW);
                        gl.glLoadIdentity();
                        gl.glTranslatef(0.0F, 0.0F, -5.99F);

                        gl.glDisable(GL10.GL_TEXTURE_2D);
                        gl.glEnable(GL10.GL_BLEND);
                        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                        gl.glColor4f(0.15F, 0.15F, 0.15F, 0.8F);

                        // Draws a dark band 0.15 of the screen height tall, starting at (1 −
                        // defaultTextSpacing) of the height. A second band, three font lines tall,
                        // is drawn at the bottom after it.
                        gl.glPushMatrix();
                        gl.glTranslatef(0.0F, (1.0F - FallbackTextLabel.defaultTextSpacing) * getScreenHeight(), 0.0F);
                        gl.glScalef(getScreenWidth(), getScreenHeight() * 0.15F, 1.0F);
                        gl.glVertexPointer(3, GL10.GL_FIXED, 0, quadVertices);
                        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
                        gl.glPopMatrix();

                        gl.glPushMatrix();
                        gl.glScalef(getScreenWidth(), font.getLineHeight() * 3, 1.0f);
                        gl.glVertexPointer(3, GL10.GL_FIXED, 0, quadVertices);
                        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
                        gl.glPopMatrix();

                        gl.glPushMatrix();
                        // The progress bar takes the current player's color with alpha 0xFFFF,
                        // just under 1.0.
                        int color = game.getCurrentPlayer().getColor();
                        gl.glColor4x((color & 0x00FF0000) >> 8, (color & 0x0000FF00), (color & 0x000000FF) << 8,
                                0x0000FFFF);

                        // The bar starts at 80 % of the screen width and grows right by progress ×
                        // 20 %, so a progress of 0.5 fills 0.1 of the width.
                        float progress = game.getPhaseProgress();
                        gl.glTranslatef(0.8F * getScreenWidth(), (1.0F - FallbackTextLabel.defaultTextSpacing) * getScreenHeight(),
                                0.0F);
                        gl.glScalef(progress * (getScreenWidth() * 0.2F), FallbackTextLabel.defaultTextSpacing * getScreenHeight(),
                                1.0F);
                        gl.glVertexPointer(3, GL10.GL_FIXED, 0, quadVertices);
                        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
                        gl.glPopMatrix();

                        gl.glEnable(GL10.GL_TEXTURE_2D);
                        gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);

                        Player movingPlayer = game.getCurrentPlayer();

                        // The moving-player text is wrapped again only when the phase starts or
                        // the current player changes. The message list is cleared only on entering
                        // the phase, not on each switch of player.
                        if (currentPhase != previousPhase || movingPlayer != shownMovingPlayer) {
                            shownMovingPlayer = movingPlayer;
                            wrappedMessages = font.wrapText(GameEngine.getFormattedString(R.string.is_moving,
                                    new Object[] { movingPlayer.getName() }), 1.0F);
                            if (currentPhase != previousPhase) {
                                game.clearMessages();
                            }
                        }
                        font.drawLines(gl, wrappedMessages, 0.0F,
                                (getScreenHeight() * FallbackTextLabel.defaultTextSpacing - font.getLineHeight()) / 2.0F,
                                getScreenHeight());

                        font.drawLines(gl, game.getMessages(), 0.0F, getScreenHeight() - font.getLineHeight() * 3,
                                font.getLineHeight() * 3);

                        gl.glDisable(GL10.GL_BLEND);

                        // This phase paces itself with frameIntervalMs rather than the overlay or
                        // map sleep.
                        try {
                            Thread.sleep(frameIntervalMs);
                        } catch (InterruptedException e) {
                        }
                        break;
                    }

                    case 5:
                        // Phase 5 draws the map alone, with no overlay and no push or pop around
                        // drawMap.
                        currentPlayer = game.getCurrentPlayer();
                        drawMap(gl, false, null);
                        break;

                    case 6:
                        gl.glPushMatrix();
                        drawMap(gl, false, null);
                        gl.glPopMatrix();
                        if (currentPhase != previousPhase) {
                            // The reinforcement screen is built once, on entering the phase, for
                            // the engine's selected target at that moment.
                            overlayRenderer = ReinforcementScreen.forProvince(game.getSelectedTarget());
                            overlayRenderer.setContext(this);
                        }
                        overlayRenderer.draw(gl);
                        pauseFrame();
                        break;

                    case 7:
                        gl.glPushMatrix();
                        drawMap(gl, false, null);
                        gl.glPopMatrix();
                        if (currentPhase != previousPhase) {
                            overlayRenderer = HelpScreen.getInstance();
                            overlayRenderer.setContext(this);
                        }
                        overlayRenderer.draw(gl);
                        pauseFrame();
                        break;

                    case 8:
                        gl.glPushMatrix();
                        drawMap(gl, false, null);
                        gl.glPopMatrix();
                        if (currentPhase != previousPhase) {
                            // The list dialog shows game.getHighlights() as it stood on entering
                            // the phase. Later changes appear only after the phase is entered
                            // again.
                            overlayRenderer = ItemListDialog.show(game.getHighlights());
                            overlayRenderer.setContext(this);
                        }
                        overlayRenderer.draw(gl);
                        pauseFrame();
                        break;

                    case 9:
                        gl.glPushMatrix();
                        drawMap(gl, false, null);
                        gl.glPopMatrix();
                        if (currentPhase != previousPhase) {
                            // Phase 9 draws whatever dialog the controller holds as pending; onTap
                            // stores one before switching here to end a turn. It must be non-null
                            // on entry, or setContext throws and the catch ends the frame's
                            // drawing.
                            overlayRenderer = gameController.getPendingDialog();
                            overlayRenderer.setContext(this);
                        }
                        overlayRenderer.draw(gl);
                        pauseFrame();
                        break;

                    case 10:
                        if (currentPhase != previousPhase) {
                            // Phase 10 draws the settings dialog without the map behind it.
                            overlayRenderer = SettingsDialog.getInstance();
                            overlayRenderer.setContext(this);
                        }
                        overlayRenderer.draw(gl);
                        pauseFrame();
                        break;

                    case 11:
                        gl.glPushMatrix();
                        drawMap(gl, false, null);
                        gl.glPopMatrix();
                        if (currentPhase != previousPhase) {
                            overlayRenderer = DisplayInfoScreen.getInstance();
                            overlayRenderer.setContext(this);
                        }
                        overlayRenderer.draw(gl);
                        pauseFrame();
                        break;

                    case 12:
                        gl.glPushMatrix();
                        drawMap(gl, false, null);
                        gl.glPopMatrix();
                        if (currentPhase != previousPhase) {
                            overlayRenderer = BattleReportScreen.getInstance();
                            overlayRenderer.setContext(this);
                        }
                        overlayRenderer.draw(gl);
                        pauseFrame();
                        break;

                    case 13:
                        if (currentPhase != previousPhase) {
                            // Phase 13 reuses the main menu instance in its loading mode.
                            // showLoading is called instead of setContext.
                            overlayRenderer = MainMenuScreen.getInstance();
                            ((MainMenuScreen) overlayRenderer).showLoading(this);
                        }
                        overlayRenderer.draw(gl);
                        pauseFrame();
                        break;

                    default:
                        break;
                }

                game.threadRunning = false;
            }
        } catch (Exception e) {
            Log.d("HexGameEngine",
                    "I just silently ate up an exception in GL rendering thread (if you see unexpected NullPointerExceptions here and are running Android 3.0.1, it is probably SurfaceFlinger corrupting heap while taking screenshots!): "
                            + e.toString());
        }

        // Zoom continuously while a zoom button is held
        if (pendingZoom != 0 && lastZoom != 0) {
            // The zoom step scales with the time since the last frame, so zoom speed does not
            // depend on frame rate. elapsed is clamped to 1 through 1000 ms, steps = elapsed / 24,
            // and the factor is 1.016 to the power steps + 1. For 48 ms, steps is 2 and the factor
            // is 1.016³ ≈ 1.049.
            long elapsed = System.currentTimeMillis() - lastFrameTime;
            if (elapsed <= 0L) {
                elapsed = 1L;
            }
            int steps = (int) ((elapsed > 1000L ? 1000L : elapsed) / 24L);
            float zoomStep = 1.0F;
            for (int i = 0; i <= steps; i++) {
                zoomStep *= 1.016F;
            }

            // Button 1 multiplies the zoom, which makes hexes larger; button 2 divides it.
            // viewport.getHeight() is passed along to setZoom.
            if (pendingZoom == 1) {
                setZoom(getZoom() * zoomStep, viewport.getHeight());
            } else if (pendingZoom == 2) {
                setZoom(getZoom() / zoomStep, viewport.getHeight());
            }
        }

        // Recording the button state after the zoom step means the next frame skips zooming if the
        // button was released in between.
        lastZoom = pendingZoom;
        lastFrameTime = System.currentTimeMillis();

        // Throttle rendering while idle or while the AI is playing
        if (pendingZoom == 0 && GameSurfaceView.lastTouchTime < System.currentTimeMillis() - 1500L) {
            // Once 1.5 s pass with no touch and no zoom held, frames slow to about 12 per second
            // through the 83 ms sleep. They stay unthrottled only when input is locked and the
            // current player is not an AI, or there is no current player.
            boolean throttle = !game.isInputLocked();

            if (!throttle) {
                Player current = game.getCurrentPlayer();
                if (current != null && current.isAi()) {
                    throttle = true;
                }
            }

            if (throttle) {
                try {
                    Thread.sleep(83L);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Draws the visible part of the map in four passes: terrain with its overlays, borders and
     * territory markers, names, then units. After that come the center pointer, the animated
     * marker, the fps text and the optional button columns. Nothing is drawn, not even a clear,
     * while the map is not loaded or a pause is requested. Each pass walks the same columns and
     * rows and moves the matrix relative to the last cell it drew.
     */
    private void drawMap(GL10 gl, boolean showToolbar, MovableType selectedArmy) {
        if (viewport.isLoaded() && !game.pauseRequested) {
            // Runs before panX and panY are read, so the visible window below uses this frame's
            // pan.
            updateFling();

            // The first column is one to the left of the screen edge, so partly visible hexes are
            // still drawn.
            int startX = firstVisibleColumn();
            // The number of columns that fit is the screen width over the column pitch in pixels,
            // plus two spare columns. For example, 1280 px at zoom 120 → 1280 / 90.12 ≈ 14 → 16
            // columns after startX.
            int endX = startX + (int) (getScreenWidth() / (getZoom() * 0.751F)) + 2;
            int topRow = firstVisibleRow();
            // Rows are walked downward from topRow, so the last row is topRow minus the rows
            // that fit, minus three spare rows.
            int endY = topRow - (int) (getScreenHeight() / (getZoom() * 0.826F)) - 3;
            // scale is the zoom in pixels per map unit. The passes compare it with tileWidth,
            // tileHeight and 0.9 to choose their level of detail.
            float scale = zoom;

            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glLoadIdentity();
            gl.glPushMatrix();
            // Everything until the matching pop is in map units. scale converts them to pixels,
            // and the translate applies the pan with a fixed vertical offset at z −6.
            gl.glScalef(scale, scale, 1.0F);
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glTranslatef(panX, panY - 0.17400002F, -6.0F);
            gl.glPushMatrix();

            int rows = viewport.getHeight();
            int cols = viewport.getWidth();
            // Odd columns are shifted by half a hex
            gl.glTranslatef(startX * 0.751F, (startX % 2 == 0 ? 0.0F : -0.413F) + (rows - topRow - 1) * 0.826F,
                    0.0F);

            // In multiplayer the fog follows the current player only while that player is human
            // (no AI). Otherwise, and in single player, it is players[0]'s fog.
            FogOfWar playerFog;
            if (game.isMultiplayer()) {
                Player actor = game.getCurrentPlayer();
                if (actor.getAi() == null) {
                    playerFog = actor.getFogOfWar();
                } else {
                    playerFog = game.players[0].getFogOfWar();
                }
            } else {
                playerFog = game.players[0].getFogOfWar();
            }

            // The loop range is clamped to the map, but lastX and lastY start from the unclamped
            // startX and topRow, because the origin translation above was made for those values.
            int firstX = startX < 0 ? 0 : startX;
            if (endX >= cols) {
                endX = cols - 1;
            }
            if (endY < 0) {
                endY = 0;
            }
            int firstY = topRow >= rows ? rows - 1 : topRow;

            // Terrain
            gl.glPushMatrix();
            int lastY = topRow;
            int lastX = startX;
            // Cells are reached by relative moves from the last cell drawn: 0.751 per column and
            // 0.826 per row, plus ±0.413 when the column step is odd and the half-hex shift flips.
            // From column 3 to 4 the move is 0.751 across and +0.413 up, since column 4 is even.
            // Cells skipped for fog do not move the matrix, which is why lastX and lastY are
            // updated only after a cell is drawn.
            for (int x = firstX; x <= endX; x++) {
                for (int y = firstY; y >= endY; y--) {
                    int visibility = playerFog.getCell(x, y);
                    // Visibility 0 is never drawn, 1 draws the gray variant at half shade, and 2
                    // draws normally.
                    if (visibility != 0) {
                        float offsetY = 0.0F;
                        if ((x - lastX) % 2 != 0) {
                            offsetY = x % 2 == 0 ? 0.413F : -0.413F;
                        }
                        gl.glTranslatef((x - lastX) * 0.751F, (lastY - y) * 0.826F + offsetY, 0.0F);

                        int terrain = viewport.getTerrain(x, y);
                        float shade = 1.0F;
                        // Cells out of sight use the gray texture variants
                        if (visibility == 1) {
                            terrain += 50;
                            shade = 0.5F;
                        }

                        // Highlight 1 halves the alpha, 2 tints red and 3 tints green. Without a
                        // highlight map every cell counts as 0. The map is fetched again for every
                        // cell.
                        VisibilityMap highlights = game.getHighlightMap();
                        int highlight = 0;
                        if (highlights != null) {
                            highlight = highlights.getHighlight(x, y);
                        }

                        gl.glColor4x(65536, 65536, 65536, 65536);
                        if (highlight == 1) {
                            gl.glColor4x(65536, 65536, 65536, 32768);
                            gl.glEnable(GL10.GL_BLEND);
                            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                        } else if (highlight == 2) {
                            gl.glColor4x(65536, 24576, 24576, 65536);
                            gl.glEnable(GL10.GL_BLEND);
                        } else if (highlight == 3) {
                            gl.glColor4x(24576, 65536, 24576, 65536);
                            gl.glEnable(GL10.GL_BLEND);
                        } else {
                            gl.glDisable(GL10.GL_BLEND);
                        }

                        // Textures are used only once the zoom reaches tileWidth. Below it, each
                        // hex is drawn as a flat color.
                        if (scale >= tileWidth) {
                            gl.glVertexPointer(3, GL10.GL_FIXED, 0, hexVertices);
                            // A red highlight first paints an untextured red hex at 0.75 alpha,
                            // then draws the terrain texture over it with a different blend
                            // function.
                            if (highlight == 2) {
                                gl.glDisable(GL10.GL_TEXTURE_2D);
                                gl.glDisable(GL10.GL_BLEND);
                                gl.glColor4x(65536, 24576, 24576, 49152);
                                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 6);
                                gl.glEnable(GL10.GL_BLEND);
                                gl.glBlendFunc(GL10.GL_ONE_MINUS_DST_ALPHA, GL10.GL_DST_COLOR);
                                gl.glColor4x(65536, 65536, 65536, 65536);
                            }
                            gl.glEnable(GL10.GL_TEXTURE_2D);
                            gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, hexTexCoords);
                            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[terrain]);
                            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 6);
                        } else {
                            // Zoomed out: flat colored hexes
                            gl.glDisable(GL10.GL_TEXTURE_2D);
                            // Terrain ids not listed here keep the color set above, either white
                            // or the highlight tint. Each gray id is listed beside its base id and
                            // darkened through shade.
                            switch (terrain) {
                                case 0:
                                case 50:
                                    gl.glColor4f(0.2F * shade, 0.33F * shade, shade * 0.51F, 1.0F);
                                    break;
                                case 1:
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 51:
                                case 57:
                                case 58:
                                case 59:
                                case 60:
                                    gl.glColor4f(0.38F * shade, 0.65F * shade, shade * 0.21F, 1.0F);
                                    break;
                                case 2:
                                case 52:
                                    gl.glColor4f(0.75F * shade, 0.75F * shade, shade * 0.75F, 1.0F);
                                    break;
                                case 3:
                                case 53:
                                    gl.glColor4f(0.22F * shade, 0.46F * shade, shade * 0.76F, 1.0F);
                                    break;
                                case 4:
                                case 54:
                                    gl.glColor4f(0.9F * shade, 0.74F * shade, shade * 0.59F, 1.0F);
                                    break;
                                case 5:
                                case 20:
                                case 21:
                                case 22:
                                case 23:
                                case 55:
                                case 70:
                                case 71:
                                case 72:
                                case 73:
                                    gl.glColor4f(0.29F * shade, 0.56F * shade, shade * 0.14F, 1.0F);
                                    break;
                                case 6:
                                case 56:
                                    gl.glColor4f(0.79F * shade, 0.67F * shade, shade * 0.21F, 1.0F);
                                    break;
                                case 30:
                                case 31:
                                case 80:
                                case 81:
                                    gl.glColor4f(0.38F * shade, 0.65F * shade, shade * 0.65F, 1.0F);
                                    break;
                                case 32:
                                case 33:
                                case 82:
                                case 83:
                                    gl.glColor4f(0.7F * shade, 0.7F * shade, shade * 0.7F, 1.0F);
                                    break;
                                default:
                                    break;
                            }
                            gl.glVertexPointer(3, GL10.GL_FIXED, 0, hexVertices);
                            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 6);
                        }

                        // Turns blending off after the terrain, since the highlight branches may
                        // have enabled it.
                        if (highlights != null) {
                            gl.glDisable(GL10.GL_BLEND);
                        }

                        // From here on, visible means fully in sight. Gray cells take their
                        // textures from the gray tables.
                        boolean visible = visibility == 2;

                        // terrain already includes the +50 gray offset, so both ids of the same
                        // terrain are excluded from rivers.
                        if (terrain != 3 && terrain != 53) {
                            int riverMask = viewport.getRiverMask(x, y);
                            if (riverMask != 0) {
                                gl.glEnable(GL10.GL_TEXTURE_2D);
                                gl.glEnable(GL10.GL_BLEND);
                                gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                                int riverTexture;
                                if (visible) {
                                    riverTexture = riverIdsAllied[riverMask];
                                } else {
                                    riverTexture = riverIdsNeutral[riverMask];
                                }
                                // A mask whose table entry is −1 draws nothing. The same holds for
                                // trenches, roads and rails below, whose masks must stay below
                                // 64.
                                if (riverTexture != -1) {
                                    gl.glColor4x(65536, 65536, 65536, 65536);
                                    gl.glBindTexture(GL10.GL_TEXTURE_2D, riverTexture);
                                    gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, hexTexCoords);
                                    gl.glVertexPointer(3, GL10.GL_FIXED, 0, hexVertices);
                                    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 6);
                                }
                            }
                        }

                        // Edge strips from getEdgeMask use textureIds[45] in full sight and [46]
                        // otherwise, with halfTexCoords. Bits 1, 2, 4, 8, 16 and 32 select the
                        // top, top-right, bottom-right, bottom, bottom-left and top-left strips.
                        gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                        gl.glEnable(GL10.GL_TEXTURE_2D);
                        gl.glBindTexture(GL10.GL_TEXTURE_2D, visible ? textureIds[45] : textureIds[46]);
                        gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, halfTexCoords);
                        int edgeMask = viewport.getEdgeMask(x, y);
                        if (edgeMask != 0) {
                            gl.glEnable(GL10.GL_BLEND);
                            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                            if ((edgeMask & 1) != 0) {
                                drawQuad(gl, edgeTop);
                            }
                            if ((edgeMask & 2) != 0) {
                                drawQuad(gl, edgeTopRight);
                            }
                            if ((edgeMask & 4) != 0) {
                                drawQuad(gl, edgeBottomRight);
                            }
                            if ((edgeMask & 8) != 0) {
                                drawQuad(gl, edgeBottom);
                            }
                            if ((edgeMask & 0x10) != 0) {
                                drawQuad(gl, edgeBottomLeft);
                            }
                            if ((edgeMask & 0x20) != 0) {
                                drawQuad(gl, edgeTopLeft);
                            }
                            gl.glDisable(GL10.GL_BLEND);
                        }

                        // Trenches, roads and rails stack on top in that order. Each mask indexes
                        // the 64-entry table for the cell's visibility, and an entry of −1 draws
                        // nothing.
                        int trenchMask = viewport.getTrenchMask(x, y);
                        if (trenchMask != 0) {
                            int trenchTexture;
                            if (visible) {
                                trenchTexture = trenchTextures[trenchMask];
                            } else {
                                trenchTexture = grayTrenchTextures[trenchMask];
                            }
                            if (trenchTexture != -1) {
                                gl.glEnable(GL10.GL_TEXTURE_2D);
                                gl.glEnable(GL10.GL_BLEND);
                                gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                                gl.glColor4x(65536, 65536, 65536, 65536);
                                gl.glBindTexture(GL10.GL_TEXTURE_2D, trenchTexture);
                                gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, hexTexCoords);
                                gl.glVertexPointer(3, GL10.GL_FIXED, 0, hexVertices);
                                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 6);
                            }
                        }

                        int roadMask = viewport.getRoadMask(x, y);
                        if (roadMask != 0) {
                            int roadTexture;
                            if (visible) {
                                roadTexture = roadTextures[roadMask];
                            } else {
                                roadTexture = grayRoadTextures[roadMask];
                            }
                            if (roadTexture != -1) {
                                gl.glEnable(GL10.GL_TEXTURE_2D);
                                gl.glEnable(GL10.GL_BLEND);
                                gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                                gl.glColor4x(65536, 65536, 65536, 65536);
                                gl.glBindTexture(GL10.GL_TEXTURE_2D, roadTexture);
                                gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, hexTexCoords);
                                gl.glVertexPointer(3, GL10.GL_FIXED, 0, hexVertices);
                                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 6);
                            }
                        }

                        int railMask = viewport.getRailMask(x, y);
                        if (railMask != 0) {
                            int railTexture;
                            if (visible) {
                                railTexture = railTextures[railMask];
                            } else {
                                railTexture = grayRailTextures[railMask];
                            }
                            if (railTexture != -1) {
                                gl.glEnable(GL10.GL_TEXTURE_2D);
                                gl.glEnable(GL10.GL_BLEND);
                                gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                                gl.glColor4x(65536, 65536, 65536, 65536);
                                gl.glBindTexture(GL10.GL_TEXTURE_2D, railTexture);
                                gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, hexTexCoords);
                                gl.glVertexPointer(3, GL10.GL_FIXED, 0, hexVertices);
                                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 6);
                            }
                        }
                        lastY = y;
                        lastX = x;
                    }
                }
            }
            gl.glPopMatrix();

            // Province borders and territories
            gl.glPushMatrix();
            lastY = topRow;
            lastX = startX;
            for (int x = firstX; x <= endX; x++) {
                for (int y = firstY; y >= endY; y--) {
                    int visibility = playerFog.getCell(x, y);
                    float offsetY = 0.0F;
                    if ((x - lastX) % 2 != 0) {
                        offsetY = x % 2 == 0 ? 0.413F : -0.413F;
                    }
                    gl.glTranslatef((x - lastX) * 0.751F, offsetY + (lastY - y) * 0.826F, 0.0F);

                    // Borders need a cell in full sight with an owner. An edge is drawn on each
                    // side whose neighbor has a different owner or no owner, because equals
                    // returns false for null.
                    if (visibility == 2 && scale >= 0.9F) {
                        gl.glEnable(GL10.GL_TEXTURE_2D);
                        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[196]);
                        gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, halfTexCoords);
                        gl.glEnable(GL10.GL_BLEND);
                        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                        Player owner = viewport.getOwner(x, y);
                        if (owner != null) {
                            if (x > 0) {
                                int left = x - 1;
                                // The row returned by rowAdjust is compared for the top-left edge,
                                // and row + 1 for the bottom-left edge. Each comparison is skipped
                                // if its row falls outside 0 to rows − 1. The right side repeats
                                // this for column x + 1.
                                int row = TileNeighbors.rowAdjust(x, y);
                                if (row >= 0 && !owner.equals(viewport.getOwner(left, row))) {
                                    drawBorderEdge(gl, owner, edgeTopLeft);
                                }
                                row++;
                                if (row < rows && !owner.equals(viewport.getOwner(left, row))) {
                                    drawBorderEdge(gl, owner, edgeBottomLeft);
                                }
                            }
                            if (x < cols - 1) {
                                int right = x + 1;
                                int row = TileNeighbors.rowAdjust(x, y);
                                if (row >= 0 && !owner.equals(viewport.getOwner(right, row))) {
                                    drawBorderEdge(gl, owner, edgeTopRight);
                                }
                                row++;
                                if (row < rows && !owner.equals(viewport.getOwner(right, row))) {
                                    drawBorderEdge(gl, owner, edgeBottomRight);
                                }
                            }
                            if (y > 0) {
                                int above = y - 1;
                                if (above >= 0 && !owner.equals(viewport.getOwner(x, above))) {
                                    drawBorderEdge(gl, owner, edgeTop);
                                }
                            }
                            if (y < rows - 1) {
                                int below = y + 1;
                                if (below < rows && !owner.equals(viewport.getOwner(x, below))) {
                                    drawBorderEdge(gl, owner, edgeBottom);
                                }
                            }
                        }
                        gl.glDisable(GL10.GL_BLEND);
                    }

                    // Territory markers are drawn in fog too. A territory with strength above 0
                    // binds slot 87 when visible or 90 otherwise; any other territory binds 89 or
                    // 92.
                    if (visibility != 0 && scale >= 0.9F) {
                        boolean visible = visibility == 2;
                        Terrain feature = viewport.getTerrainAt(x, y);
                        if (feature != null) {
                            gl.glEnable(GL10.GL_TEXTURE_2D);
                            gl.glEnable(GL10.GL_BLEND);
                            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                            gl.glColor4x(65536, 65536, 65536, 65536);
                            // The cast requires every Terrain reaching this point to be a
                            // Territory. A ClassCastException would end the whole frame through
                            // the catch in onDrawFrame. getOwner() must not return null either.
                            Territory territory = (Territory) feature;
                            if (territory.getStrength() > 0) {
                                if (visible) {
                                    gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[87]);
                                } else {
                                    gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[90]);
                                }
                            } else if (visible) {
                                gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[89]);
                            } else {
                                gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[92]);
                            }
                            gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, hexTexCoords);
                            gl.glVertexPointer(3, GL10.GL_FIXED, 0, hexVertices);
                            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 6);

                            // The owner flag uses the same offset and size as the flag on units.
                            // getOwner() must be non-null for every territory drawn here.
                            int flagId = territory.getOwner().getFlagId();
                            if (flagId != 0) {
                                gl.glPushMatrix();
                                gl.glTranslatef(0.53F, 0.78F, 0.0F);
                                gl.glScalef(0.22F, 0.22F, 1.0F);
                                gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[flagId]);
                                gl.glVertexPointer(3, GL10.GL_FIXED, 0, quadVertices);
                                gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, iconTexCoords);
                                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
                                gl.glPopMatrix();
                            }
                            gl.glDisable(GL10.GL_BLEND);
                        }
                    }
                    lastY = y;
                    lastX = x;
                }
            }
            gl.glPopMatrix();

            // Territory names
            if (scale >= tileHeight) {
                gl.glPushMatrix();
                lastY = topRow;
                lastX = startX;
                for (int x = firstX; x <= endX; x++) {
                    for (int y = firstY; y >= endY; y--) {
                        // Only cells with a territory move the matrix in this pass, since lastX
                        // and lastY are updated only inside this branch.
                        if (viewport.getTerrainAt(x, y) != null) {
                            float offsetY = 0.0F;
                            if ((x - lastX) % 2 != 0) {
                                offsetY = x % 2 == 0 ? 0.413F : -0.413F;
                            }
                            gl.glTranslatef((x - lastX) * 0.751F, offsetY + (lastY - y) * 0.826F, 0.0F);
                            Terrain feature = viewport.getTerrainAt(x, y);
                            if (feature != null && feature instanceof Territory) {
                                // getName() must not be empty: charAt(0) would throw, and the
                                // catch in onDrawFrame would end that frame's drawing.
                                Territory territory = (Territory) feature;
                                // Names starting with '#' are hidden
                                if (territory.getName().charAt(0) != '#') {
                                    gl.glPushMatrix();
                                    gl.glEnable(GL10.GL_BLEND);
                                    gl.glDisable(GL10.GL_TEXTURE_2D);

                                    String name = territory.getName();
                                    float nameWidth = font.getTextWidth(name);
                                    // This centers the label on the hex. zoom converts
                                    // font pixels to map units, so a 60 px name at 120 px per tile
                                    // starts at 0.5 − 0.25 = 0.25.
                                    gl.glTranslatef(0.5F - nameWidth / 2.0F / zoom, -0.15F, 0.0F);

                                    gl.glPushMatrix();
                                    gl.glColor4f(0.15F, 0.15F, 0.15F, 0.8F);
                                    // The backdrop is the name's pixel width by one line, divided
                                    // by zoom to convert pixels to map units. It is drawn at 0.8
                                    // alpha under the text.
                                    gl.glScalef(nameWidth / zoom, 1.0F / zoom * font.getLineHeight(),
                                            1.0F);
                                    gl.glVertexPointer(3, GL10.GL_FIXED, 0, quadVertices);
                                    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
                                    gl.glPopMatrix();

                                    gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                                    gl.glEnable(GL10.GL_TEXTURE_2D);
                                    // A text scale of 1 / zoom keeps the name at its font pixel
                                    // size on screen at any zoom.
                                    font.drawScaled(gl, name, 1.0F / zoom, true);
                                    gl.glPopMatrix();

                                    gl.glDisable(GL10.GL_BLEND);
                                }
                            }
                            lastY = y;
                            lastX = x;
                        }
                    }
                }
                gl.glPopMatrix();
            }

            // Units
            gl.glPushMatrix();
            lastY = topRow;
            lastX = startX;
            for (int x = firstX; x <= endX; x++) {
                for (int y = firstY; y >= endY; y--) {
                    boolean revealed = false;
                    // A cell counts only if it holds a unit or a territory and the fog reports it
                    // visible. Cells in gray fog therefore never show units.
                    if (viewport.getUnitAt(x, y) != null || viewport.getTerrainAt(x, y) != null) {
                        revealed = playerFog.isVisible(x, y);
                    }
                    if (revealed) {
                        float offsetY = 0.0F;
                        if ((x - lastX) % 2 != 0) {
                            offsetY = x % 2 == 0 ? 0.413F : -0.413F;
                        }
                        gl.glTranslatef((x - lastX) * 0.751F, (lastY - y) * 0.826F + offsetY, 0.0F);

                        if (scale >= 0.9F) {
                            MovableType army = (MovableType) viewport.getUnitAt(x, y);
                            if (army != null) {
                                gl.glEnable(GL10.GL_TEXTURE_2D);
                                gl.glEnable(GL10.GL_BLEND);

                                // With showUnitColors, the side color is drawn over the hex before
                                // the sprite using SRC_COLOR blending. The blend function is reset
                                // to source alpha right after.
                                if (game.showUnitColors && army != null) {
                                    Player side = army.getSide();
                                    if (side != null) {
                                        gl.glBlendFunc(GL10.GL_SRC_COLOR, GL10.GL_ONE_MINUS_SRC_ALPHA);
                                        int color = side.getColor();
                                        gl.glColor4x((color & 0x00FF0000) >> 8, (color & 0x0000FF00),
                                                (color & 0x000000FF) << 8, 0x0000FFFF);
                                        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[197]);
                                        gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, hexTexCoords);
                                        gl.glVertexPointer(3, GL10.GL_FIXED, 0, hexVertices);
                                        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 6);
                                    }
                                }

                                gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

                                // Own units without moves left are dimmed
                                boolean exhausted = false;
                                // Own units with no moves left are drawn at half brightness.
                                // getSide() must be non-null for every unit that reaches this
                                // test.
                                if (army != null && army.getSide().equals(currentPlayer)
                                        && army.getRemainingMoves() <= 0) {
                                    exhausted = true;
                                }

                                if (exhausted) {
                                    gl.glColor4x(32768, 32768, 32768, 65536);
                                } else {
                                    gl.glColor4x(65536, 65536, 65536, 65536);
                                }

                                // The value of getTier() is used directly as the sprite's slot in
                                // textureIds.
                                int textureIndex = army.getTier();
                                gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[textureIndex]);
                                gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, hexTexCoords);
                                gl.glVertexPointer(3, GL10.GL_FIXED, 0, hexVertices);
                                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 6);

                                Player side = army.getSide();
                                // Only the current player's units show their remaining moves,
                                // right-aligned at 0.75 of the hex width.
                                if (side.equals(currentPlayer)) {
                                    gl.glDisable(GL10.GL_TEXTURE_2D);
                                    // Moves are clamped to 20 to stay within the 21 precomputed
                                    // labels. Negative values are not clamped and must not reach
                                    // this point.
                                    int moves = army.getRemainingMoves();
                                    if (moves > 20) {
                                        moves = 20;
                                    }

                                    // The backdrop width is the label's pixel width × font scale /
                                    // 100, matching the 0.01 × font scale used to draw the text,
                                    // so it covers the label exactly. pivot = 0.75 − barLen makes
                                    // the label end at 0.75.
                                    float barLen = numberLabelWidths[moves] / 100.0F * font.getScale();
                                    float pivot = 0.75F - barLen;
                                    gl.glTranslatef(pivot, 0.17900002F, 0.0F);

                                    gl.glEnable(GL10.GL_BLEND);
                                    gl.glPushMatrix();
                                    gl.glColor4f(0.15F, 0.15F, 0.15F, 0.8F);
                                    gl.glScalef(barLen, 0.01F * font.getLineHeight() * font.getScale(), 1.0F);
                                    gl.glVertexPointer(3, GL10.GL_FIXED, 0, quadVertices);
                                    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
                                    gl.glPopMatrix();

                                    gl.glEnable(GL10.GL_TEXTURE_2D);

                                    // The color test uses the clamped value, so a unit with 25 of
                                    // 25 moves shows 20 in yellow rather than green.
                                    if (moves == army.getMaxMoves()) {
                                        gl.glColor4f(0.3F, 1.0F, 0.3F, 1.0F);
                                    } else if (moves > 0) {
                                        gl.glColor4f(1.0F, 1.0F, 0.3F, 1.0F);
                                    } else {
                                        gl.glColor4f(0.5F, 0.5F, 0.5F, 1.0F);
                                    }

                                    font.drawScaled(gl, numberLabels[moves], 0.01F * font.getScale(), false);
                                    // Undoes the pivot move by hand instead of with a push and
                                    // pop, so the health label and flag below start from the hex
                                    // origin again.
                                    gl.glTranslatef(-pivot, -0.17900002F, 0.0F);
                                }

                                gl.glDisable(GL10.GL_TEXTURE_2D);

                                // Health is shown for every visible unit, left-aligned at 0.25 of
                                // the hex width, and clamped to 20 like the moves.
                                int health = army.getHealth();
                                if (health > 20) {
                                    health = 20;
                                }

                                float barLen = numberTagWidths[health] / 100.0F * font.getScale();
                                gl.glTranslatef(0.25F, 0.17900002F, 0.0F);

                                gl.glEnable(GL10.GL_BLEND);
                                gl.glPushMatrix();
                                gl.glColor4f(0.15F, 0.15F, 0.15F, 0.8F);
                                gl.glScalef(barLen, 0.01F * font.getLineHeight() * font.getScale(), 1.0F);
                                gl.glVertexPointer(3, GL10.GL_FIXED, 0, quadVertices);
                                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
                                gl.glPopMatrix();

                                gl.glEnable(GL10.GL_TEXTURE_2D);

                                // Health equal to getMaxHealth() is green, at least half of it is
                                // yellow, and below half is red. For example, with 10: 10 is
                                // green, 5..9 is yellow, 0..4 is red.
                                if (health == army.getMaxHealth()) {
                                    gl.glColor4f(0.3F, 1.0F, 0.3F, 1.0F);
                                } else if (health * 2 >= army.getMaxHealth()) {
                                    gl.glColor4f(1.0F, 1.0F, 0.3F, 1.0F);
                                } else {
                                    gl.glColor4f(1.0F, 0.3F, 0.3F, 1.0F);
                                }

                                // The colors use the clamped value too: at 25 of 25 health the
                                // label reads 20, and since 40 ≥ 25 it is yellow.
                                font.drawScaled(gl, numberTags[health], 0.01F * font.getScale(), false);
                                gl.glTranslatef(-0.25F, -0.17900002F, 0.0F);

                                gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);

                                // The flag sits in the upper right of the hex at 0.22 scale. A
                                // flag id of 0 draws no flag.
                                int flagId = side.getFlagId();
                                if (flagId != 0) {
                                    gl.glPushMatrix();
                                    gl.glTranslatef(0.53F, 0.78F, 0.0F);
                                    gl.glScalef(0.22F, 0.22F, 1.0F);
                                    gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[flagId]);
                                    gl.glVertexPointer(3, GL10.GL_FIXED, 0, quadVertices);
                                    gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, iconTexCoords);
                                    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
                                    gl.glPopMatrix();
                                }

                                // Veteran units get one stripe, and elite units a second one 0.06
                                // lower. isElite is checked only for veterans.
                                if (army.isVeteran()) {
                                    gl.glEnable(GL10.GL_BLEND);
                                    gl.glPushMatrix();
                                    gl.glTranslatef(0.23F, -0.04F, 0.0F);
                                    gl.glEnable(GL10.GL_TEXTURE_2D);
                                    gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, stripeTexCoords);
                                    gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[84]);
                                    gl.glTranslatef(0.0F, 0.96400005F, 0.0F);
                                    gl.glScalef(0.8F, 0.8F, 1.0F);
                                    gl.glVertexPointer(3, GL10.GL_FIXED, 0, markerVertices);
                                    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

                                    // Elite units get a second stripe
                                    if (army.isElite()) {
                                        gl.glTranslatef(0.0F, -0.06F, 0.0F);
                                        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
                                    }
                                    gl.glPopMatrix();
                                }

                                gl.glDisable(GL10.GL_BLEND);
                            }
                            lastY = y;
                            lastX = x;
                        } else {
                            // Zoomed out: a colored triangle per unit
                            MovableType army = (MovableType) viewport.getUnitAt(x, y);
                            if (army != null) {
                                gl.glDisable(GL10.GL_TEXTURE_2D);
                                Player side = army.getSide();
                                if (side != null) {
                                    int color = side.getColor();
                                    gl.glColor4x((color & 0x00FF0000) >> 8, (color & 0x0000FF00),
                                            (color & 0x000000FF) << 8, 0x0000FFFF);
                                }
                                gl.glVertexPointer(3, GL10.GL_FIXED, 0, triangleVertices);
                                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 3);
                            }
                            lastY = y;
                            lastX = x;
                        }
                    }
                }
            }
            // These two pops close the units pass and the origin translation, which returns to the
            // scaled, panned matrix.
            gl.glPopMatrix();
            gl.glPopMatrix();

            // The center pointer is placed at game.centerX and centerY in map units, at z 0.01 so
            // it lies above the tiles.
            if (game.hasCenter) {
                gl.glPushMatrix();
                gl.glTranslatef(game.centerX, game.centerY, 0.01F);
                gl.glEnable(GL10.GL_TEXTURE_2D);
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[200]);
                gl.glColor4x(65536, 65536, 65536, 65536);
                gl.glEnable(GL10.GL_BLEND);
                gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, pointerTexCoords);
                gl.glVertexPointer(3, GL10.GL_FIXED, 0, quadVertices);
                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
                gl.glPopMatrix();
            }

            // Animate the selection marker
            long now = System.currentTimeMillis();
            if (lastMarkerFrameTime < now - 83L) {
                markerFrame++;
                // markerFrame + 288 must stay within 288..293, the six marker frames loaded in
                // onSurfaceCreated, so markerFrames must not exceed 6. The marker frame advances at
                // most once every 83 ms, whatever the frame rate.
                if (markerFrame >= markerFrames) {
                    markerFrame = 0;
                }
                lastMarkerFrameTime = now;
            }

            // markerPosition is in map units from setSelectedHex. It is applied inside the scaled,
            // panned matrix pushed at the start of drawMap, and z 0.01 places it above the tiles.
            gl.glTranslatef(markerPosition.x, markerPosition.y, 0.01F);
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[markerFrame + 288]);
            gl.glColor4x(65536, 65536, 65536, 65536);
            gl.glEnable(GL10.GL_BLEND);
            gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, hexTexCoords);
            gl.glVertexPointer(3, GL10.GL_FIXED, 0, hexVertices);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 6);
            gl.glPopMatrix();

            // The last pop restored the identity matrix, so this z −5.99 puts the fps text and the
            // button columns in screen pixels.
            gl.glTranslatef(0.0F, 0.0F, -5.99F);
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glEnable(GL10.GL_BLEND);

            // Frame rate display
            if (showFps) {
                // fpsFrameCount counts frames and fpsIntervalStart marks the start of the measuring
                // window. The rate is refreshed about once a second. For example, 55 frames in
                // 1100 ms → 50 fps.
                fpsFrameCount += 1L;
                long delta = System.currentTimeMillis() - fpsIntervalStart;
                if (delta > 1000L) {
                    fpsAccumulator = fpsFrameCount * 1000.0F / delta;
                    fpsIntervalStart = System.currentTimeMillis();
                    fpsFrameCount = 0L;
                }
                updateFpsText();
                font.drawBuffered(gl, fpsText);
            }

            // The left column holds six buttons, textureIds[201] through [206], from the top down.
            // Each quad is 1.6 (128 / 80) pitches tall. Each −0.625 step in that scaled space
            // moves down exactly one pitch of buttonHeight × defaultInset × screen height, the
            // same pitch onTap uses for the action buttons.
            if (showToolbar) {
                gl.glPushMatrix();
                gl.glMatrixMode(GL10.GL_MODELVIEW);
                gl.glLoadIdentity();
                gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                gl.glTranslatef(0.0F, 0.0F, -5.99F);
                gl.glEnable(GL10.GL_TEXTURE_2D);
                gl.glEnable(GL10.GL_BLEND);
                gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                // The first quad's bottom is placed 1.6 pitches below the top of the screen, so
                // its top edge meets the screen's top.
                gl.glTranslatef(0.0F, (1.0F - buttonHeight * defaultInset * 128.0F / 80.0F) * getScreenHeight(),
                        0.0F);
                gl.glScalef(getScreenWidth() * edgePadding * defaultInset,
                        getScreenHeight() * buttonHeight * defaultInset * 128.0F / 80.0F, 1.0F);
                gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, iconTexCoords);

                for (int i = 0; i < 6; i++) {
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[i + 201]);
                    gl.glVertexPointer(3, GL10.GL_FIXED, 0, quadVertices);
                    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
                    gl.glTranslatef(0.0F, -0.625F, 0.0F);
                }
                gl.glPopMatrix();
            }

            // Action buttons for the selected unit
            if (selectedArmy != null) {
                gl.glPushMatrix();
                gl.glMatrixMode(GL10.GL_MODELVIEW);
                gl.glLoadIdentity();
                gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                gl.glTranslatef(0.0F, 0.0F, -5.99F);
                gl.glEnable(GL10.GL_TEXTURE_2D);
                gl.glEnable(GL10.GL_BLEND);
                gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                gl.glTranslatef((1.0F - edgePadding * defaultInset) * getScreenWidth(),
                        (1.0F - buttonHeight * defaultInset * 128.0F / 80.0F) * getScreenHeight(), 0.0F);
                gl.glScalef(getScreenWidth() * edgePadding * defaultInset,
                        getScreenHeight() * buttonHeight * defaultInset * 128.0F / 80.0F, 1.0F);
                gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, iconTexCoords);

                // The reinforce button is only shown for damaged units
                for (int i = 0; i < 3 && (i != 2 || selectedArmy.getHealth() != selectedArmy.getMaxHealth()); i++) {
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[i + 207]);
                    gl.glVertexPointer(3, GL10.GL_FIXED, 0, quadVertices);
                    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
                    gl.glTranslatef(0.0F, -0.625F, 0.0F);
                }
                gl.glPopMatrix();
            }
            gl.glDisable(GL10.GL_BLEND);
        }
    }

    /**
     * Converts the pan to a column with floor(−panX / 0.751) − 1, so panX = −7.51 gives column 9.
     * The result can be −1 or lower; drawMap clamps only the loop range.
     */
    private int firstVisibleColumn() {
        return (int) Math.floor(-panX / 0.751F) - 1;
    }

    /**
     * Counts the whole rows panned, clamped at 0, and returns the map height minus that count. On
     * a 40-row map, panY = −8.26 gives 40 − 10 = 30, and any panY ≥ 0 gives 40, which drawMap
     * clamps to 39 for drawing.
     */
    private int firstVisibleRow() {
        int row = (int) Math.floor(-panY / 0.826F);
        int clamped = row < 0 ? 0 : row;
        return viewport.getHeight() - clamped;
    }

    /**
     * Stores the hex as the cell to describe and converts it to the marker's map position with the
     * same layout as drawMap: x × 0.751 across, and (height − y − 1) × 0.826 up, minus 0.413 more
     * for odd columns. On a 10-row map, cell (3, 4) gives x 2.253 and y 5 × 0.826 − 0.413 = 3.717.
     */
    private void setSelectedHex(int x, int y) {
        markerPosition.x = x * 0.751F;
        lastTileX = x;
        lastTileY = y;

        // Odd columns are shifted down by half a hex
        if (x % 2 == 0) {
            markerPosition.y = (viewport.getHeight() - y) * 0.826F - 0.826F;
        } else {
            markerPosition.y = (viewport.getHeight() - y) * 0.826F - 0.413F - 0.826F;
        }
    }

    /**
     * Zoom buttons act on press. In phases 1 and 4, toolbar button 1 or 2 sets pendingZoom, which
     * onDrawFrame applies every frame until onTouchUp or consumeZoom clears it.
     */
    public final void onTouchDown(float x, float y) {
        if (game.getPhase() == 1 || game.getPhase() == 4) {
            switch (FireRange.toolbarButtonAt(this, x, y)) {
                case 1:
                    pendingZoom = 1;
                    break;
                case 2:
                    pendingZoom = 2;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Forwards the release to the overlay with y flipped to the projection's bottom-up axis, then
     * ends any held zoom. Returns whether a zoom was being held.
     */
    public final boolean onTouchUp(float x, float y) {
        if (overlayRenderer != null) {
            overlayRenderer.handleTouchUp(x, getScreenHeight() - y);
        }
        return consumeZoom();
    }

    /**
     * Clears the held zoom and reports whether one was active.
     */
    public final boolean consumeZoom() {
        boolean zooming = pendingZoom != 0;
        pendingZoom = 0;
        return zooming;
    }

    /**
     * Routes a tap by phase. In the map phases it checks the toolbar and action buttons first and
     * otherwise resolves the tap to a hex. Phase 11 returns to play, phases 4 and 13 ignore taps,
     * and the remaining phases hand the tap to the overlay. Taps that arrive before
     * onSurfaceCreated has set game are logged and dropped.
     */
    public final void onTap(float tapX, float tapY) {
        boolean handled = false;

        if (game == null) {
            Log.d("HexGameEngine", "tap event detected before model was initialized, ignoring.");
        } else {
            int phase = game.getPhase();
            switch (phase) {
                case 1:
                case 5:
                // Phases 1, 5 and 14 share the hex picking below. Only phase 1 acts on toolbar
                // buttons.
                case 14: {
                    if (phase == 1) {
                        GameController controller = GameController.getInstance();
                        GameEngine engine = GameEngine.getInstance();
                        boolean consumed;

                        // The label lets a unit-button case leave this switch with consumed =
                        // true. Falling out of the default case sets consumed = false instead, and
                        // the tap goes on to hex picking.
                        toolbar: switch (FireRange.toolbarButtonAt(this, tapX, tapY)) {
                            // Button 0 switches to phase 7, which draws the help screen.
                            case 0:
                                engine.setPhase(7);
                                consumed = true;
                                break;
                            // The zoom buttons do their work through onTouchDown and pendingZoom,
                            // so a tap on them is only consumed.
                            case 1:
                                consumed = true;
                                break;
                            case 2:
                                consumed = true;
                                break;
                            case 3:
                                controller.cycleNextUnit();
                                consumed = true;
                                break;
                            // Saves the game before returning to phase 0, the main menu.
                            case 4:
                                engine.saveGame(this);
                                engine.setPhase(0);
                                consumed = true;
                                break;
                            // Ending the turn clears the highlight map and saves first. With
                            // confirmEndTurn set, a confirmation dialog holding an EndMoveAction
                            // becomes the pending dialog and phase 9 draws it; otherwise the AI
                            // turn starts at once.
                            case 5:
                                engine.setHighlightMap(null);
                                engine.saveGame(this);
                                if (engine.confirmEndTurn) {
                                    controller.setPendingDialog(MessageDialog.show(
                                            "$666Are you sure that you want to end your turn?", -1, "End turn",
                                            new EndMoveAction()));
                                    engine.setPhase(9);
                                } else {
                                    controller.startAiTurn();
                                }
                                consumed = true;
                                break;
                            default: {
                                MovableType selectedUnit = controller.getSelectedUnit();
                                if (selectedUnit != null) {
                                    // Which unit action button was tapped, if any
                                    int button = -1;
                                    // A tap counts as an action button only when animationsEnabled
                                    // is set, the tap is within the right column of width
                                    // edgePadding × defaultInset × screen width, and it is above
                                    // six pitches from the top. tapY is still measured from the
                                    // top here, so button = floor(tapY / pitch): with a 108 px
                                    // pitch, tapY 150 gives button 1.
                                    if (animationsEnabled
                                            && !(tapX < getScreenWidth() - edgePadding * getScreenWidth() * defaultInset)
                                            && !(tapY >= 6.0F * buttonHeight * getScreenHeight() * defaultInset)) {
                                        button = (int) Math.floor(tapY / (buttonHeight * getScreenHeight() * defaultInset));
                                    }

                                    switch (button) {
                                        case 0: {
                                            // Opens help at the page that findEntryIndex returns
                                            // for the selected unit.
                                            HelpScreen helpScreen = HelpScreen.getInstance();
                                            helpScreen.setPage(helpScreen.findEntryIndex(selectedUnit));
                                            engine.setPhase(7);
                                            consumed = true;
                                            break toolbar;
                                        }
                                        case 1:
                                            controller.showRenameUnitDialog(this, selectedUnit);
                                            consumed = true;
                                            break toolbar;
                                        case 2:
                                            // A unit at full health, where health equals
                                            // max health, has no reinforce button. The tap then
                                            // falls through to hex picking.
                                            if (selectedUnit.getHealth() != selectedUnit.getMaxHealth()) {
                                                // The supply used is the money before healing minus
                                                // the money after. A result of 2 reports success, 1
                                                // no safe route, 3 a type that cannot be reinforced,
                                                // and any other value too little supply.
                                                int supplyBefore = currentPlayer.getMoney();
                                                int result = controller.healUnit(selectedUnit);
                                                if (result == 2) {
                                                    int used = supplyBefore - currentPlayer.getMoney();
                                                    displayMessage(selectedUnit.getDisplayName() + " was reinforced, "
                                                            + used + " supply points used.");
                                                } else if (result == 1) {
                                                    displayMessage("No safe route from any deployment point!");
                                                } else if (result == 3) {
                                                    displayMessage("This unit type cannot be reinforced.");
                                                } else {
                                                    displayMessage("Not enough supply points for reinforcements.");
                                                }
                                                consumed = true;
                                                break toolbar;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                // Reached when no button applied, including the reinforce slot on
                                // a unit at full health.
                                consumed = false;
                                break;
                            }
                        }
                        if (consumed) {
                            break;
                        }
                    }

                    // In phase 14, a tap on any of toolbar buttons 0 to 5 is swallowed without any
                    // action.
                    if (phase == 14) {
                        GameEngine.getInstance();
                        switch (FireRange.toolbarButtonAt(this, tapX, tapY)) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                handled = true;
                                break;
                            default:
                                break;
                        }
                        if (handled) {
                            break;
                        }
                    }

                    // Convert the screen position to a hex cell
                    float scale = zoom;
                    // Flips y to the projection's bottom-up axis, divides by zoom to get map
                    // units, and subtracts the pan.
                    float screenY = getScreenHeight() - tapY;
                    float mapX = tapX / scale - panX;
                    float mapY = screenY / scale - panY;
                    touchPoint.set(mapX, mapY);
                    PointF point = touchPoint;
                    Point hex = hexCoord;
                    viewport.getWidth();
                    int rows = viewport.getHeight();
                    // First guess: the column is x / 0.751, and the row is counted down from the
                    // top of the map, with odd columns shifted by 0.413 and taking one row less.
                    hex.x = (int) Math.floor(point.x / 0.751F);
                    float row = rows - (point.y - (hex.x % 2 == 0 ? 0.0F : 0.413F)) / 0.826F;
                    hex.y = (int) (hex.x % 2 == 1 ? row - 1.0F : row);
                    // inRow is the position inside the current row pitch. Java's % keeps the sign,
                    // so inRow is negative when point.y is below the shift. The test below then
                    // chooses between this column and its neighbor along the slanted side.
                    float inRow = (point.y - (hex.x % 2 == 0 ? 0.0F : 0.413F)) % 0.826F;

                    // Correct for the slanted hex sides
                    if (inRow < 0.413F) {
                        int column = (int) Math.floor((point.x - (0.3755F - inRow) * 3.0F / 5.0F) / 0.751F);
                        if (column != hex.x) {
                            hex.x = column;
                            if (column % 2 == 0) {
                                hex.y++;
                            }
                        }
                    } else {
                        int column = (int) Math.floor((point.x - (inRow - 0.3755F) * 3.0F / 5.0F) / 0.751F);
                        if (column != hex.x) {
                            hex.x = column;
                            if (column % 2 == 1) {
                                hex.y--;
                            }
                        }
                    }
                    // Take map point (0.80, 1.0) on a 10-row map. Column 1 is odd, so row = 10 −
                    // 0.587 / 0.826 ≈ 9.29 and y = 8. inRow ≈ 0.587 is in the upper half, and the
                    // slant gives floor((0.80 − 0.127) / 0.751) = 0. Column 0 is even, so y stays
                    // 8 and the tap selects (0, 8).
                    setSelectedHex(hex.x, hex.y);

                    if (phase == 1) {
                        int hexX = hex.x;
                        int hexY = hex.y;
                        GameEngine engine = GameEngine.getInstance();
                        GameController controller = GameController.getInstance();
                        GameMap map = GameMap.getMapInstance();

                        // At detail zoom a tap may center the view and select a unit. A unit
                        // centers only when centerOnSelect is on and it belongs to the current
                        // player. An empty hex centers when nothing is selected or centerAfterMove
                        // is set, and centerOnEmptyHexes is on. A successful selectUnitAt centers
                        // in every case.
                        if (scale >= 0.9F) {
                            if (hexX >= 0 && hexY >= 0 && hexX < map.getWidth() && hexY < map.getHeight()) {
                                MovableType unit = (MovableType) map.getUnitAt(hexX, hexY);
                                if (unit != null) {
                                    if (engine.centerOnSelect && unit.getSide().equals(engine.getCurrentPlayer())) {
                                        centerOn(hexX, hexY);
                                    }
                                } else if ((controller.getSelectedUnit() == null || engine.centerAfterMove)
                                        && centerOnEmptyHexes) {
                                    centerOn(hexX, hexY);
                                }
                                if (controller.selectUnitAt(hexX, hexY)) {
                                    centerOn(hexX, hexY);
                                }
                                // The unit is read again after selectUnitAt, and its status is
                                // shown whenever the tapped hex holds one.
                                MovableType tappedUnit = (MovableType) map.getUnitAt(hexX, hexY);
                                if (tappedUnit != null) {
                                    showArmyStatus(tappedUnit);
                                }
                            }
                            break;
                        }
                        // Below detail zoom, a tap only centers the view, and only on hexes inside
                        // the map.
                        if (hexX >= 0 && hexY >= 0 && hexX < map.getWidth() && hexY < map.getHeight()) {
                            centerOn(hexX, hexY);
                        }
                        break;
                    }
                    // Phases 5 and 14 center on the tapped hex without a bounds check.
                    centerOn(hex.x, hex.y);
                    break;
                }
                case 4:
                case 13:
                    break;
                // Any tap in phase 11 returns to the playing phase.
                case 11:
                    game.setPhase(1);
                    break;
                default: {
                    Container screen = overlayRenderer;
                    if (screen != null) {
                        // Overlays receive y flipped to the bottom-up axis, matching the
                        // projection.
                        screen.handleTap(tapX, getScreenHeight() - tapY);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Draws the backdrop tinted at 0.5 alpha, then the message box in white, and a second box when
     * one exists. messageBackdrop and messageBox must both be built before this is called.
     */
    private void drawSelectionOverlay(GL10 gl) {
        gl.glColor4f(0.15F, 0.15F, 0.15F, 0.5F);
        messageBackdrop.draw(gl, this);

        gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        messageBox.draw(gl, this);

        if (secondMessageBox != null) {
            secondMessageBox.draw(gl, this);
        }
    }

    /**
     * Stores the velocities and sets both start times to now. Nothing moves here; drawMap calls
     * updateFling at the start of each map frame.
     */
    public final void onFling(float velocityX, float velocityY) {
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        dragStartTime = System.currentTimeMillis();
        flingTime = System.currentTimeMillis();
    }

    /**
     * Shows the text as a long Toast through the activity of the controller's platform. That
     * platform must be an AndroidController, or the cast throws.
     */
    @Override
    public final void displayMessage(String message) {
        Toast.makeText(((AndroidController) GameController.getInstance().getPlatform()).getActivity(), message,
                Toast.LENGTH_LONG).show();
    }
}
