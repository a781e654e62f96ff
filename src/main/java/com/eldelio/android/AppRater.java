/*
 * Counts app launches in private shared preferences and offers a rate-the-app dialog once both the
 * launch count and the days since the first launch reach their thresholds. app_launched bumps and
 * commits the counters, then passes the same editor on to showRateDialog. The positive and
 * negative buttons set a flag that makes every later app_launched return at once. The neutral
 * button writes nothing, so the dialog comes back on each later launch that passes the checks.
 */
package com.eldelio.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts launches and, once enough launches and days have passed since the first one, asks the
 * user to rate the app in the store.
 */
public class AppRater {

	static final String PREFS_NAME = "apprater";
	static final int DAYS_UNTIL_PROMPT = 3;
	static final int LAUNCHES_UNTIL_PROMPT = 7;

	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Once the flag is set, launches are no longer counted.
		if (prefs.getBoolean("dontshowagain", false))
			return;

		SharedPreferences.Editor editor = prefs.edit();
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launchCount);
		long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// Zero means no first launch is stored yet, so this call stores the current time and later
		// calls keep it.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", firstLaunch);
		}
		editor.commit();

		// For example, on the 7th launch this needs at least 3 × 86,400,000 = 259,200,000 ms since
		// the first launch. The 24L makes the product a long before it is added to the millisecond
		// timestamp.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT && System.currentTimeMillis()
				>= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000)
			showRateDialog(context, editor);
	}

	/**
	 * The editor is the one app_launched already committed; the button handlers reuse it to write
	 * and commit only the flag.
	 */
	static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("قيّم التطبيق");
		builder.setMessage("إن كان التطبيق مفيداً لك، يسعدنا أن تقيّمه في المتجر. شكراً لك!");
		builder.setPositiveButton("قيّم الآن", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				context.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + context.getPackageName())));
				editor.putBoolean("dontshowagain", true).commit();
			}
		});
		// A null listener only dismisses the dialog and stores nothing, so the thresholds stay met
		// and the dialog shows again next launch.
		builder.setNeutralButton("لاحقاً", null);
		builder.setNegativeButton("لا، شكراً", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				editor.putBoolean("dontshowagain", true).commit();
			}
		});
		builder.show();
	}
}
