/*
 * Checks the screen between rounds under Robolectric: each test seeds the round and points in the
 * shared preferences, builds the screen, reads its name and points views and clicks the next-round
 * button to see which activity it starts.
 */
package com.welraRen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DisplayMessageActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Preferences are committed before the build because setup runs onCreate, which is where the
	 * round and points are read; seeding afterwards would leave the views showing older values.
	 */
	private DisplayMessageActivity open(int round, int points, Intent intent) {
		MainActivityTest.preferences().edit().putInt(context.getString(R.string.current_round), round)
				.putInt(context.getString(R.string.current_points), points).commit();
		return Robolectric.buildActivity(DisplayMessageActivity.class, intent).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the next-round button and returns the class name of the activity it started;
	 * getNextStartedActivity takes that intent off the queue, so a later call sees only later
	 * starts.
	 */
	private static String opened(Activity activity) {
		activity.findViewById(R.id.nextRound).performClick();
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void storesTheGivenNameAndOpensTheFirstRound() {
		Intent intent = new Intent(context, DisplayMessageActivity.class).putExtra(MainActivity.EXTRA_MESSAGE, "Ana");
		DisplayMessageActivity activity = open(MainActivity.currentRound, 0, intent);

		assertEquals("Ana", MainActivityTest.preferences().getString(context.getString(R.string.player_name), null));
		assertEquals("Ana", text(activity, R.id.ime));
		assertEquals("0", text(activity, R.id.poeni));
		assertEquals(SecondRoundActivity.class.getName(), opened(activity));
	}

	@Test
	public void opensTheRoundThatIsStoredAndKeepsTheStoredName() {
		MainActivityTest.preferences().edit().putString(context.getString(R.string.player_name), "Ana").commit();
		// A null intent carries no name extra, so the name already stored is kept and shown.
		DisplayMessageActivity activity = open(3, 7, null);
		assertEquals("Ana", text(activity, R.id.ime));
		assertEquals("7", text(activity, R.id.poeni));
		assertEquals(ThirdRoundActivity.class.getName(), opened(activity));
		assertEquals(FourthRoundActivity.class.getName(), opened(open(4, 7, null)));
	}

	@Test
	public void showsTheFinalPointsAndStartsANewGameAfterTheLastRound() {
		// At GAME_OVER the points view holds the formatted final_points text and the button is
		// relabelled to new_game.
		DisplayMessageActivity activity = open(DisplayMessageActivity.GAME_OVER, 42, null);

		assertEquals(context.getString(R.string.final_points, 42), text(activity, R.id.poeni));
		assertEquals(context.getString(R.string.new_game), text(activity, R.id.nextRound));
		assertEquals(MainActivity.class.getName(), opened(activity));
	}
}
