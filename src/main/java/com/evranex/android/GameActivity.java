/*
 * Hosts the game on screen. onCreate injects the preferences and this activity into the
 * AndroidController platform, starts the engine session and installs a full-screen
 * GameSurfaceView. The back key opens an exit dialog instead of closing the activity. onPause
 * saves the game through the platform before pausing the view. The font loaded at the end of
 * onCreate is used for dialog text both here and in AndroidController.
 */
package com.evranex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evranex.engine.GameController;
import com.evranex.engine.GameEngine;
import com.ww2strategy.wg1939.R;

public class GameActivity extends Activity {
	
	/**
	 * Created in onCreate. onResume and onPause forward to it only when it has a renderer.
	 */
	GameSurfaceView mWWAView;
	/**
	 * Null until the end of onCreate. Dialogs shown after that apply it to their text.
	 */
	public Typeface font;

	public final void allowScreenDimming() {
		// Clearing FLAG_KEEP_SCREEN_ON hands dimming and sleep back to the system, and
		// keepScreenOn sets the flag again.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	public final void keepScreenOn() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so back never finishes the activity directly. Leaving
		// goes through the dialog's buttons.
		Log.d("GameApp", "caught back key press");
		final View view = getLayoutInflater().inflate(R.layout.confirm_exit, null);
		final Dialog dialog = new AlertDialog.Builder(this)
		.setView(view)
		.create();
		
		GameEngine engine = GameEngine.getInstance();
		
		((TextView)view.findViewById(R.id.textView1)).setTypeface(font);
		((TextView)view.findViewById(R.id.textView2)).setTypeface(font);
		
		Button btnContinueGame = (Button) view.findViewById(R.id.btnContinueGame);
		btnContinueGame.setOnClickListener(new DismissDialogListener(this, dialog));
		btnContinueGame.setTypeface(font);
		Button btnExitHomescreen = (Button) view.findViewById(R.id.btnExitHomescreen);
		btnExitHomescreen.setOnClickListener(new ExitGameListener(this, dialog));
		btnExitHomescreen.setTypeface(font);
		Button btnExitTitle = (Button) view.findViewById(R.id.btnExitTitle);
		// The button that returns to the title screen is hidden in phases 0 and 10. onCreate sets
		// phase 0, so the button is hidden right after launch.
		if(engine.getPhase() == 0 || engine.getPhase() == 10){
			btnExitTitle.setVisibility(View.GONE);
		}else{
			btnExitTitle.setOnClickListener(new ResetGameListener(this, dialog, engine));
			btnExitTitle.setTypeface(font);
		}
		dialog.show();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		GameEngine engine = GameEngine.getInstance();
		// Both injections assume the platform is an AndroidController, and the cast fails
		// otherwise. They come before startGameSession and before the view is built, so any
		// platform call made from then on finds both preferences and activity set.
		SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
		((AndroidController)GameController.getInstance().getPlatform()).setPreferences(sharedPreferences);
		((AndroidController)GameController.getInstance().getPlatform()).setActivity(this);
		GameEngine.startGameSession();
		DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The display metrics are passed to the view so it can size itself to the screen.
        mWWAView = new GameSurfaceView(this, metrics);
        setContentView(mWWAView);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // allowScreenDimming holds the allow-dimming setting. When it is false, the screen stays on.
        if (!engine.allowScreenDimming) keepScreenOn();
        // Phase 0 is also one of the phases in which onBackPressed hides the title-screen button.
        engine.setPhase(0);
        font = Typeface.createFromAsset(getAssets(), "ModernAntiqua-Regular.ttf");
	}
	  @Override
	  protected void onResume(){
		  super.onResume();
		  // The view may have no renderer, and forwarding resume without one is skipped.
		  if(mWWAView.getRenderer() != null){
			  mWWAView.onResume();
		  }
	  }

	  @Override
	  protected void onPause() {
		  // The game is saved before super.onPause and before the view pauses, while the renderer
		  // still holds the current game.
		  GameController.getInstance().getPlatform().saveGameState(mWWAView.getRenderer());

		  super.onPause();

		  if(mWWAView.getRenderer() != null){
			  mWWAView.onPause();
		  }
	  }
}
