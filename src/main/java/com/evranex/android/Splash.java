package com.evranex.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * launcher activity: shows a plain screen for a short time, then starts the game.
 */
public class Splash extends Activity {
	/**
	 * Time the splash stays visible, in milliseconds.
	 */
	private static final long SPLASH_DELAY_MS = 1500L;

	private final Handler handler = new Handler();
	private SplashLauncher launcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(new View(this));
		launcher = new SplashLauncher(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.postDelayed(launcher, SPLASH_DELAY_MS);
	}

	@Override
	protected void onPause() {
		// Leaving before the delay ends must not start the game later.
		handler.removeCallbacks(launcher);
		super.onPause();
	}
}
