/*
 * Implements the engine's platform hooks on Android: sharing a link through an installed app or a
 * web page, storing settings, campaign progress, flags and save files, and showing a dialog to
 * rename a unit. All stored state goes through one SharedPreferences handle, and all UI work goes
 * through one GameActivity. GameActivity.onCreate injects both through setPreferences and
 * setActivity, and that must happen before any other method here is called. saveSettings writes
 * the settings, and either loadSettings reads them into a SettingsDialog or clearCache reads them
 * into the engine, so the three must use the same keys and defaults. Every write ends with commit,
 * so the value is on storage when the method returns.
 */
package com.evranex.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evranex.engine.GameEngine;
import com.evranex.engine.GamePlatform;
import com.evranex.engine.map.GameMap;
import com.evranex.scenario.ScenarioReaderWriter;
import com.evranex.unit.MovableType;
import com.evranex.ui.GameView;
import com.evranex.d.battle.SettingsDialog;
import com.ww2strategy.wg1939.R;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class AndroidController extends GamePlatform {
	private SharedPreferences sharedPreferences;
	private GameActivity activity;

	@Override
	public final void shareOnFacebook(String url) {
		// Queries which activities accept a plain-text ACTION_SEND. Each match is a candidate
		// native app for the share.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, url);
		List<ResolveInfo> resInfo = activity.getApplicationContext().getPackageManager()
				.queryIntentActivities(shareIntent, 0);
		Intent nativeAppIntent = null;
		for (ResolveInfo info : resInfo) { 
			// Takes the first activity whose class name contains the app's package string. The
			// break keeps later matches from overwriting it.
			if(info.activityInfo.name.contains("com.facebook.katana")) { 
				ActivityInfo actinfo = info.activityInfo; 
				ComponentName name = new ComponentName(actinfo.applicationInfo.packageName, 
	                actinfo.name); 
	            // The intent is started from the application context, not an activity, and Android
	            // requires FLAG_ACTIVITY_NEW_TASK in that case. Setting the component makes the
	            // intent go straight to the chosen app instead of the chooser.
	            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER); 
	            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
	            shareIntent.setComponent(name); 
        		nativeAppIntent = shareIntent;
        		break;
        	}
		}
		
		if (nativeAppIntent != null){
			activity.getApplicationContext().startActivity(nativeAppIntent);
		}
		else{
			// With no native app installed, the link opens in the browser as a sharer-page URL,
			// with the shared URL percent-encoded as the u parameter.
			Intent i = new Intent(Intent.ACTION_VIEW);
			try {
				i.setData(Uri.parse("http://www.facebook.com/sharer.php?u=" + URLEncoder.encode(url, "UTF-8")));
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java platform must support, so this catch is not
				// expected to run. If it did, the intent would be started with no data.
				e.printStackTrace();
			}
			activity.startActivity(i);
		}
	}
	
	
	/**
	 * Same search as shareOnFacebook, but the activity name must match exactly. Returns null when no
	 * such app is installed.
	 */
	private Intent buildTwitterIntent(String message){
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, message);
		List<ResolveInfo> resInfo = activity.getApplicationContext().getPackageManager()
				.queryIntentActivities(shareIntent, 0);
		Intent nativeAppIntent = null;
		for (ResolveInfo info : resInfo) { 
			if("com.twitter.android.PostActivity".equals(info.activityInfo.name)) { 
				ActivityInfo actinfo = info.activityInfo; 
				ComponentName name = new ComponentName(actinfo.applicationInfo.packageName, 
	                actinfo.name); 
	            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER); 
	            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
	            shareIntent.setComponent(name); 
        		nativeAppIntent = shareIntent;
        		break;
        	}
		}
		return nativeAppIntent;
	}
	
	@Override
	public final void shareOnTwitter(String url) {
		GameEngine.getInstance();
		String sharingText = GameEngine.getString(R.string.sharing_text_warops);
		String message = sharingText +" " +url;
		Intent nativeAppIntent = buildTwitterIntent(message);
		if (nativeAppIntent != null){
			activity.getApplicationContext().startActivity(nativeAppIntent);
		}
		else{
			Intent i = new Intent(Intent.ACTION_VIEW);
			try {
				i.setData(Uri.parse("https://twitter.com/intent/tweet?text=" + URLEncoder.encode(sharingText, "UTF-8")
						+"&url=" + URLEncoder.encode(url, "UTF-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			activity.startActivity(i);
		}
	}
	
	@Override
	public final void openPublisherSite() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("http://www.publisher.example"));
		activity.startActivity(i);
	}
	
	@Override
	public final TypedArrayReader getUnitTypeArray() {
		return TypedArrayReader.obtain(R.array.units);
	}
	
	/**
	 * Stores the value under the key "dbits". clearCache later reads it back into
	 * GameEngine.startTime, and it reads -1 when the key was never written.
	 */
	@Override
	public final void waitMillis(long dbits) {
		SharedPreferences.Editor e = sharedPreferences.edit();
		e.putLong("dbits", dbits);
		e.commit();
	}
	
	public final SharedPreferences getPreferences() {
		return sharedPreferences;
	}
	
	public final void setPreferences(SharedPreferences sharedPreferences) {
		this.sharedPreferences = sharedPreferences;
	}

	/**
	 * Campaigns are numbered from 1 here. clearCache reads the key for campaign j+1 into
	 * highestScenarioWon[j], so campaign 1 lands in slot 0.
	 */
	@Override
	public final void saveHighestScenarioWon(int campaign, int highestScenarioWon) {
		SharedPreferences.Editor e = sharedPreferences.edit();
		// One key per campaign; clearCache reads the key of each campaign.
		e.putInt("highest_scenario_won_campaign_" + campaign, highestScenarioWon);
		e.commit();
	}
	
	/**
	 * Copies saved settings into the engine. Keys and defaults, including 75 for the win limit,
	 * must match saveSettings and loadSettings, or saved values will be ignored.
	 */
	@Override
	public final void clearCache() {
		SharedPreferences prefs = sharedPreferences;
		GameEngine gameEngine = GameEngine.getInstance();
		boolean setting_confirm_battles = prefs.getBoolean("setting_confirm_battles", GameEngine.defaultConfirmBattles);
		boolean setting_confirm_end_turn = prefs.getBoolean("setting_confirm_end_turn", GameEngine.defaultConfirmEndTurn);
		boolean setting_allow_screen_dimming = prefs.getBoolean("setting_allow_screen_dimming", GameEngine.defaultAllowScreenDimming);
		boolean setting_display_player_colors_for_units = prefs.getBoolean("setting_display_player_color_for_unit", GameEngine.defaultShowUnitColors);
		int setting_win_always_limit = prefs.getInt("setting_win_always_limit", 75);
		boolean setting_center_on_select = prefs.getBoolean("setting_center_on_select", GameEngine.defaultCenterOnSelect);
		boolean setting_center_after_move = prefs.getBoolean("setting_center_after_move", GameEngine.defaultCenterAfterMove);
		boolean setting_strict_supply_routes = prefs.getBoolean("setting_strict_supply_routes", GameEngine.defaultStrictSupplyRoutes);
		gameEngine.confirmBattles = setting_confirm_battles;
		gameEngine.confirmEndTurn = setting_confirm_end_turn;
		gameEngine.allowScreenDimming = setting_allow_screen_dimming;
		gameEngine.showUnitColors = setting_display_player_colors_for_units;
		gameEngine.winAlwaysLimit = setting_win_always_limit;
		gameEngine.centerOnSelect = setting_center_on_select;
		gameEngine.centerAfterMove = setting_center_after_move;
		// The stored key says "routes" while the engine field says "paths". Only the key has to
		// match saveSettings and loadSettings.
		gameEngine.strictSupplyPaths = setting_strict_supply_routes;
		Log.d("Settings", "Confirm battles: " +gameEngine.confirmBattles);
		Log.d("Settings", "Confirm end turn: " +gameEngine.confirmEndTurn);
		Log.d("Settings", "Allow screen dimming: " +gameEngine.allowScreenDimming);
		Log.d("Settings", "Display player colors for units: " +gameEngine.showUnitColors);
		Log.d("Settings", "Attacker wins always when odds over: " +gameEngine.winAlwaysLimit +"%");
		Log.d("Settings", "Center on unit select: " +gameEngine.centerOnSelect);
		Log.d("Settings", "Center after unit move: " +gameEngine.centerAfterMove);
		// Reads one key per campaign, so highestScenarioWon and defaultHighestScenarioWon must
		// each have at least getCampaignCount entries. With 3 campaigns, keys ..._1 to ..._3 fill
		// slots 0 to 2, and a campaign never saved keeps its default.
		for(int j = 0; j < gameEngine.getScenarioBuilder().getCampaignCount(); j++){
			gameEngine.highestScenarioWon[j] = prefs.getInt("highest_scenario_won_campaign_" + (j + 1),gameEngine.defaultHighestScenarioWon[j]);
		}
		GameEngine.startTime = prefs.getLong("dbits", -1L);
	}

	@Override
	public final void loadAiSpeed() {
		// Default 2 matches the one used by loadSettings. Each speed sets three GameRenderer
		// delays together. Any stored value outside 1 to 4 matches no case, so the current delays
		// stay as they are.
		int ai_speed = sharedPreferences.getInt("setting_ai_speed", 2);
		
		switch (ai_speed){
		case 1: //very slow
			GameRenderer.aiLongDelayMs = 1500;
			GameRenderer.aiShortDelayMs = 500;
			GameRenderer.aiMaxDelayMs = 2500;
			break;
		case 2: //slow
			GameRenderer.aiLongDelayMs = 750;
			GameRenderer.aiShortDelayMs = 300;
			GameRenderer.aiMaxDelayMs = 1250;
			break;
		case 3: //fast
			GameRenderer.aiLongDelayMs = 500;
			GameRenderer.aiShortDelayMs = 150;
			GameRenderer.aiMaxDelayMs = 700;
			break;
		case 4: //insanely fast
			GameRenderer.aiLongDelayMs = 1;
			GameRenderer.aiShortDelayMs = 1;
			GameRenderer.aiMaxDelayMs = 1;
			break;
		}
	}

	@Override
	public final void saveSettings(SettingsDialog settingsDialog) {
		// commit writes synchronously, so the values are stored before loadSettings or clearCache
		// reads them.
		SharedPreferences.Editor e = sharedPreferences.edit();
		// The AI speed is stored with the other settings, but it takes effect only through
		// loadAiSpeed, because clearCache does not read it.
		e.putInt("setting_ai_speed", settingsDialog.aiSpeed);
		e.putBoolean("setting_confirm_battles", settingsDialog.confirmBattles);
		e.putBoolean("setting_confirm_end_turn", settingsDialog.confirmEndTurn);
		e.putBoolean("setting_allow_screen_dimming", settingsDialog.allowScreenDimming);
		e.putBoolean("setting_display_player_color_for_unit", settingsDialog.showUnitColors);
		e.putInt("setting_win_always_limit", settingsDialog.winAlwaysLimit);
		e.putBoolean("setting_center_on_select", settingsDialog.centerOnSelect);
		e.putBoolean("setting_center_after_move", settingsDialog.centerAfterMove);
		e.putBoolean("setting_strict_supply_routes", settingsDialog.strictSupplyRoutes);
		e.commit();
	}
	
	@Override
	public final void loadSettings(SettingsDialog settings) {
		SharedPreferences prefs = sharedPreferences;
		// Fills the dialog with stored values, or with the engine defaults for keys never saved.
		// The dialog therefore opens showing what clearCache has applied.
		settings.aiSpeed = prefs.getInt("setting_ai_speed", 2);
		settings.confirmBattles = prefs.getBoolean("setting_confirm_battles", GameEngine.defaultConfirmBattles);
		settings.confirmEndTurn = prefs.getBoolean("setting_confirm_end_turn", GameEngine.defaultConfirmEndTurn);
		settings.allowScreenDimming = prefs.getBoolean("setting_allow_screen_dimming", GameEngine.defaultAllowScreenDimming);
		settings.showUnitColors = prefs.getBoolean("setting_display_player_color_for_unit", GameEngine.defaultShowUnitColors);
		settings.winAlwaysLimit = prefs.getInt("setting_win_always_limit", 75);
		settings.centerOnSelect = prefs.getBoolean("setting_center_on_select", GameEngine.defaultCenterOnSelect);
		settings.centerAfterMove = prefs.getBoolean("setting_center_after_move", GameEngine.defaultCenterAfterMove);
		settings.strictSupplyRoutes = prefs.getBoolean("setting_strict_supply_routes", GameEngine.defaultStrictSupplyRoutes);
	}
	
	@Override
	public final void clearGameInProgress() {
		GameEngine engine = GameEngine.getInstance();
		SharedPreferences.Editor e = sharedPreferences.edit();

		// Single-player and multiplayer keep separate flags, so clearing one leaves the other's
		// saved game marked as in progress. 0 is also what getIntPreference returns for an unset
		// key.
		if (engine.isMultiplayer()) e.putInt("multiplayer_game_in_progress", 0);
		else e.putInt("game_in_progress", 0);
		e.commit();
	}
	
	@Override
	public final void saveGameState(GameView view) {
		GameEngine engine = GameEngine.getInstance();
		
		// Saves only while input is locked, the map is loaded and the current player has nothing
		// selected. If input is locked but either of the other checks fails, nothing is written
		// and any earlier save and flag stay as they were. If input is not locked, the in-progress
		// flag is cleared. GameActivity.onPause calls this with its renderer.
		if (engine.isInputLocked()) {
			if (GameMap.getMapInstance().isLoaded() && engine.getCurrentPlayer().getSelection() == null) {
				engine.saveGame(view);
			}
		}
		else clearGameInProgress();
	}
	
	@Override
	public final int getIntPreference(String identifier) {
		// Returns 0 for a key that was never set. setPreferenceFlag stores 1 under such a key.
		return sharedPreferences.getInt(identifier, 0);
	}

	@Override
	public final void setPreferenceFlag(String name) {
		SharedPreferences.Editor e = sharedPreferences.edit();
		e.putInt(name, 1);
		e.commit();
	}
	
	@Override
	public final ScenarioReaderWriter openSaveWriter(String identifier) throws FileNotFoundException {
		// With MODE_PRIVATE, openFileOutput creates the app-private file or replaces an existing
		// one, so opening a writer discards the old save under that name.
		return (new ScenarioReaderWriter(activity.openFileOutput(identifier, Context.MODE_PRIVATE)));
	}
	
	@Override
	public final ScenarioReaderWriter openSaveReader(String identifier) throws FileNotFoundException {
		// openFileInput throws FileNotFoundException when no save with that name exists. Callers
		// handle it as the declared exception.
		return (new ScenarioReaderWriter(activity.openFileInput(identifier)));
	}

	@Override
	public final TypedArrayReader getHelpPageArray() {
		return TypedArrayReader.obtain(R.array.help_pages_warops);
	}
	
	@Override
	public final void showRenameUnitDialog(GameView gameView, MovableType unit) {
		// The dialog is built before the buttons are wired, because both listeners hold it so they
		// can dismiss it.
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		final View view = activity.getLayoutInflater().inflate(R.layout.dialog_name_unit, null);
		builder.setView(view);
		final Dialog dialog = builder.create();
		
		((TextView)view.findViewById(R.id.description)).setTypeface(activity.font);
		EditText unitNameField = (EditText) view.findViewById(R.id.editUnitName);
		unitNameField.setTypeface(activity.font);
		if(unitNameField == null){
			Log.d("AndroidController", "EditText 'editUnitName' was not found!!");
		}
		if(unit == null){
			Log.d("AndroidController", "MovableUnit to be named was null!");
		}
		// A unit with no nickname starts with an empty field. RenameConfirmListener maps an empty
		// field back to null, so leaving the field blank keeps "no nickname".
		String dialogText = (unit.getNickname() == null)? "" : unit.getNickname();
		unitNameField.setText(dialogText);
		// Puts the cursor after the existing text so typing appends to it.
		unitNameField.setSelection(unitNameField.getText().length());
		Button ok = (Button) view.findViewById(R.id.btnOk);
		ok.setTypeface(activity.font);
		ok.setOnClickListener(new RenameConfirmListener(this, unitNameField, unit, gameView, dialog));
		Button cancel = (Button) view.findViewById(R.id.btnCancel);
		cancel.setTypeface(activity.font);
		cancel.setOnClickListener(new CancelRenameListener(this, dialog));
		
		dialog.show();
	}
	
	@Override
	public final String getString(int resourceID) {
		return activity.getString(resourceID);
	}
	
	@Override
	public final String getFormattedString(int identifier, Object... args){
		// args fill the format placeholders of the string resource, in the way String.format does.
		return activity.getString(identifier, args);
	}
	
	/**
	 * Must be set before sharing, dialogs, file access or strings are used, since each of those
	 * dereferences activity. GameActivity.onCreate sets it.
	 */
	public final void setActivity(GameActivity activity) {
		this.activity = activity;
	}
	
	public final GameActivity getActivity() {
		return activity;
	}

	@Override
	public final void allowScreenDimming() {
		activity.allowScreenDimming();
	}

	@Override
	public final void keepScreenOn() {
		activity.keepScreenOn();
	}
}
