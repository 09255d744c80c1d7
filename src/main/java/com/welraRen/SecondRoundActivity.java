/*
 * Runs one quiz round. onCreate loads the saved score and player name from SharedPreferences,
 * parses semicolon-separated lines from an asset into Prasanje objects, and shows a random
 * question on three answer buttons. Each answer click disables input, adds 3 points when the
 * button text matches getTocenOdgovor, highlights the result, and calls next, which after a delay
 * shows another question until seven have been answered, then saves the score and opens
 * DisplayMessageActivity. Two one-time lifelines, changeQuestion and eliminateAnswer, act on the
 * current question. Timed steps are posted to one Handler, so confirming exit from the back dialog
 * can cancel them and reset the score and round.
 */
package com.welraRen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

public class SecondRoundActivity extends Activity{

	/**
	 * Rebuilt from the asset on every onCreate; postaviPrasanje draws from it by index.
	 */
	public static ArrayList<Prasanje> listaPrasanja;
	/**
	 * Set by postaviPrasanje and read by every click handler and lifeline to find the correct
	 * answer.
	 */
	public static Prasanje tekovnoPrasanje;
	/**
	 * Counts answered questions in the round, starting at 1; being static it outlives the activity
	 * instance, so nextRound and resetFields put it back to 1.
	 */
	public static int br = 1;
	// points that player has accumulated at the moment
	public static int currentPoints;
	public static String playerName;
	
	public static Button b1;
	public static Button b2;
	public static Button b3;
	public static int rightAnswerButtonId;
	
	/**
	 * The layout's default button look, captured from b1 before any highlight so refreshButtons
	 * can restore all three buttons.
	 */
	public static Drawable buttonBackground; 
	
	public static Button changeQuestion;
	public static Button eliminateAnswer;
	/**
	 * Once set, these stay true until the next onCreate, which keeps refreshButtons from
	 * re-enabling a used lifeline.
	 */
	public static boolean isUsedChangeQuestion = false;
	public static boolean isUsedEliminateAnswer = false;
	
	public Animation animScale;
	/**
	 * Every delayed step goes through this one Handler so onBackPressed can cancel them all at
	 * once.
	 */
	public Handler handler;
	
	public static TextView poeniView;
	public static TextView playerNameView;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_round);

		
// Hide the Action Bar
		
		getActionBar().hide();
		
// Retrieving points and player name
				
		// Each round starts with both lifelines available.
		isUsedChangeQuestion = false;
		isUsedEliminateAnswer = false;
						
		Context trenutenKontekst = getApplicationContext(); 
				
		SharedPreferences sharedPref = trenutenKontekst.
				getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		
		// A missing score reads as 0 and a missing name as "-1".
		currentPoints = sharedPref.getInt(
				getString(R.string.current_points), 0);
		
		playerName = sharedPref.getString(getString(R.string.player_name), "-1");
		
// Set updated round
		SharedPreferences.Editor pe = sharedPref.edit();
		// Stores round value 3 synchronously on entry, the same value
		// setNewRoundToSharedPreferences writes at the end.
		pe.putInt(getString(R.string.current_round), 3);
		pe.commit();
		
// Answer buttons
		
		b1 = (Button) findViewById(R.id.odgovor1);
		b2 = (Button) findViewById(R.id.odgovor2);
		b3 = (Button) findViewById(R.id.odgovor3);
		
		// Read before any answer has been styled, so it is the untouched default background.
		buttonBackground = b1.getBackground();
		
// Help activities buttons
		
		changeQuestion = (Button) findViewById(R.id.changeQuestion);
		eliminateAnswer = (Button) findViewById(R.id.eliminateAnswer);
		
// Get questions
		
		String questions = getQuestionsFromFile(trenutenKontekst);
		
		// split drops trailing empty strings, so the final newline adds no entry, but a blank line
		// in the middle yields an entry without five fields.
		String[] questionList = questions.split("\n");
		
		listaPrasanja = new ArrayList<Prasanje>();
		for(int i=0; i<questionList.length; i++){
			// Fields 0 and 1 go to the Prasanje constructor and fields 2 to 4 become the answers
			// in file order; a line with fewer than five fields throws
			// ArrayIndexOutOfBoundsException and stops onCreate.
			String[] temp = questionList[i].split(";");
			ArrayList<String> odgovori = new ArrayList<String>();
			odgovori.add(temp[2]);
			odgovori.add(temp[3]);
			odgovori.add(temp[4]);
			
			Prasanje p = new Prasanje(temp[0], temp[1], odgovori);
			listaPrasanja.add(p);
		}
	
// Set animations
		
		animScale = AnimationUtils.loadAnimation(this, R.anim.anim_scale);
		Animation animAlpha = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
		
// Handler for delayed UI updates
		
		handler = new Handler();
		
// set points text 
		poeniView = (TextView) findViewById(R.id.poeni);
		poeniView.setText(Integer.toString(currentPoints));
	
// set player name text
		playerNameView = (TextView) findViewById(R.id.ime);
		playerNameView.setText(playerName);
		
// first question
		
		postaviPrasanje();
		
// listeners
		
		b1.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View v) {
				// Disabling first stops a second tap from scoring again while the delayed steps
				// are pending.
				setAllButtonsDisabled();
				
				if(tekovnoPrasanje.getTocenOdgovor().equals(b1.getText())){
					currentPoints += 3;
					b1.setBackground(getResources().getDrawable(R.drawable.right_answer_button_background));
					v.startAnimation(animScale);
				}
				else{
					b1.setBackground(getResources().getDrawable(R.drawable.wrong_answer_button_background));
					v.startAnimation(animAlpha);
									
					// Only the two untapped buttons are checked; the right one lights at 1800 ms,
					// before the next question appears at 4000 ms.
					setAnimationToRightAnswer(b2, b3, handler, animScale);
				}
				
				// Called on both branches, so every answer advances the round.
				next(handler);
				
			}
		});
		
		b2.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View v) {
				setAllButtonsDisabled();
				
				if(tekovnoPrasanje.getTocenOdgovor().equals(b2.getText())){
					currentPoints += 3;
					b2.setBackground(getResources().getDrawable(R.drawable.right_answer_button_background));
					v.startAnimation(animScale);
				}
				else{
					b2.setBackground(getResources().getDrawable(R.drawable.wrong_answer_button_background));
					v.startAnimation(animAlpha);
					
					setAnimationToRightAnswer(b1, b3, handler, animScale);
				}
				
				next(handler);
				
			}
		});
		
		b3.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View v) {
				setAllButtonsDisabled();
				
				if(tekovnoPrasanje.getTocenOdgovor().equals(b3.getText())){
					currentPoints += 3;
					b3.setBackground(getResources().getDrawable(R.drawable.right_answer_button_background));
					v.startAnimation(animScale);
				}
				else{
					b3.setBackground(getResources().getDrawable(R.drawable.wrong_answer_button_background));
					v.startAnimation(animAlpha);
					
					setAnimationToRightAnswer(b1, b2, handler, animScale);
				}
				
				next(handler);
				
			}
		});
	
	}

    /**
     * Set up the {@link android.app.ActionBar}.
     */
	private void setupActionBar() {
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    		getActionBar().setDisplayHomeAsUpEnabled(true);
    	}
    }

    /**
     * {@inheritDoc}
     */
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.first_round, menu);
			return true;
				}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// The Up button returns to the parent activity; other items fall through to the
			// default handling.
			switch (item.getItemId()) {
			case android.R.id.home:            
	            NavUtils.navigateUpFromSameTask(this);
	            return true;
			}
			return super.onOptionsItemSelected(item);
		}
	
	/**
	 * Returns the contents of the question file, each line terminated by a newline
	 */

	public static String getQuestionsFromFile(Context kontekst){
		
		AssetManager assetManager = kontekst.getAssets();
		
		InputStream inStream = null;
		
		try {
			// If opening fails, the stack trace is printed and inStream stays null, so the
			// InputStreamReader constructor then throws NullPointerException.
			inStream = assetManager.open("SecondRoundQuestion");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		InputStreamReader IReader = new InputStreamReader(inStream);
		BufferedReader BReader = new BufferedReader(IReader);
		
		String temp;
		StringBuilder sb = new StringBuilder();
		
		try {
			while((temp = BReader.readLine()) != null){
				sb.append(temp);
				// readLine strips line terminators, so one newline is re-added per line for
				// onCreate to split on.
				sb.append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing the BufferedReader also closes the wrapped asset stream.
				BReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return sb.toString();
		
	}
	
	/**
	 * Picks a random question and shows it with its answers
	 */
	
	public void postaviPrasanje(){
		
		// Buttons disabled by the previous answer, lifeline or elimination are re-enabled before
		// new text is set, and a blanked button gets text again below.
		refreshButtons(b1, b2, b3);
		
		Random rnd = new Random();
		
		// nextInt(size) gives 0 to size-1 and throws IllegalArgumentException on an empty list;
		// each draw is independent, so a question can repeat, even right after changeQuestion.
		int value = rnd.nextInt(listaPrasanja.size());
			
		tekovnoPrasanje = listaPrasanja.get(value);
		
		TextView tv = (TextView) findViewById(R.id.textQuestion);
		tv.setText(tekovnoPrasanje.getTextPrasanje());
					
		b1.setText(tekovnoPrasanje.getOdgovori().get(0));
		b2.setText(tekovnoPrasanje.getOdgovori().get(1));
		b3.setText(tekovnoPrasanje.getOdgovori().get(2));		
		
	}
	
	/**
	 * The parameters shadow the static buttons; callers pass the two buttons not tapped, and if
	 * neither matches nothing is posted.
	 */
	public void setAnimationToRightAnswer(final Button b1, final Button b2, Handler h, final Animation a){
		if(tekovnoPrasanje.getTocenOdgovor().equals(b1.getText())){
			h.postDelayed(new Runnable() {
				public void run () {
					b1.setBackground(getResources().getDrawable(R.drawable.right_answer_button_background));
					b1.startAnimation(a);
				}
			}, 1800);
		}
		
		else if(tekovnoPrasanje.getTocenOdgovor().equals(b2.getText())){
			h.postDelayed(new Runnable() {
				public void run () {
					b2.setBackground(getResources().getDrawable(R.drawable.right_answer_button_background));
					b2.startAnimation(a);
				}
			}, 1800);
		}
	}
	
	/**
	 * Find which button is right
	 */

	public void findRightAnswer(final Button b1, final Button b2, final Button b3, Handler h, final Animation a){
		
		// Checks run as an else-if chain, so at most one button is highlighted, 500 ms later.
		setAllButtonsDisabled();		
		
		if(tekovnoPrasanje.getTocenOdgovor().equals(b1.getText())){
			h.postDelayed(new Runnable() {
				public void run () {
					b1.setBackground(getResources().getDrawable(R.drawable.right_answer_button_background));
					b1.startAnimation(a);
				}
			}, 500);
		}
		
		else if(tekovnoPrasanje.getTocenOdgovor().equals(b2.getText())){
			h.postDelayed(new Runnable() {
				public void run () {
					b2.setBackground(getResources().getDrawable(R.drawable.right_answer_button_background));
					b2.startAnimation(a);
				}
			}, 500);
		}
		
		else if(tekovnoPrasanje.getTocenOdgovor().equals(b3.getText())){
			h.postDelayed(new Runnable() {
				public void run () {
					b3.setBackground(getResources().getDrawable(R.drawable.right_answer_button_background));
					b3.startAnimation(a);
				}
			}, 500);
		}
		
		
	}
	
	/**
	 * Sets updated points to SharedPreferences
	 * 
	 */
	
	public void setPoeniToSharedPreferences(){
		Context context = getApplicationContext();
		SharedPreferences sharedPref = context.
				getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		
		SharedPreferences.Editor spe = sharedPref.edit();
		// commit writes synchronously, so the score is stored before nextRound starts the next
		// activity.
		spe.putInt(getString(R.string.current_points), currentPoints);
		spe.commit();		
	}
	
	/**
	 * Set which round will be next in SP
	 */

	public void setNewRoundToSharedPreferences(){
		Context context = getApplicationContext();
		SharedPreferences sharedPref = context.
				getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		
		SharedPreferences.Editor spe = sharedPref.edit();
		spe.putInt(getString(R.string.current_round), 3);
		spe.commit();			
	}
	
	public void eliminateAnswer(View view){
		
		boolean done = false;
		
		// pick random answer buttons until a wrong one is found
		while(!done){
			// nextInt(3)+1 gives 1 to 3, matching the odgovor1 to odgovor3 ids; a pick can repeat,
			// and with one correct answer each try succeeds with chance 2/3.
			String buttonDesc = "odgovor" + (new Random().nextInt(3)+1);
			Button b = (Button) findViewById(getResources().getIdentifier(buttonDesc, "id", getBaseContext().getPackageName()));
			if(!this.tekovnoPrasanje.getTocenOdgovor().equals(b.getText())){
				// refreshButtons re-enables this button for the next question, and postaviPrasanje
				// gives it new text.
				b.setText("");
				b.setEnabled(false);
				isUsedEliminateAnswer = true;
				this.eliminateAnswer.setEnabled(false);
				this.eliminateAnswer.setBackground(getResources().getDrawable(R.drawable.remove_answer_used));
				done = true;
			}
		}
	}
	
	/**
	 * Shows the next question, or moves on to the next round after the last one
	 */
	
	public void next(Handler h){

		// Trace: answers 1 to 6 arrive with br 1 to 6, each queueing a new question and then
		// raising br; the seventh answer finds br at 7 and ends the round.
		if(br < 7){
			h.postDelayed(new Runnable() {
				public void run () {
					postaviPrasanje();
					// The score label changes only with the next question, 4000 ms after the
					// click.
					poeniView.setText(Integer.toString(currentPoints));
					br++;
				}
			}, 4000);
		}
		else{			
			// With no further question, the final score is shown at once, and saving and moving on
			// follow 3000 ms later.
			poeniView.setText(Integer.toString(currentPoints));
			h.postDelayed(new Runnable() {
				public void run () {
					setPoeniToSharedPreferences();
					setNewRoundToSharedPreferences();
					nextRound();
				}
			}, 3000);
		}
		
	}
	
	/**
	 * Change current question for an extra one and don't give points from it
	 */
	
	public void changeQuestion(View view){
		
		// The right answer lights at 500 ms and a new question appears at 2500 ms; br and the
		// points are untouched, so the replacement takes the same slot.
		findRightAnswer(b1, b2, b3, handler, animScale);
		
		this.changeQuestion.setEnabled(false);
		setAllButtonsDisabled();
		isUsedChangeQuestion = true;
		this.changeQuestion.setBackground(getResources().getDrawable(R.drawable.replace_question_used));
		
		handler.postDelayed(new Runnable() {
			public void run () {
				postaviPrasanje();
			}
		}, 2500);
		
	}
	
	public void refreshButtons(Button b1, Button b2, Button b3){
		b1.setEnabled(true);
		b2.setEnabled(true);
		b3.setEnabled(true);
		
		// setAllButtonsDisabled turns the lifelines off after every answer, so they come back only
		// while unused.
		if(!isUsedChangeQuestion)
			this.changeQuestion.setEnabled(true);
		
		if(!isUsedEliminateAnswer)
			this.eliminateAnswer.setEnabled(true);
				
		b1.setBackground(buttonBackground);
		b2.setBackground(buttonBackground);
		b3.setBackground(buttonBackground);

	}
	
	/*
	 * Disable buttons
	 * 
	 */
	
	public void setAllButtonsDisabled(){
		b1.setEnabled(false);
		b2.setEnabled(false);
		b3.setEnabled(false);		
		changeQuestion.setEnabled(false);
		eliminateAnswer.setEnabled(false);
		
		b1.setEnabled(false);
	}
	
	/**
	 * Reset points & round number
	 * 
	 */
	
	public void resetFields(){
		br = 1;
		currentPoints = 0;
	}
	
	@Override
	public void onBackPressed(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String poruka=getResources().getString(R.string.alert_dialog_text);
		String dugme1=getResources().getString(R.string.alert_dialog_ok_button_text);
		String dugme2=getResources().getString(R.string.alert_dialog_cancel_button_text);
		// With setCancelable(false) only the two buttons close the dialog; the negative button has
		// no listener and just dismisses.
		builder.setMessage(poruka)
		.setCancelable(false).setPositiveButton(dugme1,
				new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int id){ 
						Intent intent = new Intent(getApplicationContext(), MainActivity.class);
						Context c = getApplicationContext();
						SharedPreferences p = c.getSharedPreferences(getString(R.string.preference_file_key), MODE_PRIVATE);
						SharedPreferences.Editor spe = p.edit();
						// Persisted progress goes back to 0 points and round 1 before returning to
						// MainActivity.
						spe.putInt(getString(R.string.current_points), 0);
						spe.putInt(getString(R.string.current_round), 1);
						spe.commit();
						resetFields();
						// A null token removes every pending runnable, so no queued question
						// change or nextRound fires after leaving.
						handler.removeCallbacksAndMessages(null);
						startActivity(intent);
						finish();
						
					}
				})
		.setNegativeButton(dugme2, null);
		
		builder.create().show();
	}
	
	public void nextRound(){
		// br is static and must start at 1 for whichever round follows; nextRound does not call
		// finish, so this activity stays on the back stack.
		br = 1; //reset round counter
		Intent i = new Intent(this, DisplayMessageActivity.class);
		startActivity(i);
	}
		
}
