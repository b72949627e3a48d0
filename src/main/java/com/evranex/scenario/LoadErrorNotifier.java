/*
 * Shows a fixed warning on the given view that loading a saved game failed; loadState posts it to
 * the main looper when reading throws an IOException.
 */
package com.evranex.scenario;

import com.evranex.ui.GameView;

final class LoadErrorNotifier implements Runnable {
    final WarOpsScenarioBuilder builder;
    private final GameView callback;

    LoadErrorNotifier(WarOpsScenarioBuilder builder, GameView activity) {
        this.builder = builder;
        this.callback = activity;
    }

    @Override
    public final void run() {
        final String message = "Warning: Encountered problems while loading a saved game.";
        callback.displayMessage(message);
    }
}
