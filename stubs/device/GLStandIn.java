// Stand-in for the device's OpenGL ES 1.0 context (GL10): Robolectric has no GL display.
// It draws nothing; it takes every call that the renderer, the font and the widgets make,
// hands out texture names from glGenTextures and answers glGetIntegerv as a small GPU would.
package device;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class GLStandIn {
	private static int nextTextureName = 1;

	private GLStandIn() {}

	public static GL10 create() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "glGenTextures":
						int n = (Integer) args[0];
						for (int i = 0; i < n; i++) {
							if (args[1] instanceof int[]) ((int[]) args[1])[(Integer) args[2] + i] = nextTextureName++;
							else ((IntBuffer) args[1]).put(nextTextureName++);
						}
						return null;
					case "glGetIntegerv":
						if (args[1] instanceof int[]) ((int[]) args[1])[(Integer) args[2]] = 2048;
						else ((IntBuffer) args[1]).put(2048);
						return null;
					case "hashCode":
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == args[0];
					case "toString":
						return "GLStandIn";
					default:
						Class<?> r = method.getReturnType();
						if (r == boolean.class) return false;
						if (r == int.class) return 0;
						return null;
					}
				});
	}
}
