package com.valteza.glitch;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper, and lets real time pass for background work, until something holds. */
public class Idle {

	public static void until(BooleanSupplier done) throws InterruptedException {
		// At most 1200 rounds: 120 s of looper time and about 60 s of real sleep before the test
		// fails.
		for (int i = 0; i < 1200; i++) {
			// Advances the paused main looper's clock, running posted and delayed work.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.getAsBoolean()) {
				return;
			}
			// Gives background threads real time to finish their work.
			Thread.sleep(50);
		}
		fail("timed out");
	}
}
