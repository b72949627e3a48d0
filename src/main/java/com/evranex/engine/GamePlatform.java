/*
 * Declares, with no state and no method bodies, the device services the engine relies on. These
 * cover resource strings, preferences and settings, scenario save readers and writers, sharing and
 * the publisher site, unit and help arrays, waiting, and screen dimming. GameController creates a
 * subclass by class name and forwards its calls here, so a subclass needs an accessible
 * no-argument constructor.
 */
package com.evranex.engine;

import com.evranex.android.TypedArrayReader;
import com.evranex.scenario.ScenarioReaderWriter;
import com.evranex.unit.MovableType;
import com.evranex.ui.GameView;
import com.evranex.d.battle.SettingsDialog;

import java.io.FileNotFoundException;

public abstract class GamePlatform {
    public abstract String getString(int resId);

    public abstract String getFormattedString(int resId, Object... args);

    public abstract void openPublisherSite();

    public abstract void saveHighestScenarioWon(int campaign, int scenario);

    public abstract void waitMillis(long millis);

    public abstract void saveGameState(GameView view);

    public abstract void showRenameUnitDialog(GameView view, MovableType unit);

    public abstract void saveSettings(SettingsDialog settings);

    public abstract void shareOnFacebook(String url);

    public abstract TypedArrayReader getUnitTypeArray();

    public abstract void loadSettings(SettingsDialog settings);

    public abstract void shareOnTwitter(String url);

    public abstract int getIntPreference(String key);

    public abstract void clearCache();

    public abstract void setPreferenceFlag(String key);

    public abstract void loadAiSpeed();

    /**
     * Both save methods declare FileNotFoundException, which GameController's openSaveWriter and
     * openSaveReader pass on to their callers.
     */
    public abstract ScenarioReaderWriter openSaveWriter(String filename) throws FileNotFoundException;

    public abstract void clearGameInProgress();

    public abstract ScenarioReaderWriter openSaveReader(String filename) throws FileNotFoundException;

    public abstract TypedArrayReader getHelpPageArray();

    public abstract void allowScreenDimming();

    public abstract void keepScreenOn();
}
