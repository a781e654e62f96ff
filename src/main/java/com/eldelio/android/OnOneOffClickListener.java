/*
 * Wraps a click handler so that only the first click reaches onOneClick and later clicks are
 * dropped until reset rearms it.
 */
package com.eldelio.android;

import android.view.View;

/** A click listener that lets one click through, then ignores clicks until reset() is called. */
public abstract class OnOneOffClickListener implements View.OnClickListener {

	private boolean armed = true;

	public abstract void onOneClick(View v);

	@Override
	public final void onClick(View v) {
		if (armed) {
			armed = false;
			onOneClick(v);
		}
	}

	public void reset() {
		armed = true;
	}
}
