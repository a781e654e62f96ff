package com.eldelio.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the tests: the database as Splash leaves it, and waiting for AsyncTasks. */
final class TestSupport {

	private TestSupport() {
	}

	/** Builds the database from the asset, as the first launch does. */
	static void createDatabase() throws Exception {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		if (!db.checkDataBase())
			db.createDataBase();
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
