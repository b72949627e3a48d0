package jobs;

import com.evranex.engine.GameEngine;

import device.Device;

/** Starts a scenario for a test as the player does it from the main menu. */
public final class Menu {
	private Menu() {}

	/** From the title or the main menu: the menu button, the scenario, Start game; waits for the briefing. */
	public static void toBriefing(Device device, String button, String scenario) {
		if (!device.labels().containsKey("New game")) device.tap(640, 400);
		device.tap(button);
		device.tap(scenario);
		device.tap("Start game");
		for (int i = 0; i < 3000 && GameEngine.getInstance().getPhase() != 12; i++) device.frames(1);
		device.frames(2);
	}
}
