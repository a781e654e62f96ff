/*
 * Runs the real start-up path under Robolectric and prints what it reaches, asserting nothing.
 * start builds Splash and pumps the main looper through TestSupport.waitFor until Splash has
 * started another activity. It then builds whichever class that intent names and passes the
 * content view to print. print walks the view tree depth-first, writing one indented line per
 * visible view with its class, id name and shown text.
 */
package com.eldelio.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a user does: Splash, the launcher activity, through to the screen it opens,
 * then prints that screen. Run it with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Splash starts its next screen from background work, so the intent only appears after
		// looper idling. peek leaves it queued for the get below.
		TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class
				.forName(next.getComponent().getClassName());
		// The class comes from the intent's component, so this follows whatever screen Splash
		// picks. Passing next keeps the intent's extras.
		Activity activity = Robolectric.buildActivity(screen, next).setup().get();
		System.out.println("Screen: " + screen.getSimpleName() + " \"" + activity.getTitle() + "\"");
		print(activity.findViewById(android.R.id.content), "  ");
	}

	private static void print(View view, String indent) {
		// A view that is not VISIBLE is skipped along with its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Only positive ids are looked up as resource entry names. Views without an id print an
		// empty name.
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		String shows = "";
		// For a WebView this is the HTML last given to loadDataWithBaseURL, with every tag
		// replaced by a space. TextView also covers buttons and edit fields.
		if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null)
			shows = shadowOf((WebView) view).getLastLoadDataWithBaseURL().data.replaceAll("<[^>]*>", " ");
		else if (view instanceof TextView)
			shows = ((TextView) view).getText().toString();
		else if (view instanceof ImageView && view.getContentDescription() != null)
			shows = "[image: " + view.getContentDescription() + "]";
		System.out.println(indent + view.getClass().getSimpleName() + " " + id + " " + shows.trim());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
