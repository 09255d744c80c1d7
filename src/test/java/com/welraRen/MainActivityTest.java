/*
 * Checks the start screen: a launcher start resets the stored round and points, sendMessage passes
 * a cut name on to the screen between rounds, formatName keeps names up to fifteen characters, and
 * showText passes the text on unchanged.
 */
package com.welraRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Opens the preference file the activities use, by the same key and private mode; the other
	 * test classes seed and read the game state through it.
	 */
	static SharedPreferences preferences() {
		Context context = RuntimeEnvironment.getApplication();
		return context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
	}

	private static MainActivity typed(String text) {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.edit_message)).setText(text);
		return activity;
	}

	@Test
	public void launcherStartStoresFirstRoundAndNoPoints() {
		Context context = RuntimeEnvironment.getApplication();
		// Round 4 and 12 points are seeded so the assertions below show that the launch itself
		// writes round 1 and 0 points.
		preferences().edit().putInt(context.getString(R.string.current_round), 4)
				.putInt(context.getString(R.string.current_points), 12).commit();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

		assertEquals(1, preferences().getInt(context.getString(R.string.current_round), -1));
		assertEquals(0, preferences().getInt(context.getString(R.string.current_points), -1));
		assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
	}

	@Test
	public void sendMessageHandsTheCutNameToTheScreenBetweenRounds() {
		// The input has 17 characters with a space after the fourth; the expected extra is the
		// first five characters, up to and including that space.
		MainActivity activity = typed("abcd efghijklmnop");
		activity.sendMessage(null);

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DisplayMessageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("abcd ", next.getStringExtra(MainActivity.EXTRA_MESSAGE));
	}

	@Test
	public void formatNameCutsOnlyNamesOverFifteenCharacters() {
		// The typed text plays no part here; the activity is only needed to call formatName on.
		MainActivity activity = typed("");
		assertEquals("Ana Petrovska", activity.formatName("Ana Petrovska"));
		assertEquals("abcdefghijklmno", activity.formatName("abcdefghijklmnopqrs"));
	}

	@Test
	public void showTextShowsTheTextAsTyped() {
		String text = "a text longer than fifteen characters";
		MainActivity activity = typed(text);
		activity.showText(null);

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowTextActivity.class.getName(), next.getComponent().getClassName());
		Activity shown = Robolectric.buildActivity(ShowTextActivity.class, next).setup().get();
		// ShowTextActivity sets a bare TextView as its content view, so it is the first child of
		// the android.R.id.content frame.
		ViewGroup content = shown.findViewById(android.R.id.content);
		assertEquals(text, ((TextView) content.getChildAt(0)).getText().toString());
	}
}
