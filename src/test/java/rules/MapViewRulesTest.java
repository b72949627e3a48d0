package rules;

import static org.junit.Assert.assertTrue;

import com.evranex.engine.GameEngine;
import com.evranex.engine.map.GameMap;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The map view (scenario 1): drags and flings keep the map's middle over the screen; zoom stays within its limits. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
public class MapViewRulesTest {
	private final Device device = new Device();

	private void dragTimes(int n, float x1, float y1, float x2, float y2) {
		for (int i = 0; i < n; i++) {
			device.drag(x1, y1, x2, y2);
			device.frames(10);
		}
	}

	@Test
	public void dragsStopAtTheMapEdgesAndZoomStaysWithinItsLimits() {
		device.start();
		GameEngine e = GameEngine.getInstance();
		e.startNewGame(1, 1, false, 2);
		for (int i = 0; i < 1000 && e.getPhase() != 12; i++) device.frames(1);
		device.frames(2);
		device.tap("Close");
		int last = GameMap.getMapInstance().getWidth() - 1, bottom = GameMap.getMapInstance().getHeight() - 1;
		float zoom = device.renderer().getZoom();
		dragTimes(3, 100, 400, 1200, 400); // the map pulled far to the right: its left column stays left of the middle
		assertTrue(device.hexPoint(0, 10)[0] < 640 + zoom);
		dragTimes(3, 640, 100, 640, 750); // far down: the top row stays above the middle
		assertTrue(device.hexPoint(0, 0)[1] < 400 + zoom);
		dragTimes(6, 1200, 400, 100, 400);
		assertTrue(device.hexPoint(last, 0)[0] > 640 - zoom);
		dragTimes(6, 640, 750, 640, 100);
		assertTrue(device.hexPoint(last, bottom)[1] > 400 - zoom);

		device.pinch(640, 400, 100, 1000);
		assertTrue(device.renderer().getZoom() > zoom && device.renderer().getZoom() < 187.5f);
		device.pinch(640, 400, 1000, 20);
		assertTrue(device.renderer().getZoom() > 15 && device.renderer().getZoom() < zoom);
	}
}
