package com.eldelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void aboutShowsTheDeveloperWithAMailLink() {
		About about = Robolectric.buildActivity(About.class).setup().get();
		TextView dev = about.findViewById(R.id.developedBy);
		assertEquals("Developed By Nimbus Works", dev.getText().toString());
		// getSpans over the whole text length collects every URLSpan in the line, so extra links
		// would fail the count of one.
		URLSpan[] links = ((Spanned) dev.getText()).getSpans(0, dev.length(), URLSpan.class);
		assertEquals(1, links.length);
		assertEquals("mailto:info@studio.example", links[0].getURL());
	}

	@Test
	public void tappingCopyrightsOpensTheCopyrightText() {
		About about = Robolectric.buildActivity(About.class).setup().get();
		TextView link = about.findViewById(R.id.copyrights);
		assertEquals("حقوق النشر", link.getText().toString());
		link.performClick();
		Intent next = shadowOf(about).getNextStartedActivity();
		assertEquals(copyrights.class.getName(), next.getComponent().getClassName());

		copyrights screen = Robolectric.buildActivity(copyrights.class, next).setup().get();
		String shown = ((TextView) screen.findViewById(R.id.copyrightsText)).getText().toString();
		assertTrue(shown.contains("ISBN: 978-1-56320-854-6"));
		assertTrue(shown.contains("Tyndale House Publishers"));
	}
}
