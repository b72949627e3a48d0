package com.evranex.android;

import android.content.Intent;

/**
 * switch from splash to the game activity.
 */
final class SplashLauncher implements Runnable {
	/**
	 * Activity both used to start the game and finished afterwards.
	 */
	final Splash splash;

	/**
	 * instantiate.
	 * 
	 * @param splashActivity
	 *        the activity showing splash
	 */
	SplashLauncher(final Splash splashActivity) {
		this.splash = splashActivity;
	}

	/**
	 * start the game activity and close splash.
	 */
	@Override
	public final void run() {
		// Starts the game without a transition, then finishes the splash so Back does not return
		// to it.
		Intent intent = new Intent(splash, GameActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		splash.startActivity(intent);
		splash.finish();
	}
}
