/*
 * Runs one quiz round of five randomly drawn questions, each with five answer buttons and two
 * one-time lifelines: one drops a wrong answer and one swaps the question. onCreate loads the
 * questions from a text asset, and the running score and player name from shared preferences, then
 * postaviPrasanje fills the screen. Each answer click disables the buttons, adds 5 points for a
 * right answer, marks the right button, and calls next. next uses the shared Handler to show the
 * next question after a delay or, after the fifth answer, to save the score and open
 * DisplayMessageActivity. Views, the question list, the counter and the score are static fields
 * that all these methods share.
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

public class FourthRoundActivity extends Activity {
	
	/**
	 * Filled by onCreate; postaviPrasanje draws from it at random with replacement, so a question
	 * can come up more than once in a round.
	 */
	public static ArrayList<Prasanje> listaPrasanja;
	/**
	 * Question now on screen; every answer check, highlight and lifeline compares button text
	 * against its right answer.
	 */
	public static Prasanje tekovnoPrasanje;
	/**
	 * Number of the question being answered, from 1 to 5. next raises it only inside the delayed
	 * runnable, and nextRound and resetFields put it back to 1. Being static, it keeps its value
	 * across instances of this activity.
	 */
	public static int br = 1;
	
	public static Button b1;
	public static Button b2;
	public static Button b3;
	public static Button b4;
	public static Button b5;
	/**
	 * Default background taken from b1 before any colouring, so refreshButtons can restore all
	 * five buttons after right or wrong highlights.
	 */
	public static Drawable buttonBackground;
	
	/**
	 * Set once a lifeline is spent, so refreshButtons leaves its button disabled for the rest of
	 * the round.
	 */
	public static boolean isUsedChangeQuestion;
	public static boolean isUsedEliminateAnswer;
	
	public static Button changeQuestion;
	public static Button eliminateAnswer; 
	
	/**
	 * Score carried in from earlier rounds through shared preferences and written back only when
	 * the round ends; e.g. 40 on entry plus three right answers gives 55.
	 */
	public static int currentPoints;
	public static String playerName;
	
	public static TextView poeniView;
	public static TextView playerNameView;
	
	/**
	 * Runs every delayed step of the round; onBackPressed empties its queue when the player quits.
	 */
	public Handler handler;
	public Animation animScale;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate to set the enter and exit animations for this screen.
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fourth_round);
		getActionBar().hide();
		
		// Each round starts with both lifelines available.
		isUsedChangeQuestion = false;
		isUsedEliminateAnswer = false;
		
		Context context = this.getApplicationContext();
		SharedPreferences sharedPref = context.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		currentPoints = sharedPref.getInt(getString(R.string.current_points), 0);
		
		// Falls back to "-1" when no name was stored, and that text is then shown as the name.
		playerName = sharedPref.getString(getString(R.string.player_name), "-1");
		
		SharedPreferences.Editor editor = sharedPref.edit();
	    // Stores the end of the game on entry. setNewRoundToSharedPreferences later writes the
	    // same value again.
	    editor.putInt(getString(R.string.current_round), DisplayMessageActivity.GAME_OVER);
	    editor.commit();
	    
	    b1 = (Button) this.findViewById(R.id.odgovor1);
	    b2 = (Button) this.findViewById(R.id.odgovor2);
	    b3 = (Button) this.findViewById(R.id.odgovor3);
	    b4 = (Button) this.findViewById(R.id.odgovor4);
	    b5 = (Button) this.findViewById(R.id.odgovor5);
	    buttonBackground = b1.getBackground();
	    
	    changeQuestion = (Button) findViewById(R.id.changeQuestion);
	    eliminateAnswer = (Button) findViewById(R.id.eliminateAnswer);
	    
	    String string = getQuestionsFromFile(context);
	    // getQuestionsFromFile ends every line with a newline; split drops the trailing empty
	    // string, so the last newline does not create an empty question.
	    String [] items = string.split("\n");
	    listaPrasanja = new ArrayList<Prasanje>();
	    
	    // Each line: question;right answer;five answers
	    for(int i=0; i<items.length;i++){
	    	// A line with fewer than seven fields makes the indexing below throw
	    	// ArrayIndexOutOfBoundsException, and field 1 must match one of the five answers
	    	// exactly for any button to count as right.
	    	String [] delovi = items[i].split(";");
	    	ArrayList<String> odgovori = new ArrayList<String>();
	    	odgovori.add(delovi[2]);
	    	odgovori.add(delovi[3]);
	    	odgovori.add(delovi[4]);
	    	odgovori.add(delovi[5]);
	    	odgovori.add(delovi[6]);
	    	Prasanje p = new Prasanje(delovi[0], delovi[1], odgovori);
	    	listaPrasanja.add(p);
	    }
	    
	    animScale = AnimationUtils.loadAnimation(this, R.anim.anim_scale);
	    // Declared final so the anonymous listeners can use it; it plays on a wrongly chosen
	    // button, while animScale marks the right one.
	    final Animation animAlpha = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
	    
	    
	    handler = new Handler();
		// Must follow the button, lifeline, background and list setup above, because
		// postaviPrasanje and refreshButtons read all of them.
		postaviPrasanje();
		
		poeniView = (TextView)findViewById(R.id.poeni);
		poeniView.setText(Integer.toString(currentPoints));
		
		playerNameView = (TextView)findViewById(R.id.ime);
		playerNameView.setText(playerName);
		
		
		
	    b1.setOnClickListener(new View.OnClickListener() {
	   		public void onClick(View v) {
	   			// Disabling first stops a second tap from scoring the same question twice while
	   			// the delayed next question is pending.
	   			setAllButtonsDisabled();
	   			if(tekovnoPrasanje.getTocenOdgovor().equals(b1.getText())){
			   		currentPoints += 5;
			   		b1.setBackground(getResources().getDrawable(R.drawable.right_answer_button_background));
			   		v.startAnimation(animScale);
			   	}else{
	  			  b1.setBackground(getResources().getDrawable(R.drawable.wrong_answer_button_background));
	  			  v.startAnimation(animAlpha);
			   	  // Only the four other buttons are passed, since the clicked one is known to be
			   	  // wrong; the right one among them lights up 1500 ms later.
			   	  setAnimationToRightAnswer(b2, b3, b4, b5, handler, animScale);
	  		   }
	   			// Runs for right and wrong answers alike, so every answered question moves the
	   			// round forward.
	   			next(handler);	
	   		}
	   	});
	    
	    // Same flow as b1, with b2 checked and the other four buttons passed on.
	    b2.setOnClickListener(new View.OnClickListener() {
	   		public void onClick(View v) {
	   			setAllButtonsDisabled();
	   			if(tekovnoPrasanje.getTocenOdgovor().equals(b2.getText())){
	   				currentPoints += 5;
	   				b2.setBackground(getResources().getDrawable(R.drawable.right_answer_button_background));
	   				v.startAnimation(animScale);
	   			}else{
	  			  b2.setBackground(getResources().getDrawable(R.drawable.wrong_answer_button_background));
	  			  v.startAnimation(animAlpha);
			   	  setAnimationToRightAnswer(b1, b3, b4, b5, handler, animScale);
	  		   }
	   			next(handler);
	   		}

	   	});
	    
	    b3.setOnClickListener(new View.OnClickListener() {
	   		public void onClick(View v) {
	   			setAllButtonsDisabled();
	   			if(tekovnoPrasanje.getTocenOdgovor().equals(b3.getText())){
	   				currentPoints += 5;
	   				b3.setBackground(getResources().getDrawable(R.drawable.right_answer_button_background));
	   				v.startAnimation(animScale);
	   			}else{
	   			  b3.setBackground(getResources().getDrawable(R.drawable.wrong_answer_button_background));
	   			  v.startAnimation(animAlpha);
	   			  setAnimationToRightAnswer(b1, b2, b4, b5, handler, animScale);
	   		   }
	   			next(handler);	
	   		}

	   	});
	    
	    b4.setOnClickListener(new View.OnClickListener() {
	   		public void onClick(View v) {
	   			setAllButtonsDisabled();
	   			if(tekovnoPrasanje.getTocenOdgovor().equals(b4.getText())){
	   				currentPoints += 5;
	   				b4.setBackground(getResources().getDrawable(R.drawable.right_answer_button_background));
	   				v.startAnimation(animScale);
	   			}else{
	  			  b4.setBackground(getResources().getDrawable(R.drawable.wrong_answer_button_background));
	  			  v.startAnimation(animAlpha);
			   	  setAnimationToRightAnswer(b1, b2, b3, b5, handler, animScale);
	  		   }
	   			next(handler);	
	   		}

	   	});
	    
	    b5.setOnClickListener(new View.OnClickListener() {
	   		public void onClick(View v) {
	   			setAllButtonsDisabled();
	   			if(tekovnoPrasanje.getTocenOdgovor().equals(b5.getText())){
			   		currentPoints += 5;
			   		b5.setBackground(getResources().getDrawable(R.drawable.right_answer_button_background));
			   		v.startAnimation(animScale);
			   	}else{
	   			  b5.setBackground(getResources().getDrawable(R.drawable.wrong_answer_button_background));
	   			  v.startAnimation(animAlpha);
	   			  setAnimationToRightAnswer(b1, b2, b3, b4, handler, animScale);
	   		   }
	   			next(handler);	
	   		}

	   	});
	    
	    
	}

	/**
	 * Set up the {@link android.app.ActionBar}.
	 */
	private void setupActionBar() {
		// The up button is enabled only on API level 11 and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.first_round, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Navigates to the parent activity declared for this one and consumes the event.
		case android.R.id.home:
			  NavUtils.navigateUpFromSameTask(this);

			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Reads the whole FourthRoundQuestion asset into one string, appending "\n" after each line.
	 * Read errors are printed and the text read so far is returned; the reader is closed in
	 * finally either way.
	 */
	public static String getQuestionsFromFile(Context context) {
	    AssetManager assetManager = context.getAssets();
	    InputStream ims = null;
		try {
			ims = assetManager.open("FourthRoundQuestion");
		} catch (IOException e) {
			e.printStackTrace();
		}

	    InputStreamReader inputStreamReader = new InputStreamReader(ims);
	    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
	    String s;
	    StringBuilder sb = new StringBuilder();
	    try {
			while ((s = bufferedReader.readLine()) != null) {
			    sb.append(s).append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	    return sb.toString();
	}
	
	/**
	 * Resets button states and backgrounds, then writes a random question's text and its five
	 * answers, in file order, onto the question view and b1 to b5. An empty listaPrasanja makes
	 * nextInt throw IllegalArgumentException.
	 */
	public void postaviPrasanje(){
		refreshButtons(b1, b2, b3, b4, b5);
		Random random = new Random();
		int randomPrasanje = random.nextInt(listaPrasanja.size());
		
		tekovnoPrasanje = listaPrasanja.get(randomPrasanje);
		TextView textViewTextPrasanje = (TextView) this.findViewById(R.id.textQuestion);
		textViewTextPrasanje.setText(tekovnoPrasanje.getTextPrasanje());
		
		b1.setText(tekovnoPrasanje.getOdgovori().get(0));
		b2.setText(tekovnoPrasanje.getOdgovori().get(1));
    	b3.setText(tekovnoPrasanje.getOdgovori().get(2));
    	b4.setText(tekovnoPrasanje.getOdgovori().get(3));
    	b5.setText(tekovnoPrasanje.getOdgovori().get(4));
	}
	
	/**
	 * After 1500 ms, gives the right-answer background and scale animation to whichever of the
	 * four given buttons holds the right answer. The parameters hide the static fields of the same
	 * names, and if no button matches, nothing is scheduled.
	 */
	public void setAnimationToRightAnswer(final Button b1, final Button b2, final Button b3, final Button b4, final Handler handler, final Animation animScale){
		if(tekovnoPrasanje.getTocenOdgovor().equals(b1.getText())){
 		   handler.postDelayed(new Runnable() {
 			   public void run() {
 				   b1.setBackground(getResources().getDrawable(R.drawable.right_answer_button_background));
 				   b1.startAnimation(animScale);
 			   }
 		   }, 1500);
 	   }else if(tekovnoPrasanje.getTocenOdgovor().equals(b2.getText())){
 		   handler.postDelayed(new Runnable() {
 			   public void run() {
 				   b2.setBackground(getResources().getDrawable(R.drawable.right_answer_button_background));
 				   b2.startAnimation(animScale);
 			   }
 		   }, 1500);
 	   }else if(tekovnoPrasanje.getTocenOdgovor().equals(b3.getText())){
 		   handler.postDelayed(new Runnable() {
 			   public void run() {
 				  b3.setBackground(getResources().getDrawable(R.drawable.right_answer_button_background));
 				  b3.startAnimation(animScale);
 			   }
 		   }, 1500);
 	   }else if(tekovnoPrasanje.getTocenOdgovor().equals(b4.getText())){
 		   handler.postDelayed(new Runnable() {
 			   public void run() {
 				  b4.setBackground(getResources().getDrawable(R.drawable.right_answer_button_background));
 				 b4.startAnimation(animScale);
 			   }
 		   }, 1500);
 	   }		
	}
	
	/**
	 * Checks all five buttons, disables them first and highlights after only 500 ms;
	 * changeQuestion uses it to reveal the answer to the question being dropped.
	 */
	public void findRightAnswer(final Button b1, final Button b2, final Button b3, final Button b4, final Button b5, 
			final Handler handler, final Animation animScale){
		setAllButtonsDisabled();
		if(tekovnoPrasanje.getTocenOdgovor().equals(b1.getText())){
 		   handler.postDelayed(new Runnable() {
 			   public void run() {
 				  b1.setBackground(getResources().getDrawable(R.drawable.right_answer_button_background));
 				  b1.startAnimation(animScale);
 			   }
 		   }, 500);
 	   }else if(tekovnoPrasanje.getTocenOdgovor().equals(b2.getText())){
 		   handler.postDelayed(new Runnable() {
 			   public void run() {
 				  b2.setBackground(getResources().getDrawable(R.drawable.right_answer_button_background));
 				  b2.startAnimation(animScale);
 			   }
 		   }, 500);
 	   }else if(tekovnoPrasanje.getTocenOdgovor().equals(b3.getText())){
 		   handler.postDelayed(new Runnable() {
 			   public void run() {
 				  b3.setBackground(getResources().getDrawable(R.drawable.right_answer_button_background));
 				  b3.startAnimation(animScale);
 			   }
 		   }, 500);
 	   }else if(tekovnoPrasanje.getTocenOdgovor().equals(b4.getText())){
 		   handler.postDelayed(new Runnable() {
 			   public void run() {
 				  b4.setBackground(getResources().getDrawable(R.drawable.right_answer_button_background));
 				  b4.startAnimation(animScale);
 			   }
 		   }, 500);
 	   }else if(tekovnoPrasanje.getTocenOdgovor().equals(b5.getText())){
 		   handler.postDelayed(new Runnable() {
 			   public void run() {
 				  b5.setBackground(getResources().getDrawable(R.drawable.right_answer_button_background));
 				  b5.startAnimation(animScale);
 			   }
 		   }, 500);
 	   }
	}
	
	/**
	 * Trace: answers 1 to 4 take the first branch, each posting a new question after 4000 ms and
	 * raising br to 2, 3, 4 and 5; the fifth answer finds br at 5 and ends the round.
	 */
	public void next(Handler handler){
		if(br<5){	
		   handler.postDelayed(new Runnable() {
			   public void run() {
				   postaviPrasanje();
				   poeniView.setText(Integer.toString(currentPoints));
			       br++;
				}
		   }, 4000);
	   }else{
		    // The score is shown at once because no further question will refresh it; saving and
		    // leaving wait 3000 ms so the highlights stay visible.
		    poeniView.setText(Integer.toString(currentPoints));
		    handler.postDelayed(new Runnable() {
				   public void run() {
					   setPoeniToSharedPreferences();
					   setNewRoundToSharedPreferences();
					   nextRound();
				   }
			   }, 3000);
	   }
	}
	
	/**
	 * Persists the running score so the next screen can read it.
	 */
	public void setPoeniToSharedPreferences(){
		Context context = this.getApplicationContext();
		SharedPreferences sharedPref = context.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
	    editor.putInt(getString(R.string.current_points), currentPoints);
	    editor.commit();
	}
	
	public void setNewRoundToSharedPreferences(){
		Context context = this.getApplicationContext();
		SharedPreferences sharedPref = context.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
	    editor.putInt(getString(R.string.current_round), DisplayMessageActivity.GAME_OVER);
	    editor.commit();		
	}
	
	/**
	 * Buttons are looked up by building the id names odgovor1 to odgovor5, so those ids must exist
	 * in the layout.
	 */
	public void eliminateAnswer(View view){		

		Random random = new Random();
		boolean success = false;
		// Pick random answer buttons until a wrong one is found and clear it
		while(!success){
			int randomAnswer = random.nextInt(5)+1;		
			String id = "odgovor"+randomAnswer;
			Button button = (Button) findViewById(getResources().getIdentifier(id, "id", getBaseContext().getPackageName()));
			// The loop stops at the first drawn button whose text differs from the right answer;
			// with five distinct answers, four of every five draws end it.
			if(!tekovnoPrasanje.getTocenOdgovor().equals(button.getText())){
				button.setText("");	
				button.setEnabled(false);
				eliminateAnswer.setEnabled(false);
				eliminateAnswer.setBackground(getResources().getDrawable(R.drawable.remove_answer_used));
				isUsedEliminateAnswer = true;
				success = true;
			}
		}
	}
	
	/**
	 * Reveals the current right answer, spends the lifeline, and 2500 ms later shows a replacement
	 * question. br is not changed, so the swapped question does not count toward the five.
	 */
	public void changeQuestion(View view){
		findRightAnswer(b1, b2, b3, b4, b5, handler, animScale);
		changeQuestion.setEnabled(false);
		changeQuestion.setBackground(getResources().getDrawable(R.drawable.replace_question_used));
		isUsedChangeQuestion = true;
		handler.postDelayed(new Runnable() {
			   public void run() {
				   postaviPrasanje();
			   }
		 }, 2500);
	}
	
	/**
	 * Re-enables the five answers and any unused lifeline, and restores the default background
	 * before each new question.
	 */
	public void refreshButtons(Button b1, Button b2, Button b3, Button b4, Button b5){
		b1.setEnabled(true);
    	b2.setEnabled(true);
    	b3.setEnabled(true);
    	b4.setEnabled(true);
    	b5.setEnabled(true);
    	
    	if(!isUsedChangeQuestion){
    		changeQuestion.setEnabled(true);
    	}
    	
    	if(!isUsedEliminateAnswer){
    		eliminateAnswer.setEnabled(true);
    	}
    	
    	b1.setBackground(buttonBackground);
    	b2.setBackground(buttonBackground);
    	b3.setBackground(buttonBackground);
    	b4.setBackground(buttonBackground);
    	b5.setBackground(buttonBackground);
	}
	
	/**
	 * Locks every answer and both lifelines while a result is shown; refreshButtons undoes this.
	 */
	public void setAllButtonsDisabled(){
		b1.setEnabled(false);
    	b2.setEnabled(false);
    	b3.setEnabled(false);
    	b4.setEnabled(false);
    	b5.setEnabled(false);
    	changeQuestion.setEnabled(false);
    	eliminateAnswer.setEnabled(false);
	}
	
	/**
	 * Puts the static counter and score back to their starting values, since statics outlive this
	 * activity.
	 */
	public void resetFields(){
		br = 1;
	    currentPoints = 0;
	}
	
	@Override
	public void onBackPressed() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		
		String message = getResources().getString(R.string.alert_dialog_text);
		String ok = getResources().getString(R.string.alert_dialog_ok_button_text);
		String cancel = getResources().getString(R.string.alert_dialog_cancel_button_text);
		
		alertDialogBuilder.setMessage(message).setCancelable(false)
		.setPositiveButton(ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent i = new Intent(getApplicationContext(), MainActivity.class);
				Context context = getApplicationContext();
				SharedPreferences sharedPref = context.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPref.edit();
			    // Quitting stores 0 points and round 1, so the next game starts fresh.
			    editor.putInt(getString(R.string.current_points), 0);
			    editor.putInt(getString(R.string.current_round), 1);
			    editor.commit();	
				resetFields();
				// Drops pending postDelayed work so no question or round switch runs after this
				// activity finishes.
				handler.removeCallbacksAndMessages(null);
				startActivity(i);
				finish();
			}
		}).setNegativeButton(cancel,null);
		
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	/**
	 * Resets the counter so a later round of this screen starts at question 1, then opens
	 * DisplayMessageActivity.
	 */
	public void nextRound(){
		br = 1;
		Intent i = new Intent(this, DisplayMessageActivity.class);
		startActivity(i);
	}
}
