package com.seldetix.mashup;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * Test helper: starts the stub API server once per JVM (Urls reads its address from the
 * mashup.server property) and waits for the app's background requests to land.
 */
public class Stub {

	public static String start() {
		return StubServer.startForTests();
	}

	/** Runs the main looper until done holds; fails after ten seconds. */
	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Runs what background threads posted to the main thread. The final idle after the
			// loop runs anything posted once done held.
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		ShadowLooper.idleMainLooper();
	}
}
