package com.welraRen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * The screen between rounds. It stores the player's name when MainActivity hands one on, shows
 * the name and the points so far, and moves the game on by the round stored in preferences.
 */
public class DisplayMessageActivity extends Activity {

	/**
	 * Written by the fourth round when it ends: the game is over.
	 */
	public static final int GAME_OVER = 5;

	private int round;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_message);
		getActionBar().hide();

		SharedPreferences sharedPref = getApplicationContext().
				getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

		String message = getIntent().getStringExtra(MainActivity.EXTRA_MESSAGE);
		if(message != null){
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString(getString(R.string.player_name), message);
			editor.commit();
		}

		round = sharedPref.getInt(getString(R.string.current_round), 1);
		int points = sharedPref.getInt(getString(R.string.current_points), 0);

		TextView playerNameView = (TextView) findViewById(R.id.ime);
		playerNameView.setText(sharedPref.getString(getString(R.string.player_name), "-1"));

		TextView poeniView = (TextView) findViewById(R.id.poeni);
		if(round == GAME_OVER){
			poeniView.setText(getString(R.string.final_points, points));
			((Button) findViewById(R.id.nextRound)).setText(R.string.new_game);
		}else{
			poeniView.setText(Integer.toString(points));
		}
	}

	/**
	 * 3 and 4 open the third and fourth round, the end of the game opens MainActivity for a new
	 * one, and any other value opens the first round, SecondRoundActivity.
	 */
	public void nextRound(View view){
		Class<?> next;
		switch (round) {
		case 3:
			next = ThirdRoundActivity.class;
			break;
		case 4:
			next = FourthRoundActivity.class;
			break;
		case GAME_OVER:
			next = MainActivity.class;
			break;
		default:
			next = SecondRoundActivity.class;
		}
		startActivity(new Intent(this, next));
	}
}
