/*
 * Shows a fixed warning on the given view that saving the game failed; saveState posts it to the
 * main looper when writing throws an IOException.
 */
package com.evranex.scenario;

import com.evranex.ui.GameView;

final class SaveErrorNotifier implements Runnable {
    final WarOpsScenarioBuilder builder;
    private final GameView callback;

    SaveErrorNotifier(WarOpsScenarioBuilder builder, GameView activity) {
        this.builder = builder;
        this.callback = activity;
    }

    @Override
    public final void run() {
        final String message = "Warning: Encountered problems while saving game.";
        callback.displayMessage(message);
    }
}
