package standin.test;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import standin.server.StandinServer;

/** What the tests share: the server stand-in, and waiting for background work while the main looper runs. */
public final class Robo {

	private Robo() {
	}

	public static void server() {
		StandinServer.start();
	}

	/** Idles the main looper until the condition holds (background tasks post their results there). */
	public static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
