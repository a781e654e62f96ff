package com.eldelio.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Menu;
import android.view.Window;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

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

	/** The options menu that the window built for the action bar (the one a user taps). */
	static Menu optionsMenu(Activity activity) {
		Object panel = ReflectionHelpers.callInstanceMethod(activity.getWindow(), "getPanelState",
				ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL),
				ClassParameter.from(boolean.class, false));
		return ReflectionHelpers.getField(panel, "menu");
	}

	/** Chooses a menu item as a tap does: the item's own action, then the activity's. */
	static void choose(Activity activity, int itemId) {
		optionsMenu(activity).performIdentifierAction(itemId, 0);
	}

	/**
	 * Runs the main looper until the condition holds, while background work goes on, then once
	 * more for what that work posted.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
