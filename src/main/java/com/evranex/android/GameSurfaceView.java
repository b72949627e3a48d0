/*
 * Renders the game through a GameRenderer on a continuously redrawn GL surface and turns touch
 * events into renderer calls. onTouchEvent records the engine phase on each first-finger down,
 * drops the rest of a gesture if the phase changes, dispatches by phase to handleTap or
 * handleDrag, and refreshes scenario objectives. handleTap forwards only down and up positions.
 * handleDrag keeps per-gesture state in instance fields (down point, one- or two-finger mode, drag
 * flag, last point and time, velocity) to pan, fling and pinch-zoom the camera.
 */
package com.evranex.android;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.evranex.engine.GameEngine;
import com.evranex.scenario2.Scenario;

/**
 * Main game view. Renders through a GameRenderer and routes touch
 * input to it depending on the current game phase.
 */
public final class GameSurfaceView extends GLSurfaceView implements View.OnTouchListener{
   private final GameRenderer renderer;

   /**
    * @return the renderer of this view
    */
   public final GameRenderer getRenderer(){
      return renderer;
   }
   
   /**
    * Constructor:
    * @param context
    * @param metrics display metrics used to initialize the renderer
    */
   public GameSurfaceView(Context context,DisplayMetrics metrics) {
      super(context);
      // The renderer is created with this view passed in and must exist before setRenderer is
      // called.
      renderer = new GameRenderer(context,metrics,this);

      this.setRenderer(renderer);
      this.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
      
      // Because onTouch returns false, the framework passes each event on to onTouchEvent, where
      // all handling happens.
      this.setOnTouchListener(this);
      setFocusable(true);
   }

   /**
    * Static, so it is shared by every instance; it is updated on each event, including ignored
    * ones.
    */
   protected static long lastTouchTime=System.currentTimeMillis();
   
   /**
    * Reimplemented method for checking touch events.
    */
   @Override
   public final boolean onTouchEvent(final MotionEvent event) {
      lastTouchTime = System.currentTimeMillis();
      boolean ignore = false;
      // Masking strips the pointer index bits so multi-touch actions compare equal to the base
      // action constants.
      final int eventType = event.getAction() & MotionEvent.ACTION_MASK;
      final GameEngine game = GameEngine.getInstance();
      switch(eventType) {
         case MotionEvent.ACTION_DOWN:
         	gesturePhase = game.getPhase();
            break;
         // Actions not listed here, such as a second finger lifting, always pass through, even
         // after a phase change.
         case MotionEvent.ACTION_UP:
         case MotionEvent.ACTION_MOVE:
         case MotionEvent.ACTION_POINTER_DOWN:
            //ignore the rest of a gesture once the game phase has changed
            if (gesturePhase!=game.getPhase()){
               ignore=true;
            }
            break;
      }

      if (!ignore){
         //handling depends on the current game phase
         switch (game.getPhase()){
            // Phases 1, 14 and single-player 4 use drag handling and the other listed phases use
            // tap handling; phases 5, 13 and any unlisted value fall to default and do nothing.
            case 0:
               handleTap(event);
               break;
            case 1:
               handleDrag(event);
               break;
            case 2:
               handleTap(event);
               break;
            case 3:
               handleTap(event);
               break;
            case 4:
               if(!game.isMultiplayer())
                  handleDrag(event);
               break;
            case 6:
               handleTap(event);
               break;
            case 7:
               handleTap(event);
               break;
            case 8:
               handleTap(event);
               break;
            case 9:
               handleTap(event);
               break;
            case 10:
               handleTap(event);
               break;
            case 11:
               handleTap(event);
               break;
            case 12:
               handleTap(event);
               break;

            case 14:
               handleDrag(event);
               break;
            default:
               break;
         }

         // Objectives are refreshed after every non-ignored event, even one that no phase case
         // handled.
         final Scenario scenario = game.getScenario();
         if (scenario!=null){
            scenario.updateObjectives();
         }
      
         /**Short pause after handling each event**/ 
         try {
			   java.lang.Thread.sleep(16);
		   } catch (InterruptedException e) {}
      }
      // Returning true for every event, ignored ones included, keeps the view receiving the rest
      // of each gesture.
      return true;
   }

   //touch handling state
   int dragSlop     = 23;
   float deltaSeconds=0.0f;
   long   flingWindow    = 200;
   float velocityX  = 0;
   float velocityY  = 0;
   /**
    * A release flings only if either velocity component reaches this many pixels per second.
    */
   public static float flingThreshold = 250.0f;
   PointF downPoint   = new PointF();
   PointF lastPoint   = new PointF();
   PointF movePoint   = new PointF();
   boolean dragging   = false;
   /**
    * 1 means a single-finger pan and 2 a pinch; ACTION_DOWN sets 1, and only a second finger
    * starting more than 10 px from the first switches to 2.
    */
   int touchMode;
   float startPinchDistance;
   float startZoom;
   long moveTime, lastMoveTime;
   //game phase at the start of the current gesture
   int gesturePhase = -1;
   
   @Override 
   public boolean onTouch(View view, MotionEvent event) {
      return false;
   }

   /**
    * Only the first finger's down and the last finger's up are forwarded; moves and extra fingers
    * are ignored.
    */
   private void handleTap(final MotionEvent event){
      final int action = event.getAction();
      switch(action & MotionEvent.ACTION_MASK) {
         case MotionEvent.ACTION_DOWN:
            renderer.onTap(event.getX(),event.getY());
            break;
         case MotionEvent.ACTION_UP: 
            renderer.onTouchUp(event.getX(),event.getY());
            break;
      }   
   }
   
   private void handleDrag(final MotionEvent event){
      final int action = event.getAction();
      // Read once per event; move targets below add the finger's displacement to this camera
      // position.
      final PointF center = renderer.getPosition(); 

      switch(action & MotionEvent.ACTION_MASK) {
         case MotionEvent.ACTION_DOWN: //first finger down only
            // Velocity must be zeroed here because the move that starts a drag computes none, so a
            // drag released right after starting would otherwise fling with the previous gesture's
            // values.
            velocityX  = 0;
            velocityY  = 0;
            renderer.onFling(velocityX,velocityY);
            downPoint.set(event.getX(),event.getY());
            touchMode = 1;
            dragging  = false;
            //notify the renderer of the touch down
            renderer.onTouchDown(event.getX(),event.getY());
            break;
            
         case MotionEvent.ACTION_UP:
            // A one-finger release first offers touch-up to the renderer and falls back to a tap
            // if it is not consumed.
            if (!dragging){
               //it's a tap -> no scroll started
               if (touchMode==1){
                  final boolean consumed = renderer.onTouchUp(event.getX(),event.getY());
                  //if not consumed, this might be a tap somewhere else
                  if (!consumed)
                  renderer.onTap(event.getX(),event.getY());

               }else{
                  //dragging is not started and the action is some zoom event
                  renderer.consumeZoom();
               }
            }
            else { //finger was lifted and movement was started
               if (touchMode==1){
                  // The velocity comes only from the last two move events, e.g. 40 px over 0.1 s
                  // gives 400 px/s, above 250, so the renderer is flung.
                  if (Math.abs(velocityX)>=flingThreshold || Math.abs(velocityY)>=flingThreshold)
                     renderer.onFling(velocityX,velocityY);

                  renderer.consumeZoom();
               }
               else{
                  renderer.consumeZoom();
               }
            }
            break;
         
         case MotionEvent.ACTION_POINTER_DOWN: //additional finger down (pinch start)
            try{
               final int pointerCount = event.getPointerCount();
               // pointerDistance reads pointers 0 and 1; the 10 px minimum keeps the start
               // distance, later a divisor, away from zero.
               if (pointerCount>=2){
                  startPinchDistance = pointerDistance(event);
                  if (startPinchDistance>10){
                     touchMode = 2;
                     // Later moves scale this start zoom rather than compounding, e.g. fingers
                     // going from 100 to 150 px apart zoom to 1.5 times it.
                     startZoom=renderer.getZoom();
                  }
               }
            } catch(IllegalArgumentException ex){
               Log.d("TouchEvent","Got ACTION_POINTER_DOWN touch event but there was not enough touch points available in the event data, silently ignoring");
            }
            break;
            
         case MotionEvent.ACTION_MOVE:
            //if not going to scroll, but pinch
            if (touchMode==2){
               try{
                  final int pointerCount = event.getPointerCount();
                  if (pointerCount>=2){
                     final float pinchDistance = pointerDistance(event);
                     if (pinchDistance>10){
                        final float scale = pinchDistance / startPinchDistance;
                        renderer.zoomTo(scale * startZoom);
                     }
                  }
               } catch(IllegalArgumentException ex){
                  Log.d("TouchEvent","Got ACTION_MOVE touch event while supposedly having at least 2 touch points on screen, but there was not enough touch points available in the event data, silently ignoring");
               }
            }
            //if not pinch or zoom (only one finger moving)
            else if (touchMode==1){   
              movePoint.set(event.getX(),event.getY());
                     
               // The first move past the slop shifts the camera by the full offset from the down
               // point, e.g. camera (500,300), down (100,100), move (130,100) gives (530,300).
               if (!dragging){
                  //check if moved over the threshold from down position
                  if (Math.abs(movePoint.x-downPoint.x)>dragSlop 
                        || Math.abs(movePoint.y-downPoint.y)>dragSlop){
                     //threshold exceeded, dragging starts
                     //move camera from downposition to first move point
                     renderer.moveTo(center.x - downPoint.x + movePoint.x, 
                                                        center.y- downPoint.y + movePoint.y);
                     renderer.clampToMap();

                     lastPoint.set(event.getX(), event.getY());
                     lastMoveTime = System.currentTimeMillis();
                     dragging=true;
                  }
               } else { //already dragging
                  moveTime = System.currentTimeMillis();
                  
                  renderer.moveTo(center.x - lastPoint.x + movePoint.x, 
                                                     center.y - lastPoint.y + movePoint.y);
                  
                  renderer.clampToMap();
                  
                  // The clamp to 1 ms keeps two moves in the same millisecond from dividing by
                  // zero, and the 1 s cap bounds slow moves; e.g. 12 px over 0.008 s gives 1500
                  // px/s.
                  deltaSeconds = (moveTime - lastMoveTime) / 1000.0f;
                  if (deltaSeconds<0.001f)deltaSeconds=0.001f;
                  if (deltaSeconds>1) deltaSeconds=1;
                  
                  //compute velocities
                  velocityX = (movePoint.x - lastPoint.x) / deltaSeconds;
                  velocityY = (movePoint.y - lastPoint.y) / deltaSeconds;
                  
                  // Advancing the last point and time makes the next move measure only its own
                  // step.
                  lastMoveTime = moveTime;
                  lastPoint.set(event.getX(), event.getY());
               }
            }
            break;
      }
   }

   /**
    * Distance in pixels between the first two pointers; a missing second pointer raises
    * IllegalArgumentException, which both callers catch.
    */
   private static float pointerDistance(final MotionEvent event) {
      float dx = event.getX(0)-event.getX(1);
      float dy = event.getY(0)-event.getY(1);
      return FloatMath.sqrt(dx*dx + dy*dy);
   }
}
