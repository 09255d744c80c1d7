/*
 * Drives one round activity under Robolectric with each subclass's numbers. Before each test br is
 * put back, the player name, START_POINTS and the round before nextRound are committed, and the
 * round is built; tests then click answers and lifelines, advance the main looper by set times so
 * delayed steps run, and check the round's static fields and the stored preferences.
 */
package com.welraRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The checks that every round shares: each round's test names its activity, its answers, the
 * points a right answer gives, its questions and the round value it stores at the end. The
 * round's static fields are read by name, as each round declares them alike.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RoundActivityChecks {

	/**
	 * Points seeded before each test; a full play expects this plus pointsPerAnswer for every
	 * right answer.
	 */
	private static final int START_POINTS = 10;

	private final Class<? extends Activity> round;
	private final int answers;
	private final int pointsPerAnswer;
	private final int questions;
	/**
	 * The round value the round stores at its end; nextRound - 1 is seeded as the current round
	 * beforehand.
	 */
	private final int nextRound;
	private final Context context = RuntimeEnvironment.getApplication();
	private Activity activity;

	RoundActivityChecks(Class<? extends Activity> round, int answers, int pointsPerAnswer, int questions, int nextRound) {
		this.round = round;
		this.answers = answers;
		this.pointsPerAnswer = pointsPerAnswer;
		this.questions = questions;
		this.nextRound = nextRound;
	}

	@Before
	public void openTheRoundAsTheGameDoes() throws Exception {
		// Static fields outlive each built activity, so br is set to 1 before every build.
		round.getField("br").setInt(null, 1);
		MainActivityTest.preferences().edit().putString(context.getString(R.string.player_name), "Ana")
				.putInt(context.getString(R.string.current_points), START_POINTS)
				.putInt(context.getString(R.string.current_round), nextRound - 1).commit();
		activity = Robolectric.buildActivity(round).setup().get();
	}

	/**
	 * 4000 ms is the same wait after a right answer that the full play uses before the next
	 * question is up.
	 */
	private void answerRightAndGoOn() throws Exception {
		answer(true).performClick();
		idle(4000);
	}

	/**
	 * A used lifeline stays off for the next question, and is back after the first question of
	 * a second game in this process.
	 */
	private void assertUsedForThisRoundOnly(int lifeline) throws Exception {
		answerRightAndGoOn();
		assertFalse(button(lifeline).isEnabled());
		activity = Robolectric.buildActivity(round).setup().get();
		answerRightAndGoOn();
		assertTrue(button(lifeline).isEnabled());
	}

	private Object field(String name) throws Exception {
		return round.getField(name).get(null);
	}

	private Button button(int id) {
		return activity.findViewById(id);
	}

	/**
	 * Answer buttons are found by resource name, odgovor1 upward, and the loops below go only up
	 * to answers.
	 */
	private Button answer(int number) {
		return button(activity.getResources().getIdentifier("odgovor" + number, "id", context.getPackageName()));
	}

	/**
	 * Returns the first button whose text equals the current question's right answer when right is
	 * true, or the first that differs when it is false; if none fits, the test fails with an
	 * AssertionError.
	 */
	private Button answer(boolean right) throws Exception {
		String rightAnswer = ((Prasanje) field("tekovnoPrasanje")).getTocenOdgovor();
		for (int number = 1; number <= answers; number++) {
			if (rightAnswer.equals(answer(number).getText().toString()) == right) {
				return answer(number);
			}
		}
		throw new AssertionError("no " + (right ? "right" : "wrong") + " answer is shown");
	}

	/**
	 * Runs the main-looper tasks due within the given time without a real wait, so the round's
	 * delayed steps happen at once.
	 */
	private static void idle(int millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/**
	 * Each getDrawable call makes a new Drawable, but drawables of one resource share their
	 * ConstantState, so comparing those tells which resource a view's background came from.
	 */
	private void assertBackground(int drawable, View view) {
		assertSame(activity.getResources().getDrawable(drawable, null).getConstantState(),
				view.getBackground().getConstantState());
	}

	/**
	 * -1 as the default tells a missing key apart from a stored 0.
	 */
	private int storedInt(int key) {
		return MainActivityTest.preferences().getInt(context.getString(key), -1);
	}

	@Test
	public void playsThroughAndOpensTheScreenBetweenRounds() throws Exception {
		assertEquals("Ana", DisplayMessageActivityTest.text(activity, R.id.ime));
		int points = START_POINTS;
		// For the second round: seven questions, question 2 answered wrong, so the stored points
		// are 10 + 6 × 3 = 28.
		for (int question = 1; question <= questions; question++) {
			assertEquals(Integer.toString(points), DisplayMessageActivityTest.text(activity, R.id.poeni));
			Button right = answer(true);
			// A wrong answer adds nothing: it is marked wrong at once, the right one is marked
			// after 2000 ms, and the next question comes after 2000 ms more.
			if (question == 2) {
				Button wrong = answer(false);
				wrong.performClick();
				assertBackground(R.drawable.wrong_answer_button_background, wrong);
				idle(2000);
				assertBackground(R.drawable.right_answer_button_background, right);
				idle(2000);
			} else {
				right.performClick();
				points += pointsPerAnswer;
				assertBackground(R.drawable.right_answer_button_background, right);
				idle(4000);
			}
		}

		assertEquals(points, storedInt(R.string.current_points));
		assertEquals(nextRound, storedInt(R.string.current_round));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DisplayMessageActivity.class.getName(), next.getComponent().getClassName());
		Activity between = Robolectric.buildActivity(DisplayMessageActivity.class, next).setup().get();
		// contains rather than equals, because after the fourth round the screen shows the
		// final_points text instead of the bare number.
		assertTrue(DisplayMessageActivityTest.text(between, R.id.poeni).contains(Integer.toString(points)));
	}

	/**
	 * Changing the question marks the right answer after 500 ms and the button as used; after 2000
	 * ms more a new question is up, yet br stays 1 and currentPoints stays at START_POINTS.
	 */
	@Test
	public void changeQuestionRevealsTheAnswerAndStaysUsed() throws Exception {
		Button change = button(R.id.changeQuestion);
		Button right = answer(true);
		change.performClick();
		idle(500);
		assertBackground(R.drawable.right_answer_button_background, right);
		assertBackground(R.drawable.replace_question_used, change);
		idle(2000);

		assertTrue(answer(true).isEnabled());
		assertFalse(change.isEnabled());
		assertEquals(1, field("br"));
		assertEquals(START_POINTS, field("currentPoints"));
		assertUsedForThisRoundOnly(R.id.changeQuestion);
	}

	@Test
	public void eliminateAnswerBlanksOneWrongAnswerAndStaysUsed() throws Exception {
		Button eliminate = button(R.id.eliminateAnswer);
		String rightAnswer = answer(true).getText().toString();
		eliminate.performClick();

		// Exactly one answer must end up blank and disabled, while the right answer keeps its text
		// and stays enabled.
		int blanked = 0;
		for (int number = 1; number <= answers; number++) {
			if (answer(number).getText().length() == 0) {
				blanked++;
				assertFalse(answer(number).isEnabled());
			}
		}
		assertEquals(1, blanked);
		assertTrue(answer(true).isEnabled());
		assertEquals(rightAnswer, answer(true).getText().toString());
		assertBackground(R.drawable.remove_answer_used, eliminate);
		assertUsedForThisRoundOnly(R.id.eliminateAnswer);
	}

	@Test
	public void backAsksFirstAndOnlyOkQuitsTheGame() throws Exception {
		// One right answer first, so br is 2 and the checks below show that cancelling keeps it
		// while OK resets it.
		answerRightAndGoOn();
		activity.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(2, field("br"));

		// No idle after this click, so OK is pressed while the answer is still being shown.
		answer(true).performClick();
		activity.onBackPressed();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(4000);
		assertEquals(0, storedInt(R.string.current_points));
		assertEquals(1, storedInt(R.string.current_round));
		assertEquals(1, field("br"));
		assertEquals(0, field("currentPoints"));
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void upLeadsToTheMainScreen() {
		assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityName(activity));
	}
}
